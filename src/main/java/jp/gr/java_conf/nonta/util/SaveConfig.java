/*
 * Keeps settings as string key/value pairs in a map that is loaded lazily from an ini file on the
 * first get or save. If the ini file is missing, a fallback file is read and the next writeFile is
 * forced. writeFile writes the keys in sorted order with special characters replaced by tags. It
 * then appends an MD5 of the map's hashCode, which the next load compares to report whether the
 * file matches what was written. setFileName must be called before the first access, because
 * readFile creates the map only when a name is set. The window helpers store positions and sizes
 * under derived keys and clamp them to the screen.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * ini ファイルへの設定情報の保存と回収を行うクラス。<br>
 * ini ファイルはテキスト形式で以下の変数の形で、設定値の書き込み、読み取りが可能。<br>
 * ・String：HashMap形式で保存<br>
 * ・Point：Jframeなどの位置を記録<br>
 * ・Dimension:Jframeなどの大きさを記録<br>
 * SaveConfigは、iniファイルにキー名、データ値のペアを保存する。<br>
 * iniファイルの形式はKeyName1=DataValue1・・・・のように等号を挟んで、左側にキー名、<br>
 * 右側にデータ値を保存する。<br>
 * 「//」で始まる行はコメントとして読み飛ばす。<br>
 * ini ファイルは UTF-8 で保存される。<br>
 * 
 */
public class SaveConfig {
	/**
	 * CHECK_OK, CHECK_NG, CHECK_NF and CHECK_ER are the values readFile stores in result: stored
	 * hash matches, hash differs, file not found (or no name set), and other I/O error.
	 */
	public static final int CHECK_OK = 20;

	public static final int CHECK_NG = 11;

	public static final int CHECK_NF = 1;

	public static final int CHECK_ER = 2;

	// ファイル名が未設定のエラー
	@SuppressWarnings("unused")
	private final boolean fileNameSetError = false;

	// 文字列置き換え用
	static private final String CRLF = "\r\n";

	/**
	 * Each xa/xb pair maps a character to the tag it is stored as. The space tags let spaces
	 * survive the trim applied to keys and values on reading.
	 */
	static private final String cr1a = "\r";

	static private final String cr1b = "&<cr;>";

	static private final String lf1a = "\n";

	static private final String lf1b = "&<lf;>";

	static private final String space1a = " ";

	static private final String space1b = "&<spc;>";

	static private final String space2a = "　";

	static private final String space2b = "&<spf;>";

	static private final String sepa1a = ",";

	static private final String sepa1b = "&<comma;>";

	static private final String sepa2a = "=";

	static private final String sepa2b = "&<equal;>";

	static private final String sepa3a = "\"";

	static private final String sepa3b = "&<wquot;>";

	static private final String sepa4a = "\\";

	static private final String sepa4b = "&<backsl;>";

	static private final String hashKeyName = "$hash_key";

	/**
	 * hashKeyName is the line key that holds the MD5 of the map's hashCode; it is written by
	 * writeFile and is never put into the map.
	 */
	static private final HashMd5 hashMd5 = new HashMd5();

	static private final Color defaultColor = new Color(230, 230, 230);

	static private final String C_JIS = "Shift_JIS";

	static private final String C_MS932 = "MS932";

	static private final String C_UTF8 = "UTF-8";

	static private final String C_UTF16 = "UTF-16";

	static private final String C_EUC = "EUC-JP";

	static private final String C_ISO2022 = "ISO-2022-JP";

	/**
	 * ファイル読み取りに使用するエンコードをリスト化する。
	 */
	public static final String[] encodeList = { C_JIS, C_MS932,
			C_UTF8, C_UTF16, C_EUC, C_ISO2022 };

	// ファイルの読み取り形式
	private final int fileCode = 2;

	// iniファイル名
	private String iniFileName1 = null;

	// org.iniファイル名
	private String iniFileName2 = null;

	/**
	 * Stays null until the first access triggers readFile; reset sets it back to null to force a
	 * reload.
	 */
	private HashMap<String, String> configMap = null;

	// 読み取り時のハッシュ値
	private int hash = 0;

	/**
	 * Holds the last load outcome. Later readFile calls return it unchanged because they do
	 * nothing once the map exists.
	 */
	private int result = CHECK_NG;

	// 強制的に書き戻すスイッチ
	private boolean forceWriteSW = false;

	// 自動的に ini ファイルを更新するフラグ
	private boolean updateSW = false;
	
	// 最終更新日時を自動的に記録するためのキー名
	private final String lastUpdateKey="_LastUpdateDayAndTime_";

	/**
	 * Lazily created shared instance, so all callers see the same map and file name.
	 */
	private static SaveConfig instance = null;

	/**
	 * SaveConfig を取得する。<br>
	 * 
	 * @return
	 */
	public static synchronized SaveConfig getInstance() {
		if (instance == null) {
			instance = new SaveConfig();
		}
		return instance;
	}

	/**
	 * 【SaveBounds】Component（Frame、Dialogなど）の大きさ、場所を保存する。 <br>
	 * 
	 * @param keyName
	 * @param component
	 */
	public void saveBounds( String keyName, Component component ) {
		// ウィンドウ位置
		saveLocation( keyName, component.getLocation() );
		saveDimension( keyName, component.getSize() );
	}

	/**
	 * 【getBounds】Component（Frame、Dialogなど）の大きさ、場所を初期値として呼び出す。 <br>
	 * ini ファイルから前回の設定値を取り出して、位置、大きさを設定する。<br>
	 * サイズが 0 か、リサイズできないウィンドウの場合は現在の値が保存される。<br>
	 * 
	 * @param keyName
	 * @param component
	 */
	public void getBounds( String keyName, Component component ) {
		// ウィンドウ位置
		Point point = getLocation( keyName );
		// 初回起動時やリサイズできないウィンドウの場合にはウィンドウのサイズを取得して保存する。
		boolean isResize = true;
		if( component instanceof Frame ){
			isResize = ((Frame) component).isResizable();
			
		}else if( component instanceof Dialog ){
			isResize = ((Dialog) component).isResizable();
		}

		Dimension dimTemp = getDimension( keyName );
		// 初回起動時
		if( ( dimTemp.width == 0 && dimTemp.height == 0 ) || !isResize ){
			
			saveDimension( keyName, component );
		}
		// ウィンドサイズを取得する。
		Dimension windowSize = getDimension( keyName );

		// ディスプレイサイズサイズを取得する。
		Dimension displaySize = Toolkit.getDefaultToolkit()
				.getScreenSize();
		int x = point.x;
		int y = point.y;
		// もしディスプレイの左端、又は上端より、ウィンドウが外に出る場合、左端を上端にあわせる。
		if( x < 0 ){
			x = 0;
		}
		if( y < 0 ){
			y = 0;
		}
		// もしディスプレイの右端、又は下端より、ウィンドウが外に出る場合、ウィンドウ右端がディスプレイの内側に入るようにする。
		if( x + windowSize.width > displaySize.width ){
			x = displaySize.width - windowSize.width;
		}
		if( y + windowSize.height > displaySize.height ){
			y = displaySize.height - windowSize.height;
		}
		component.setBounds( x, y, windowSize.width, windowSize.height );
	}

	/**
	 * Component（Frame、Dialogなど）の位置を保存する。 <br>
	 * 
	 * @param keyName
	 * @param point
	 */
	public void saveLocation( String keyName, Point point ) {
		// ウィンドウ位置
		String px = keyName + "_PointX";
		String py = keyName + "_PointY";
		String xpData = Integer.toString( point.x );
		String ypData = Integer.toString( point.y );
		saveConfig( px, xpData );
		saveConfig( py, ypData );
		if( updateSW ){
			writeFile();
		}
	}

	/**
	 * 直前に保存したComponent（Frame、Dialogなど）の位置を読み込む。<br>
	 * 
	 * @param keyName
	 * @return
	 */
	public Point getLocation( String keyName ) {
		// ウィンドウ位置
		String px = keyName + "_PointX";
		String py = keyName + "_PointY";
		String res = getConfig( px );
		// A missing X key stores "0" for both coordinates, which also writes the file when
		// updateSW is true.
		if( res == null ){
			saveConfig( px, "0" );
			saveConfig( py, "0" );
		}
		int x = 0;
		int y = 0;
		try {
			x = Integer.parseInt( getConfig( px ) );
			y = Integer.parseInt( getConfig( py ) );
		} catch( Exception e ) {
			// NOP
		}

		if( x < 0 ){
			x = 0;
		}
		if( y < 0 ){
			y = 0;
		}
		Dimension displaySize = Toolkit.getDefaultToolkit().getScreenSize();
		int widthD = displaySize.width;
		int heightD = displaySize.height;

		// ウィンドウの一部が画面内に残るように位置を調整する。
		int windowSize = 120;
		if( x + windowSize > widthD ){
			x = widthD - windowSize;
		}
		if( y + windowSize > heightD ){
			y = heightD - windowSize;
		}

		return new Point( x, y );
	}

	/**
	 * Component（Frame、Dialogなど）の大きさを保存する。 <br>
	 * 
	 * @param keyName
	 * @param component
	 */
	public void saveDimension( String keyName, Component component ) {
		Dimension dim = component.getSize();
		saveDimension( keyName, dim );
	}

	/**
	 * コンポーネントの大きさを保存する。<br>
	 * 
	 * @param keyName
	 * @param dimension
	 */
	public void saveDimension( String keyName, Dimension dimension ) {
		// ウィンドウサイズ
		String dw = keyName + "_DimensionW";
		String dh = keyName + "_DimensionH";
		String dwData = Integer.toString( dimension.width );
		String dhData = Integer.toString( dimension.height );
		saveConfig( dw, dwData );
		saveConfig( dh, dhData );
		if( updateSW ){
			writeFile();
		}
	}

	/**
	 * コンポーネントの大きさを読み込む。<br>
	 * 
	 * @param keyName
	 * @return
	 */
	public Dimension getDimension( String keyName ) {
		// ウィンドウサイズ
		String dimWidth = keyName + "_DimensionW";
		String dimHeight = keyName + "_DimensionH";
		String res = getConfig( dimWidth );
		if( res == null ){
			saveConfig( dimWidth, "0" );
			saveConfig( dimHeight, "0" );
		}
		int windowWidth = 0;
		int windowHeight = 0;
		try {
			windowWidth = Integer.parseInt( getConfig( dimWidth ) );
			windowHeight = Integer.parseInt( getConfig( dimHeight ) );
		} catch( Exception e ) {
			// NOP
		}

		Dimension displaySize = Toolkit.getDefaultToolkit().getScreenSize();
		int displayWidth = displaySize.width;
		int displayHeight = displaySize.height;

		// Sizes larger than the screen are capped to it; a missing or non-numeric entry yields 0.
		if( windowWidth > displayWidth ){
			windowWidth = displayWidth;
		}
		if( windowHeight > displayHeight ){
			windowHeight = displayHeight;
		}

		return new Dimension( windowWidth, windowHeight );
	}

	/**
	 * 文字列の配列をカンマ区切り文字として設定する。<br>
	 * 各要素に含まれるカンマは &lt;comma;&gt; 形式に置き換えて保存される。<br>
	 * @param keyName
	 * @param data
	 */
	public void saveConfigArray( String keyName, String[] data ) {
		if( configMap == null ){
			readFile();
		}
		StringBuilder wk = new StringBuilder();
		for( int i = 0; i < data.length; i++ ){
			if( i >= 1 ){
				wk.append( "," );
			}
			String dataX = data[i];
			// For example, ["a,b","c"] is stored as "a&<comma;>b,c". The value goes straight into
			// the map, so unlike saveConfig this does not write the file when updateSW is true.
			wk.append( dataX.replace( sepa1a, sepa1b ) );	// , → &<comma;>
		}
		configMap.put( keyName, wk.toString() );
	}
	/**
	 * 真偽値のカンマ区切り文字を設定する。<br>
	 * 真偽値の配列を保存する場合には、内部で文字列に変換して保存される。<br>
	 * (例）true,true,false,false,false,false・・・のような形式である。<br>
	 * @param keyName
	 * @param data
	 */
	public void saveConfigArray( String keyName, boolean[] data ){
		if( configMap == null ){
			readFile();
		}
		String wk = "";
		for(int i=0;i<data.length;i++){
			if( i>=1){
				wk = wk + ",";
			}
			wk = wk + (data[i]? "true": "false");
		}
		// Like the String version, this puts the value directly into the map without the updateSW
		// write.
		configMap.put(keyName,wk );
	}
	/**
	 * カンマ区切り文字からStringの配列を取得する。<br>
	 * 
	 * @param keyName
	 * @return
	 */
	public String[] getConfigArray( String keyName ) {
		return getConfigArray( keyName, null );
	}

	/**
	 * カンマ区切り文字からStringの配列を取得する。<br>
	 * 
	 * @param keyName
	 * @param defaultValue
	 * @return
	 */
	public String[] getConfigArray( String keyName, String[] defaultValue ) {
		if( configMap == null ){
			readFile();
		}
		String data = configMap.get( keyName );
		if( data == null ){
			return defaultValue;
		}
		// Trailing empty elements are kept, so "a,," gives ["a","",""], and "" gives [""].
		String[] dataArray = data.split( sepa1a, -1 );
		for( int i = 0; i < dataArray.length; i++ ){
			dataArray[i] = dataArray[i].replace( sepa1b, sepa1a );	// &<comma;> → ,
		}
		return dataArray;
	}
	/**
	 * カンマ区切り文字からbooleanの配列を取得する。<br>
	 * @param keyName
	 * @return
	 */
	public boolean[] getConfigArrayBool( String keyName ) {
		return getConfigArrayBool( keyName, null );
	}
	/**
	 * カンマ区切り文字からbooleanの配列を取得する。<br>
	 * @param keyName
	 * @param defaultValue
	 * @return
	 */
	public boolean[] getConfigArrayBool( String keyName, boolean[] defaultValue ){
		if( configMap == null ){
			readFile();
		}
		String data = configMap.get( keyName );
		if( data == null ){
			return defaultValue;
		}
		// Without a limit, split drops trailing empty elements, and any element other than exactly
		// "true" becomes false, e.g. "true,x," gives [true,false].
		String[] dataArray = data.split( sepa1a );
		boolean[] boolArray = new boolean[ dataArray.length ];
		for( int i = 0; i < dataArray.length; i++ ){
			boolArray[i] = dataArray[i].equals( "true" );
		}
		return boolArray;
	}
	/**
	 * 中心位置をベースコンポーネントに合わせる場合の座標を算出する。<br>
	 * 
	 * @param baseComponent
	 * @param childComponent
	 * @return
	 */
	public Point getNewPoint( Component baseComponent, Component childComponent ) {
		Point point = baseComponent.getLocation();
		Dimension x1Dim = baseComponent.getSize();
		// Example: a base at (100,100) sized 400x300 has center (300,250), so a 200x100 child is
		// placed at (200,200).
		int x1Center = point.x + x1Dim.width / 2;
		int y1Center = point.y + x1Dim.height / 2;
		int x2 = x1Center - childComponent.getWidth() / 2;
		int y2 = y1Center - childComponent.getHeight() / 2;
		return new Point( x2, y2 );
	}

	/**
	 * 色情報を取得する。<br>
	 * 
	 * @param keyName
	 * @return
	 */
	public Color getColor( String keyName ) {
		String colorData = getConfig( keyName + "_Color" );
		if( colorData == null ){
			return defaultColor;
		}
		// Stored as "R,G,B" under keyName + "_Color"; any other element count or a non-integer
		// part gives the default gray.
		String[] colorDataArray = colorData.split( sepa1a );
		if( colorDataArray.length != 3 ){
			return defaultColor;
		} else{
			int red;
			int green;
			int blue;
			try {
				red = Integer.parseInt( colorDataArray[0] );
				green = Integer.parseInt( colorDataArray[1] );
				blue = Integer.parseInt( colorDataArray[2] );
			} catch( NumberFormatException e ) {
				return defaultColor;
			}
			return new Color( red, green, blue );
		}
	}

	/**
	 * 色情報を保存する。<br>
	 * 
	 * @param keyName
	 * @param color
	 */
	public void saveColor( String keyName, Color color ) {
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();

		String wk1 = Integer.toString( red ) + sepa1a
				+ Integer.toString( green ) + sepa1a + Integer.toString( blue );
		saveConfig( keyName + "_Color", wk1 );
	}

	/**
	 * 設定から数値形式のデータを取得する。（初期値:0）<br>
	 * 
	 * @param keyName
	 * @return
	 */
	public int getConfigInt( String keyName ) {
		return getConfigInt( keyName, 0 );
	}

	/**
	 * 設定から数値形式のデータを取得する。<br>
	 * 設定が無いか数値でない場合は defaultValue が返る。<br>
	 * 
	 * @param keyName
	 * @param defaultValue
	 * @return
	 */
	public int getConfigInt( String keyName, int defaultValue ) {
		String data = getConfig( keyName );
		if( data == null ){
			return defaultValue;
		}
		int dataInt = 0;
		try {
			// Surrounding spaces are ignored, e.g. " 42 " gives 42; non-numeric text gives
			// defaultValue instead of 0.
			dataInt = Integer.parseInt( data.trim() );
		} catch( NumberFormatException e ) {
			return defaultValue;
		}
		return dataInt;
	}

	/**
	 * 設定へ数値形式のデータを保存する。<br>
	 * 
	 * @param keyName
	 * @param data
	 */
	public void saveConfigInt( String keyName, int data ) {
		saveConfig( keyName, Integer.toString( data ) );
	}

	/**
	 * 設定からboolean型データを取得する。（初期値:デフォルト値false）<br>
	 * 
	 * @param key
	 * @return
	 */
	public boolean isConfigBoolean( String key ) {
		return isConfigBoolean( key, false );
	}

	/**
	 * 設定からboolean型データを取得する。<br>
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public boolean isConfigBoolean( String key, boolean defaultValue ) {
		String boolData = getConfig( key );
		if( boolData == null ){
			return defaultValue;
		} else if( boolData.equals( "true" ) ){
			return true;
		}
		return false;
	}

	/**
	 * 内部ハッシュに対して、boolean型データを設定する。<br>
	 * 
	 * @param keyName
	 * @param bool
	 */
	public void saveConfigBoolean( String keyName, boolean bool ) {
		String dataWk = null;
		if( bool ){
			dataWk = "true";
		} else{
			dataWk = "false";
		}
		saveConfig( keyName, dataWk );
	}

	/**
	 * 設定された値を取得する。<br>
	 * 設定が無い場合は null が返る。<br>
	 * 
	 * @param keyName
	 * @return
	 */
	public String getConfig( String keyName ) {
		return getConfig( keyName, null );
	}

	/**
	 * 設定された値を取得する。<br>
	 * 設定が無い場合は defaultValue が返る。<br>
	 * 
	 * @param keyName
	 * @param defaultValue
	 * @return
	 */
	public String getConfig( String keyName, String defaultValue ) {
		if( configMap == null ){
			readFile();
		}
		String data = configMap.get( keyName );
		// defaultValue is returned only when the key is absent; an empty stored string is returned
		// as is.
		if( data == null ){
			return defaultValue;
		}
		return configMap.get( keyName );
	}

	/**
	 * 内部ハッシュに値を設定する。data が null の場合はキーを削除する。<br>
	 * 自動更新フラグが true の場合はファイルにも書き込む。<br>
	 * 
	 * @param keyName
	 * @param data
	 */
	public void saveConfig( String keyName, String data ) {
		if( configMap == null ){
			readFile();
		}
		// A null value deletes the key, so getConfig then returns its default.
		if( data != null ){
			configMap.put( keyName, data );
		} else{
			configMap.remove( keyName );
		}
		if( updateSW ){
			writeFile();
		}
	}

	/**
	 * configMap に含まれるすべてのキーをアルファベット順で取得して返す。<br>
	 * @return
	 */
	public ArrayList<String> getKeyList(){
			// Assumes the map is already loaded; the keys are sorted in natural String order, so
			// uppercase letters come before lowercase ones.
			Set<String> st = configMap.keySet();
			Iterator<String> it = st.iterator();
			ArrayList<String> keyNameList = new ArrayList<String>();
			while( it.hasNext() ){
				keyNameList.add( it.next() );
			}
			Collections.sort( keyNameList );
			return keyNameList;
	}
	private int readFile() {
		String saveHashValue = "";
		String hashWk = "";
		GetToken gt = new GetToken();
		if( configMap == null ){
			if( iniFileName1 == null ){
				return CHECK_NF;
			} else{
				configMap = new HashMap<String, String>();

				// iniファイルが無ければ予備のファイルを読み込み、後で強制的に書き戻す。
				File configFile = new File( iniFileName1 );
				// Falls back to the name from setFileName, e.g. "app.org.ini" for "app.ini", and
				// marks the ini file to be written later.
				if( !configFile.exists() ){
					configFile = new File( iniFileName2 );
					forceWriteSW = true;
				}
				String iniFilePath = configFile.getAbsolutePath();

				try (FileInputStream fis = new FileInputStream( iniFilePath )) {
					InputStreamReader isr = new InputStreamReader( fis,
							encodeList[fileCode] );
					BufferedReader inFile = new BufferedReader( isr );
					String buff = null;
					while( ( buff = inFile.readLine() ) != null ){
						// コメント行
						if( buff.startsWith( "//" ) ){
							continue;
						}
						// Lines that give fewer than two parts are ignored. The key and value are
						// trimmed before the tags are turned back into characters.
						String[] wk1 = gt.divide( buff, "=" );
						if( wk1.length >= 2 ){
							String key = wk1[0].trim();
							String data = wk1[1].trim();
							// ハッシュ値の場合はsaveHashValueに格納する。
							if( hashKeyName.equals( key ) ){
								saveHashValue = data;
							} else{
								// 特殊文字の戻し
								String key2 = key.replace( sepa2b, sepa2a );
								String data2 = data.replace( sepa2b, sepa2a )
										.replace( sepa3b, sepa3a ).replace(
												sepa4b, sepa4a ).replace( cr1b,
												cr1a )
										.replace( lf1b, lf1a ).replace(
												space1b, space1a).replace(
														space2b, space2a
												);
								configMap.put( key2, data2 );
							}
						}
					}
					inFile.close();
					isr.close();
					fis.close();

					// CHECK_OK means the map read back has the same hashCode whose MD5 writeFile
					// stored; edited or unsigned files give CHECK_NG.
					hash = configMap.hashCode();
					hashWk = hashMd5.md5( Integer.toString( hash ) );
					if( hashWk.equals( saveHashValue ) ){
						result = CHECK_OK;
					} else{
						result = CHECK_NG;
					}
				} catch( FileNotFoundException fe ) {
					result = CHECK_NF;
				} catch( IOException e ) {
					result = CHECK_ER;
				}
			}
		}
		return result;
	}

	// ファイル書き込み
	public void writeFile() {
		// Makes sure the map is loaded; when it already is, this has no effect.
		readFile();
		// 現在のハッシュ値を取得する。
		int hashNow = configMap.hashCode();
		// ハッシュ値が一致し、強制書き込みも無効なら何もしない。
		if( ( hashNow == hash ) && !forceWriteSW ){
			return;
		}

		File iniFile = new File( iniFileName1 );
		String iniFilePath = iniFile.getAbsolutePath();

		// The timestamp is added only after the unchanged-map check, so a skipped write leaves it
		// untouched. Dashes become slashes and the space a dash, so the value carries no space.
		String dateAndTime = DateUtil.todayString().replace( "-", "/" ).replace( " ", "-" );
		configMap.put( lastUpdateKey, dateAndTime );
		
		// 強制書き込みフラグを戻す。
		forceWriteSW = false;
		// 更新日時を追加したので現在のハッシュ値を再取得する。
		hashNow = configMap.hashCode();

		try (FileOutputStream fos = new FileOutputStream( iniFilePath )) {
			OutputStreamWriter osr = new OutputStreamWriter( fos,
					encodeList[fileCode] );
			BufferedWriter outFile = new BufferedWriter( osr );

			// キー名をソートする
			ArrayList<String> keyNameList = getKeyList();

			// ファイルに書き込む
			for( int i = 0; i < keyNameList.size(); i++ ){
				String keyName = keyNameList.get( i );
				// Only = is tagged in keys; in values =, ", CR, LF and both kinds of space are
				// tagged so each entry stays on one key=value line.
				String keyName2 = keyName.replace( sepa2a, sepa2b );
				String data = configMap.get( keyName );
				// データ文字列の特殊文字をタグ文字へ置き換え
				String data2 = data.replace( sepa2a, sepa2b ).replace( sepa3a,
						sepa3b ).replace( cr1a, cr1b ).replace( lf1a, lf1b )
						.replace( space1a, space1b )
						.replace(space2a,space2b );

				String writeData = keyName2 + sepa2a + data2;
				outFile.write( writeData + CRLF );
			}
			// ハッシュ値も保存する。
			outFile.write( hashKeyName + sepa2a
					+ hashMd5.md5( Integer.toString( hashNow ) ) + CRLF );
			outFile.close();
			osr.close();
			fos.close();

		} catch( IOException e ) {
			// 書き込みエラーを表示する
			e.printStackTrace();
			return;
		}
		return;
	}

	// ファイルを読み取る。
	public int getResult() {
		// Loads the file on the first call; later calls return the stored outcome without
		// rereading.
		return readFile();
	}

	// iniファイル名を設定し、iniファイルが無い場合に読み込む xxxxxx.org.yyy 形式のファイル名も設定する。
	public void setFileName( String name ) {
		iniFileName1 = name;
		// [.]を区切りとする最後のトークンの前にorgがつく。
		int i = iniFileName1.lastIndexOf( "." );
		// Examples: "app.ini" gives "app.org.ini", while "config" or ".ini" (dot at index 0) just
		// get ".org" appended.
		if( i > 0 ){
			iniFileName2 = iniFileName1.substring( 0, i ) + ".org"
					+ iniFileName1.substring( i );
		} else{ // 識別子がない場合
			iniFileName2 = iniFileName1 + ".org";
		}
	}

	/**
	 * iniファイル名と、iniファイルが無い場合に読み込むファイル名を設定する。 この場合自動的に .org が付くことはない。<br>
	 * 
	 * @param name1
	 * @param name2
	 */
	public void setFileName( String name1, String name2 ) {
		iniFileName1 = name1;
		iniFileName2 = name2;
	}

	public String getFileName() {
		return iniFileName1;
	}

	/**
	 * HashMap を初期化し、次回アクセス時に再読み込みする。<br>
	 */
	public void reset() {
		// Unsaved changes in the map are discarded, and the next access reloads the file and
		// recomputes hash and result.
		configMap = null;
	}
	/**
	 * 自動的に ini ファイルを更新するフラグを取得する。<br>
	 * @return
	 */
	public boolean isUpdateSW() {
		return updateSW;
	}
	/**
	 * 自動的に ini ファイルを更新するフラグを設定する。<br>
	 * true の場合は値を設定するたびにファイルへ書き込む。false の場合は writeFile() で
	 * 書き込みを行うこと。<br>
	 * @param updateSW
	 */
	public void setUpdateSW( boolean updateSW ) {
		// When true, every saveConfig, saveLocation and saveDimension calls writeFile, which
		// writes only if the map changed or a write is forced.
		this.updateSW = updateSW;
	}

}
