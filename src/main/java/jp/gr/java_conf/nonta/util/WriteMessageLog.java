/*
 * Writes text to a rotating set of numbered log files and provides a Swing window for editing the
 * log settings. The first call to write() reads the settings from SaveConfig, builds the list of
 * generation file names, shifts the old files in shift mode, opens file 1 through FilePut1 and
 * writes a start marker. Each later call appends one line per input line and rotates the files
 * once the current one is over the size limit. The static fields hold the settings and the open
 * state, and write(), the setters and the window's buttons all share them. getMenuItem() opens the
 * window on the single instance; close() clears the open state, so the next write() reads the
 * settings again and reopens.
 */
package jp.gr.java_conf.nonta.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * <b>メッセージログ取得クラス</b>
 * <pre>
 * 　このクラスは、FilePut1クラスを使用したログファイル取得時の、
 * 　ファイルの世代数やバックアップ用の名前、タイムスタンプや
 * 　モードの追記を制御します。
 * 
 * ・MaeeageLogGen  :世代数
 * ・MaeeageLogSize :ファイルサイズ
 * ・MaeeageLogAppendMode:起動時動作 true:追記 false:前詰
 * ・MaeeageLogTimeStamp :出力時タイムスタンプ付加 true:付加 false:情報なし
 * </pre>
 */
public class WriteMessageLog implements DefineFont.DefineFontUpdate {

	/** logger */
	private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

	/**
	 * Set by write() only after the file is open. It stays false when the generation is zero or
	 * writing is off, so each write() call reads the configuration again until the file finally
	 * opens.
	 */
	private static boolean openSW = false;

	/** 世代数初期値 */
	private static int generation = 3;
	/** ファイルサイズ初期値 */
	private static int fileSizeMax = 100;
	/** バイト単位 */
	private static long fileSizeMaxByte = fileSizeMax * 1024;

	/** 指定可能な最小世代数 */
	private static int genMin = 2;
	/** 世代数がこの値の場合はログを出力しない */
	private static int genZero = 0;
	/** 指定可能な最大世代数 */
	private static int genMax = 999;
	/** 指定可能な最小ファイルサイズ(KB) */
	private static int sizeMin = 20;
	/** 指定可能な最大ファイルサイズ(KB) */
	private static int sizeMax = 10240;

	/** ファイル名初期値 */
	private static String fileName = "message.log";
	/** ファイル名保存 */
	private static String[] fileNameSave = null;

	/** FilePut領域 */
	private static FilePut1 fileput = null;

	/** ファイルコード */
	private static int fileCode = 1;
	/** タイムスタンプ付加有無 */
	private static boolean addTimeStamp = true;
	/** 追記モード:true 前詰めモード:false */
	private static boolean appendGen = true;

	/** ウィンドウ表示時の設定保存用ID-ウィンドウ領域 */
	private static final String saveWindowName = "MaeeageLog";
	/** ウィンドウ表示時の設定保存用ID-世代数 */
	private static final String saveGen = "MaeeageLogGen";
	/** ウィンドウ表示時の設定保存用ID-サイズ */
	private static final String saveSize = "MaeeageLogSize";
	/** ウィンドウ表示時の設定保存用ID-追記モード */
	private static final String saveAppend = "MaeeageLogAppendMode";
	/** ウィンドウ表示時の設定保存用ID-タイムスタンプ */
	private static final String saveTimeStamp = "MaeeageLogTimeStamp";
	/** ウィンドウ表示時の設定保存用ID-ログ書込み有無 */
	private static final String saveWrileLog = "MaeeageLogWrileLog";

	/** 設定メニューアイテム */
	private static JMenuItem jMenuItem1 = null;
	/** アイコンイメージ */
	private static String imageIcon = null;
	/** 背景色 */
	private static Color color = new Color(235, 235, 235);

	/** JTextFieldGen用キーアダプター */
	private static TextKeyAdapter1 adapterGen = null;
	/** JTextFieldSize用キーアダプター */
	private static TextKeyAdapter1 adapterSize = null;

	/** インスタンス */
	private static WriteMessageLog writeMessageLog = null;

	/** ログ書込み */
	private static boolean writeLogSw = true;
	/** ログフォント定義用デリートキー */
	private static final String fontDeleteKey = WriteMessageLog.class.getName();

	/**
	 * インスタンス取得
	 * @return インスタンス
	 */
	static public WriteMessageLog getInstance() {
		// Created on the first call and reused after that. The window components and menuWindow()
		// live on this instance.
		if (writeMessageLog == null) {
			writeMessageLog = new WriteMessageLog();
		}
		return writeMessageLog;
	}

	/**
	 * 設定
	 * @param icon イメージアイコン
	 * @param backColor ウィンドウの背景色
	 */
	public static void setup(String icon, Color backColor) {
		// A null argument keeps the current icon or colour.
		if (icon != null)
			imageIcon = icon;
		if (backColor != null)
			color = backColor;
	}

	/**
	 * ログの内容を１行ずつファイルに追記します。
	 * @param text ログ書き込みするText
	 */
	static public void write(String text) {

		// Setup for the first call: read the settings, build the names, open the file. Every later
		// call skips straight to writing.
		if (openSW == false) {
			// 設定ファイル読込み
			SaveConfig sc = SaveConfig.getInstance();

			// 世代数
			String genStr = sc.getConfig(saveGen);
			// If no value is stored, the current generation count is kept. A stored value that is
			// not numeric makes parseInt throw out of write().
			int genWk = generation;
			if (genStr != null) {
				genWk = Integer.parseInt(genStr);
			}
			// A generation count of 0 returns before anything is opened. openSW stays false, so
			// every call reads the configuration again and returns.
			if (genZero == genWk)
				return;
			// setGeneration also updates the generation field's key adapter when the window
			// already exists.
			setGeneration(genWk);

			// ファイルサイズ
			int sizeWk = sc.getConfigInt(saveSize);
			// A stored value of 0 or less keeps the current size.
			if (sizeWk > 0)
				setFileSizeMax(sizeWk);

			// 追記・前詰モード
			String appendModeWk = sc.getConfig(saveAppend);
			// Any stored value other than "true" selects shift mode. A missing key resets to
			// append mode, which replaces whatever setAppendMode set before.
			if (appendModeWk != null) {
				if (appendModeWk.equals("true"))	appendGen = true;
				else								appendGen = false;
			}
			else
				appendGen = true;

			// タイムスタンプ
			String timeWk = sc.getConfig(saveTimeStamp);
			// As with the append mode, a missing key resets to true, which overrides an earlier
			// setTimeStamp call.
			if (timeWk != null) {
				if (timeWk.equals("true"))	addTimeStamp = true;
				else						addTimeStamp = false;
			}
			else
				addTimeStamp = true;

			// ログ書込み有無
			writeLogSw = sc.isConfigBoolean(saveWrileLog, true);
			// 書込み無しの場合は、シフト・オープン前に戻る（openSWは立てない）
			if (writeLogSw == false)
				return;

			// ファイル名作成
			fileNameSave = makeFileNameList(generation, fileName);

			// 前詰モードの場合、ファイルを1世代ずつシフトする
			if (appendGen == false) {
				// Moves every existing file one generation older first, so file 1 starts empty. In
				// append mode, writing continues at the end of the current file 1.
				shiftFile(fileNameSave);
			}

			// ファイルオープン
			fileput = new FilePut1();
			fileput.open(fileNameSave[0], fileCode, true);
			log.info("メッセージログファイルオープン:FileName=" + fileNameSave[0] + ",Gen=" + generation + ",Size=" + fileSizeMax + ",AppendGen=" + appendGen + ",AddTimeStamp=" + addTimeStamp);

			// 開始行を出力
			String d1 = "====================";
			// A separator line with the start date marks each opening in the file.
			String msg = d1 + "[START] " + DateUtil.todayString() + d1;
			fileput.put(msg);

			// Set last, so a return taken earlier in this block leaves the setup to be tried again
			// on the next call.
			openSW = true;
		}

		// Checked again for writing turned off in the settings window while the file is open.
		if (writeLogSw == false)
			return;

		// タイムスタンプ付加
		String date = "";
		// The timestamp is taken once per call, so every line split from one text gets the same
		// prefix.
		if (addTimeStamp)
			date = DateUtil.todayString() + " ";

		// 行単位のログ作成
		String msgWK[] = text.split("\n");

		// ログ書込み
		String writeData = null;
		// split("\n") drops trailing empty pieces, so "a\nb\n" gives two lines. An empty text
		// gives one empty line, which is still written with its timestamp.
		for (int i = 0 ; i < msgWK.length ; i++) {
			// Removes one trailing carriage return so that CRLF input such as "x\r" is written as
			// "x".
			if (msgWK[i].endsWith("\r"))
				writeData = date + msgWK[i].substring(0, msgWK[i].length() - 1);
			else
				writeData = date + msgWK[i];

			// ファイルサイズ
			long fileSize = fileput.getSize();
			log.trace("size=" + fileSize);
			// The size is checked before each line, so a file can go past the limit by one line.
			// With 100 KB, a file of 102401 bytes causes the rotation before the next line is
			// written.
			if (fileSize > fileSizeMaxByte) {
				// The file is closed before the shift so that it can be renamed, then the file at
				// index 0 is opened again, now new and empty.
				fileput.close();
				shiftFile(fileNameSave);
				fileput.open(fileNameSave[0], fileCode, false);
			}
			// ログ書込み
			fileput.put(writeData);
		}
	}

	/**
	 * ログファイルを前詰めします。
	 * @param fileNameSave ファイル名(世代)
	 */
	private static void shiftFile(String[] fileNameSave) {
		// Holds the name one generation older, from the previous pass of the loop, as the target
		// of the rename.
		File fileBefore = null;
		// Runs from oldest to newest so each rename target is already free. With 3 generations:
		// file 3 is deleted, 2 becomes 3, then 1 becomes 2.
		for (int i = fileNameSave.length - 1 ; i >= 0 ; i--) {
			File fileNow = new File(fileNameSave[i]);
			if (fileNow.exists()) {
				// The oldest generation is the only one that is deleted instead of renamed.
				if (i == (fileNameSave.length - 1)) {				// 最古世代は削除
					fileNow.delete();
					log.trace("ファイル削除　　:now=" + fileNow.getName());
				}
				else {												// 1世代古い名前にリネーム
					fileNow.renameTo(fileBefore);
					log.trace("ファイルリネーム:now=" + fileNow.getName() + ",to=" + fileBefore.getName());
				}
			}
			// Set even when this file is missing, so a gap in the numbering stays a gap and
			// nothing moves across it.
			fileBefore = fileNow;
		}
	}

	/**
	 * 世代ごとのログファイル名リストを作成します。
	 * @param generation　世代数
	 * @param fileName ディレクトリ付きのファイル名
	 * @return					:ログファイルリスト(世代順)
	 */
	private static String[] makeFileNameList(int generation, String fileName) {

		// サブフォルダに対応
		String fileName1 = PathRegulator.file(fileName);

		// 名前と拡張子に分けます。(最後の"."区切り)
		String fileNameWK[] = new String[2];
		// Splits at the last dot: "message.log" gives "message" and "log". A name without a dot
		// gets "log" as its extension.
		int offset = fileName1.lastIndexOf(".");
		if (offset == -1) {
			fileNameWK[0] = fileName1;
			fileNameWK[1] = "log";
		}
		else {
			fileNameWK[0] = fileName1.substring(0, offset);
			fileNameWK[1] = fileName1.substring(offset + 1);
		}

		// 世代数分のファイル名を生成します。
		String fileNameSave[] = new String[generation];
		// Numbers run from 1 to generation. Index 0 gets 1, and the highest index holds the oldest
		// file.
		for (int i = 0 ; i < generation ; i++) {
			String fileNumber = Integer.toString(i + 1);
			// Pads to the width of the generation count. 3 generations give message1..message3, 12
			// give message01..message12, 150 give message001..message150.
			if (generation >= 10 && generation < 100) {
				if (fileNumber.length() == 1)
					fileNumber = "0" + fileNumber;
			}
			else if (generation >= 100) {
				if (fileNumber.length() == 1)
					fileNumber = "00" + fileNumber;
				else if (fileNumber.length() == 2)
					fileNumber = "0" + fileNumber;
			}
			// The number goes between the base name and the extension, for example message1.log.
			fileNameSave[i] = fileNameWK[0] + fileNumber + "." + fileNameWK[1];
			log.trace("メッセージログファイル生成:fileNameSave[" + i + "]=" + fileNameSave[i]);
		}
		return fileNameSave;
	}

	/**
	 * ログファイルクローズします。
	 */
	public static void close() {
		// Does nothing if the file was never opened. After a close, the next write() reads the
		// settings again and opens the file again.
		if (openSW) {
			fileput.close();
			openSW = false;
		}
	}

	/**
	 * ログファイル名変更
	 * @param fileName ディレクトリ付きのファイル名
	 */
	public static void setFileName(String fileName) {
		// Used only when write() next builds the name list, so a change while the file is open has
		// no effect until close().
		WriteMessageLog.fileName = fileName;
	}

	/**
	 * 世代数を取得
	 * @return　世代数
	 */
	public static int getGeneration() {
		return generation;
	}

	/**
	 * 世代数を変更
	 * @param generation　世代数
	 */
	public static void setGeneration(int generation) {
		// The file names are built only at opening, so a new count changes the number of files
		// only after the next open.
		WriteMessageLog.generation = generation;
		// Keeps the field's restore text in step, so a rejected key shows the new value instead of
		// the old one.
		if (adapterGen != null)
			adapterGen.setTextWk(Integer.toString(generation));
	}

	/**
	 * ログファイルサイズ変更
	 * @param fileSizeMax ログファイルサイズ
	 */
	public static void setFileSizeMax(int fileSizeMax) {
		WriteMessageLog.fileSizeMax = fileSizeMax;
		// Multiplies by 1024, for example 20 KB gives 20480 bytes. write() uses it for the very
		// next line.
		fileSizeMaxByte = fileSizeMax * 1024;
		if (adapterSize != null)
			adapterSize.setTextWk(Integer.toString(fileSizeMax));
	}

	/**
	 * ログファイルコード変更
	 * @param fileCode ログファイルコード
	 */
	public static void setFileCode(int fileCode) {
		// Passed to FilePut1 on each open and reopen.
		WriteMessageLog.fileCode = fileCode;
	}

	/**
	 * ログ記録モード変更(起動時の動作)
	 * @param append true:追記 false:前詰
	 */
	public static void setAppendMode(boolean append) {
		// Checked only when write() opens the file.
		WriteMessageLog.appendGen = append;
	}

	/**
	 * タイムスタンプ表示定義
	 * @param timeStamp　true:あり false:なし
	 */
	public static void setTimeStamp(boolean timeStamp) {
		// write() reads this on every call, so it applies from the next line unless the opening
		// step replaces it from the configuration.
		WriteMessageLog.addTimeStamp = timeStamp;
	}

	/**
	 * 設定メニューアイテムを返します。
	 * @return　設定メニューアイテム
	 */
	public static JMenuItem getMenuItem() {
		// Built once. Each click opens the settings window on the single instance.
		if (jMenuItem1 == null) {
			jMenuItem1 = new JMenuItem();
			jMenuItem1.setText("メッセージログ設定(L)");
			log.debug("ClassName=" + fontDeleteKey);
			jMenuItem1.setMnemonic(KeyEvent.VK_L);
			jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					log.trace("jMenu2Item1:actionPerformed()");
					WriteMessageLog.getInstance().menuWindow();
				}
			});
		}
		return jMenuItem1;
	}

	/** ウィンドウ定義 */

	/** WindowsFrame 	:ウィンドウ	 */
	private JFrame windowFrame = null;
	/** JPanel         	:ウィンドウのパネル */
	private JPanel jPanel = null;
	/** JLabel         	:Labelコンポーネント */
	private JLabel jLabelGen = null;
	/** JLabel			:Labelコンポーネント */
	private JLabel jLabelSize = null;
	/** JLabel			:Labelコンポーネント */
	private JLabel jLabelShift = null;
	/** JTextField		:ログファイル分割数 */
	private JTextField jTextFieldGen = null;
	/** JTextField		:ログファイルサイズ */
	private JTextField jTextFieldSize = null;
	/** JRadioButton	:追記モード */
	private JRadioButton jRadioButtonAdd = null;
	/** JRadioButton	:前詰モード */
	private JRadioButton jRadioButtonShift = null;
	/** JLabel			:世代メッセージ表示用 */
	private JLabel jLabelGen2 = null;
	/** JLabel			:Labelコンポーネント */
	private JLabel jLabelSize2 = null;
	/** JLabel			:Labelコンポーネント */
	private JLabel jLabelTime = null;
	/** JLabel			:Labelコンポーネント */
	private JLabel jLabelWriteLog = null;
	/** JRadioButton	:タイムスタンプ付加 */
	private JRadioButton jRadioButtonTimeAdd = null;
	/** JRadioButton	:タイムスタンプなし */
	private JRadioButton jRadioButtonTimeNo = null;
	/** JRadioButton	:ログ出力 */
	private JRadioButton jRadioButtonWrileLogYes = null;
	/** JRadioButton	:ログ停止 */
	private JRadioButton jRadioButtonWrileLogNo = null;
	/** JButton        	:更新 */
	private JButton jButtonUpdate = null;
	/** JButton         :中止 */
	private JButton jButtonCancel = null;

	/** タイプ定義(世代数) */
	public final int typeGen = 1;
	/** タイプ定義(ファイルサイズ) */
	public final int typeSize = 2;

	/**
	 * ログ設定メニューウィンドウを返します。
	 * @return　メニューウィンドウ
	 */
	private JFrame menuWindow() {

		// A frame that was built before is shown again as it is: the configuration is not read
		// again and the controls keep their last state.
		if (windowFrame != null) {
			windowFrame.setVisible(true);
			return windowFrame;
		}

		windowFrame = new JFrame();
		windowFrame.setSize(280, 325);
		// The panel and every component are built here, before the font registration below touches
		// them.
		windowFrame.setContentPane(getJPanel());
		windowFrame.setTitle("メッセージログ設定");
		if (imageIcon != null)
			windowFrame.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(imageIcon)));
		windowFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		windowFrame.setResizable(false);
		windowFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// ウィンドウ座標保存
				SaveConfig sc = SaveConfig.getInstance();
				sc.saveBounds(saveWindowName, windowFrame);
				// ログ書込み有無を保存値に戻す
				writeLogSw = sc.isConfigBoolean(saveWrileLog, true);
			}
		});

		/** フォントを定義します */
		String fontActionkey = new RandomGenerate().getString();
		DefineFont.addComponent(fontActionkey, getInstance());
		DefineFont.updateFont(fontActionkey);

		SaveConfig sc = SaveConfig.getInstance();
		// Restores the window bounds that were saved under the window's key.
		sc.getBounds(saveWindowName, windowFrame);
		setColor(color);

		String saveGenDataStr = sc.getConfig(saveGen);
		int saveGenData = 0;
		if (saveGenDataStr == null) {
			saveGenData = generation;
		}
		else {
			saveGenData = Integer.parseInt(saveGenDataStr);
		}
		// The text field and setGeneration both get the value, so the adapter's restore text
		// matches what is shown.
		getJTextFieldGen().setText(Integer.toString(saveGenData));
		setGeneration(saveGenData);

		int saveSizeData = sc.getConfigInt(saveSize);
		// A stored 0 counts as missing and falls back to the current size.
		if (saveSizeData == 0)		saveSizeData = fileSizeMax;
		getJTextFieldSize().setText(Integer.toString(saveSizeData));
		setFileSizeMax(saveSizeData);

		String saveAppendData = sc.getConfig(saveAppend);
		if (saveAppendData == null) {
			// With no stored mode, append is preselected, which matches write()'s default.
			jRadioButtonAdd.setSelected(true);
		}
		else {
			if (saveAppendData.equals("true"))
				jRadioButtonAdd.setSelected(true);
			else
				jRadioButtonShift.setSelected(true);
		}

		String saveTimeData = sc.getConfig(saveTimeStamp);
		if (saveTimeData == null) {
			jRadioButtonTimeAdd.setSelected(true);
		}
		else {
			if (saveTimeData.equals("true"))
				jRadioButtonTimeAdd.setSelected(true);
			else
				jRadioButtonTimeNo.setSelected(true);
		}

		// write() reads the same key when it opens the file.
		boolean wrilteLog = sc.isConfigBoolean(saveWrileLog, true);
		// Both buttons are set, and writeLogSw is brought back to the saved value while the window
		// is open.
		getJRadioButtonWrileLogYes().setSelected(wrilteLog);
		getJRadioButtonWrileLogNo().setSelected(!wrilteLog);
		writeLogSw = wrilteLog;

		windowFrame.setVisible(true);

		return windowFrame;
	}

	/**
	 * 色定義
	 * @param color 色指定
	 */
	private void setColor(Color color) {
		windowFrame.setBackground(color);
		getJPanel().setBackground(color);
		getJRadioButtonAdd().setBackground(color);
		getJRadioButtonShift().setBackground(color);
		getJRadioButtonTimeAdd().setBackground(color);
		getJRadioButtonTimeNo().setBackground(color);
		getJRadioButtonWrileLogYes().setBackground(color);
		getJRadioButtonWrileLogNo().setBackground(color);
	}

	/**
	 * WindowsFrameのパネルを返します。
	 * @return　WindowsFrameのパネル
	 */
	private JPanel getJPanel() {
		if (jPanel != null) {
			return jPanel;
		}
		jPanel = new JPanel();

		// ウィンドウ説明
		String txt = "<HTML>メッセージログに関する設定を行います。<BR>";
		txt = txt + "設定は再起動後に反映されます。</html>";
		jPanel.setToolTipText(txt);
		// A null layout means each component is placed by the exact bounds given in its getter.
		jPanel.setLayout(null);

		jLabelGen = new JLabel();
		jLabelGen.setBounds(new Rectangle(20, 20, 100, 20));
		jLabelGen.setText("世　　代　　数");

		jLabelGen2 = new JLabel();
		jLabelGen2.setBounds(new Rectangle(200, 20, 40, 20));
		jLabelGen2.setText("世代");

		jLabelSize = new JLabel();
		jLabelSize.setBounds(new Rectangle(20, 45, 100, 20));
		jLabelSize.setText("ファイルサイズ");

		jLabelSize2 = new JLabel();
		jLabelSize2.setBounds(new Rectangle(200, 45, 60, 20));
		jLabelSize2.setText("KB/世代");

		jLabelShift = new JLabel();
		jLabelShift.setBounds(new Rectangle(20, 70, 220, 20));
		jLabelShift.setText("ログの書き込み開始世代の指定");

		jLabelTime = new JLabel();
		jLabelTime.setBounds(new Rectangle(20, 130, 220, 20));
		jLabelTime.setText("タイムスタンプの有無");

		jLabelWriteLog = new JLabel();
		jLabelWriteLog.setBounds(new Rectangle(20, 190, 220, 20));
		jLabelWriteLog.setText("ログ出力(書込み)の有無");

		jPanel.add(jLabelGen, null);
		jPanel.add(jLabelSize, null);
		jPanel.add(jLabelShift, null);
		jPanel.add(getJTextFieldGen(), null);
		jPanel.add(getJTextFieldSize(), null);
		jPanel.add(getJRadioButtonAdd(), null);
		jPanel.add(getJRadioButtonShift(), null);
		jPanel.add(jLabelGen2, null);
		jPanel.add(jLabelSize2, null);
		jPanel.add(jLabelTime, null);
		jPanel.add(getJRadioButtonTimeAdd(), null);
		jPanel.add(getJRadioButtonTimeNo(), null);
		jPanel.add(jLabelWriteLog);
		jPanel.add(getJRadioButtonWrileLogYes(), null);
		jPanel.add(getJRadioButtonWrileLogNo(), null);
		jPanel.add(getJButtonUpdate(), null);
		jPanel.add(getJButtonCancel(), null);

		// ボタングループ設定
		ButtonGroup buttonGroupGen = new ButtonGroup();
		buttonGroupGen.add(getJRadioButtonAdd());
		buttonGroupGen.add(getJRadioButtonShift());

		// ボタングループ設定
		ButtonGroup buttonGroupTime = new ButtonGroup();
		buttonGroupTime.add(getJRadioButtonTimeAdd());
		buttonGroupTime.add(getJRadioButtonTimeNo());

		// ボタングループ設定
		ButtonGroup buttonGroupWriteLog = new ButtonGroup();
		buttonGroupWriteLog.add(getJRadioButtonWrileLogYes());
		buttonGroupWriteLog.add(getJRadioButtonWrileLogNo());

		return jPanel;
	}

	/**
	 * ログファイル世代数のテキストフィールドの取得
	 * @return　テキストフィールド
	 */
	private JTextField getJTextFieldGen() {
		if (jTextFieldGen != null) {
			return jTextFieldGen;
		}

		jTextFieldGen = new JTextField();

		// ファイル世代数説明
		String txt = "<HTML>メッセージログファイルの最大世代数を指定します。<BR>";
		txt = txt + "指定可能な範囲は 2\u301c999です。<br>";
		txt = txt + "最新のログは、常に\"syncfileN.log\"に出力されます。(N:1又は01)</html>";
		jTextFieldGen.setToolTipText(txt);

		jTextFieldGen.setBounds(new Rectangle(140, 20, 50, 20));
		jTextFieldGen.setHorizontalAlignment(JTextField.RIGHT);

		// リスナー定義
		int min	= genMin;
		int max = genMax;
		// The adapter limits typed values to 2..999 and keeps the last accepted text for
		// restoring.
		adapterGen = new TextKeyAdapter1(jTextFieldGen, min, max, typeGen);
		jTextFieldGen.addKeyListener(adapterGen);
		return jTextFieldGen;
	}

	/**
	 * 1ファイルサイズのテキストフィールドの取得
	 * @return　テキストフィールド
	 */
	private JTextField getJTextFieldSize() {
		if (jTextFieldSize != null) {
			return jTextFieldSize;
		}

		jTextFieldSize = new JTextField();

		// ファイルサイズ説明
		String txt = "<HTML>メッセージログファイルの最大サイズをKB単位で指定します。<BR>";
		txt = txt + "指定可能な範囲は 20\u301c10240です。<br>";
		txt = txt + "サイズを超えた場合、世代がシフトされます。</html>";
		jTextFieldSize.setToolTipText(txt);

		jTextFieldSize.setBounds(new Rectangle(140, 45, 50, 20));
		jTextFieldSize.setHorizontalAlignment(JTextField.RIGHT);

		// リスナー定義
		int min	= sizeMin;
		int max = sizeMax;
		// Same limiting for the size field, in KB from 20 to 10240.
		adapterSize = new TextKeyAdapter1(jTextFieldSize, min, max, typeSize);
		jTextFieldSize.addKeyListener(adapterSize);
		return jTextFieldSize;
	}

	/**
	 * 追記モード選択ラジオボタンの取得
	 * @return　追記モード選択ラジオボタン
	 */
	private JRadioButton getJRadioButtonAdd() {
		if (jRadioButtonAdd != null) {
			return jRadioButtonAdd;
		}

		jRadioButtonAdd = new JRadioButton();

		// 追記モード説明
		String txt = "<HTML>メッセージを現在のログに追記します。<BR>";
		txt = txt + "</html>";
		jRadioButtonAdd.setToolTipText(txt);

		jRadioButtonAdd.setBounds(new Rectangle(45, 90, 156, 20));
		jRadioButtonAdd.setText("現世代に追記する");

		return jRadioButtonAdd;
	}

	/**
	 * 前詰モード選択ラジオボタンの取得
	 * @return　前詰モード選択ラジオボタン
	 */
	private JRadioButton getJRadioButtonShift() {
		if (jRadioButtonShift != null) {
			return jRadioButtonShift;
		}

		jRadioButtonShift = new JRadioButton();

		// 前詰モード説明
		String txt = "<HTML>メッセージを新しい空のログに先頭から書き込みます。<BR>";
		txt = txt + "開始前のメッセージログファイルは１世代ずつシフトされます。</html>";
		jRadioButtonShift.setToolTipText(txt);

		jRadioButtonShift.setBounds(new Rectangle(45, 110, 211, 20));
		jRadioButtonShift.setText("新世代の先頭から書き込みする");

		return jRadioButtonShift;
	}

	/**
	 * タイムスタンプ付加選択ラジオボタンの取得
	 * @return　タイムスタンプ付加選択ラジオボタン
	 */
	private JRadioButton getJRadioButtonTimeAdd() {
		if (jRadioButtonTimeAdd != null) {
			return jRadioButtonTimeAdd;
		}

		jRadioButtonTimeAdd = new JRadioButton();

		// タイムスタンプ付加説明
		String txt = "<HTML>メッセージログに出力時刻のタイムスタンプを付加します。<BR>";
		txt = txt + "</html>";
		jRadioButtonTimeAdd.setToolTipText(txt);

		jRadioButtonTimeAdd.setBounds(new Rectangle(45, 150, 190, 20));
		jRadioButtonTimeAdd.setText("タイムスタンプを付加する");

		return jRadioButtonTimeAdd;
	}

	/**
	 * タイムスタンプなし選択ラジオボタンの取得
	 * @return　タイムスタンプなし選択ラジオボタン
	 */
	private JRadioButton getJRadioButtonTimeNo() {
		if (jRadioButtonTimeNo != null) {
			return jRadioButtonTimeNo;
		}

		jRadioButtonTimeNo = new JRadioButton();

		// タイムスタンプなし説明
		String txt = "<HTML>メッセージログにタイムスタンプを付加しません。<BR>";
		txt = txt + "</html>";
		jRadioButtonTimeNo.setToolTipText(txt);

		jRadioButtonTimeNo.setBounds(new Rectangle(45, 170, 190, 20));
		jRadioButtonTimeNo.setText("タイムスタンプは付けない");

		return jRadioButtonTimeNo;
	}

	/**
	 * ログ書込み選択ラジオボタンの取得
	 * @return　ログ書込み選択ラジオボタン
	 */
	private JRadioButton getJRadioButtonWrileLogYes() {
		if (jRadioButtonWrileLogYes != null) {
			return jRadioButtonWrileLogYes;
		}

		jRadioButtonWrileLogYes = new JRadioButton();
		// Changes writeLogSw at once, so write() stops or resumes on its next call.
		jRadioButtonWrileLogYes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				log.debug("actionPerformed:RadioButtonWrileLogYes=" + jRadioButtonWrileLogYes.isSelected());
				// Takes effect at once; Cancel and closing the window restore the saved value.
				writeLogSw = true;
			}
		});

		// ログ書込み説明
		String txt = "<HTML>メッセージログファイルを出力(書込み)します。<BR>";
		txt = txt + "</html>";
		jRadioButtonWrileLogYes.setToolTipText(txt);

		jRadioButtonWrileLogYes.setBounds(new Rectangle(45, 210, 190, 20));
		jRadioButtonWrileLogYes.setText("ログファイルを出力する");

		return jRadioButtonWrileLogYes;
	}

	/**
	 * ログ停止選択ラジオボタンの取得
	 * @return　ログ停止選択ラジオボタン
	 */
	private JRadioButton getJRadioButtonWrileLogNo() {
		if (jRadioButtonWrileLogNo != null) {
			return jRadioButtonWrileLogNo;
		}

		jRadioButtonWrileLogNo = new JRadioButton();
		jRadioButtonWrileLogNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				log.debug("actionPerformed:RadioButtonWrileLogNo=" + jRadioButtonWrileLogNo.isSelected());
				// Takes effect at once; Cancel and closing the window restore the saved value.
				writeLogSw = false;
			}
		});

		// ログ停止説明
		String txt = "<HTML>メッセージログファイルの出力(書込み)を停止します。<BR>";
		txt = txt + "</html>";
		jRadioButtonWrileLogNo.setToolTipText(txt);

		jRadioButtonWrileLogNo.setBounds(new Rectangle(45, 230, 190, 20));
		jRadioButtonWrileLogNo.setText("ログファイルを出力しない");

		return jRadioButtonWrileLogNo;
	}

	/**
	 * 更新ボタンの取得
	 * @return　更新ボタン
	 */
	private JButton getJButtonUpdate() {
		if (jButtonUpdate != null) {
			return jButtonUpdate;
		}

		jButtonUpdate = new JButton();
		setButtonUI(jButtonUpdate);

		// 更新説明
		String txt = "<HTML>表示されている情報をセーブします。<BR>";
		txt = txt + "次回起動時に反映されます。</html>";
		jButtonUpdate.setToolTipText(txt);

		jButtonUpdate.setBounds(new Rectangle(40, 260, 90, 20));
		jButtonUpdate.setText("更新");
		jButtonUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// 設定ファイル書込み
				SaveConfig sc = SaveConfig.getInstance();

				int saveGenData = 0;
				try {
					// If the field cannot be parsed, 0 is saved and the generation is left
					// unchanged. On the next start, write() then reads 0 and writes no log.
					saveGenData = Integer.parseInt(jTextFieldGen.getText());
					setGeneration(saveGenData);
				}
				catch(NumberFormatException e1) {}
				sc.saveConfigInt(saveGen, saveGenData);

				int saveSizeData = 0;
				try {
					// If the field cannot be parsed, 0 is saved. write() ignores values of 0 or
					// less, so the current size stays in use.
					saveSizeData = Integer.parseInt(jTextFieldSize.getText());
					setFileSizeMax(saveSizeData);
				}
				catch(NumberFormatException e1) {}
				sc.saveConfigInt(saveSize, saveSizeData);

				// The static fields change at once. addTimeStamp applies from the next line, while
				// appendGen matters only at the next opening.
				String appendStatus = "false";
				appendGen = false;
				if (jRadioButtonAdd.isSelected()) {
					appendStatus = "true";
					appendGen = true;
				}
				sc.saveConfig(saveAppend, appendStatus);

				String timeStampStatus = "false";
				addTimeStamp = false;
				if (jRadioButtonTimeAdd.isSelected()) {
					timeStampStatus = "true";
					addTimeStamp = true;
				}
				sc.saveConfig(saveTimeStamp, timeStampStatus);

				// Saves whichever state the radio button listeners last set.
				sc.saveConfigBoolean(saveWrileLog, writeLogSw);

				// ウィンドウ座標保存
				sc.saveBounds(saveWindowName, windowFrame);

				// Writes the saved settings to the file, then closes the window without re-reading
				// it.
				sc.writeFile();
				windowFrame.dispose();
			}
		});

		return jButtonUpdate;
	}

	/**
	 * 中止ボタンの取得
	 * @return　中止ボタン
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel != null) {
			return jButtonCancel;
		}

		jButtonCancel = new JButton();
		setButtonUI(jButtonCancel);

		// 中止説明
		String txt = "<HTML>表示されている情報を破棄します。<BR>";
		txt = txt + "ウィンドのクローズを実行した場合も同様に破棄します。</html>";
		jButtonCancel.setToolTipText(txt);

		jButtonCancel.setBounds(new Rectangle(150, 260, 90, 20));
		jButtonCancel.setText("中止");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// ウィンドウ座標保存
				SaveConfig sc = SaveConfig.getInstance();
				// ログ書込み有無を保存値に戻す
				writeLogSw = sc.isConfigBoolean(saveWrileLog, true);
				sc.saveBounds(saveWindowName, windowFrame);
				windowFrame.dispose();
			}
		});

		return jButtonCancel;
	}

	/**
	 * ボタンUI定義
	 * @param btn ボタン 
	 */
	public static void setButtonUI(JButton btn) {
		// Delegates the button look to UIManagerSetup.
		UIManagerSetup.setButtonUI(btn);
	}

	/**
	 * <b>世代ログ数、ファイルサイズ設定処理クラス</b>
	 * <pre>
	 * キーチェックを行い、世代ログ数、ファイルサイズの
	 * 設定範囲チェックと入力を行います。
	 * </pre>
	 */
	class TextKeyAdapter1 extends KeyAdapter {

		/** JText	：JTextFieldコンポーネント */
		private JTextField jText = null;
		/** textWk　:部分書換用ワークエリア */
		private String textWk = null;
		/** maximum	:最大値 */
		private int maximum = 0;
		/** minimum	:最小値 */
		private int minimum = 0;
		/** 定義種別(世代数or1ファイルサイズ) */
		private int type = 0;

		/**
		 * コンストラクター
		 * @param jText　JTextFieldコンポーネント 
		 * @param minimum 最小値
		 * @param maximum 最大値
		 * @param type　定義種別（世代数、1ファイルサイズ）
		 */
		public TextKeyAdapter1(JTextField jText, int minimum, int maximum, int type) {
			this.jText 	= jText;
			// textWk is the last accepted text, which is put back when a key is rejected. It
			// starts from the current generation or size, according to type.
			textWk		= this.jText.getText();
			this.maximum = maximum;
			this.minimum = minimum;
			this.type = type;
			if (type == typeGen)
				textWk = Integer.toString(generation);
			if (type == typeSize)
				textWk = Integer.toString(fileSizeMax);
		}

		/**
		 * キー入力イベント
		 */
		public void keyTyped(KeyEvent e) {

			// 入力文字
			char keyData = e.getKeyChar();
			// The caret position is read before any change, to find the character to overwrite.
			int position = jText.getCaretPosition();
			String wk1 = jText.getText();

			// A digit overwrites the character at the caret, or is added at the end. In "150" with
			// the caret at 1, typing 2 gives "120".
			if (keyData >= '0' && keyData <= '9') {

				// 編集文字
				String wk2 = null;

				// カーソル位置の文字を置換、末尾なら追加
				if (wk1.length() > position) {
					wk2 = wk1.substring(0, position) + keyData + wk1.substring(position + 1);
				}
				else {
					wk2 = wk1 + keyData;	
				}

				// 整数値チェック
				int wk2int = 0;
				// A parse failure leaves 0, which is below both minimums used here, so the key is
				// rejected.
				try {
					wk2int = Integer.parseInt(wk2);
				}
				catch(NumberFormatException e1) {}

				// 最大値・最小値チェック
				if (wk2int >= minimum && wk2int <= maximum) {

					// 文字列更新
					textWk = wk2;
					jText.setText(textWk);

					// カーソル位置調整
					if (textWk.length() > position) {
						// Moves the caret past the character just typed when text remains after
						// it.
						jText.setCaretPosition(position + 1);
					}
				}
			}
			else if (keyData == KeyEvent.VK_DELETE) {

				// 整数値チェック
				int wk1int = 0;
				try {
					wk1int = Integer.parseInt(wk1);
					log.trace("wk1int=" + wk1int);
				}
				catch(NumberFormatException e1) {}

				// Delete lifts text below the minimum, or text that cannot be parsed, to the
				// minimum. For example "1" in the generation field becomes "2".
				if (wk1int < minimum) {
					textWk = Integer.toString(minimum);
					jText.setText(textWk);
					try {
						jText.setCaretPosition(position);
					}
					catch(IllegalArgumentException e1) {}
				}
				else {
					// Text already in range is kept as it is, and the caret stays where it was.
					textWk = wk1;
					jText.setText(textWk);
					jText.setCaretPosition(position);
				}
			}
			else {
				// 何もしない(元に戻す)
				jText.setText(textWk);
				// Any other key puts back the last accepted text. The caret can fall outside the
				// new text, so that error is caught.
				try {
					jText.setCaretPosition(position);
				}
				catch(IllegalArgumentException e1) {}
			}
			// Stops the field from inserting the typed character itself, so only text set in this
			// method appears.
			e.consume();
		}

		/**
		 * テキストフィールドの同期を取ります。
		 * @param textWk
		 */
		public void setTextWk(String textWk) {
			// Called by setGeneration and setFileSizeMax so that later restores use the value set
			// by code.
			this.textWk = textWk;
		}
	}

	/**
	 * フォント設定更新機能
	 * @param	fontDefBean	フォント設定Bean
	 */
	public void defineFontUpdate(DefineFont.FontDefBean fontDefBean) {

		// 設定更新イベント
		Font fontText = fontDefBean.getTextM();
		// Every component gets the title font. The text font is read only for the log line.
		Font fontTitle = fontDefBean.getTitleM();
		log.debug("フォント更新イベント発生:Text=" + fontText.getFamily() + ",Title=" + fontTitle.getFamily());
		// Needs getMenuItem to have run, and the components below need getJPanel. menuWindow makes
		// both true before it registers this instance.
		jMenuItem1.setFont(fontTitle);

		/** JPanel         	:ウィンドウのパネル */
		jPanel.setFont(fontTitle);
		/** JLabel         	:Labelコンポーネント */
		jLabelGen.setFont(fontTitle);
		/** JLabel			:Labelコンポーネント */
		jLabelGen2.setFont(fontTitle);
		/** JLabel			:Labelコンポーネント */
		jLabelSize.setFont(fontTitle);
		/** JLabel			:Labelコンポーネント */
		jLabelSize2.setFont(fontTitle);
		/** JLabel			:Labelコンポーネント */
		jLabelShift.setFont(fontTitle);
		/** JLabel			:Labelコンポーネント */
		jLabelTime.setFont(fontTitle);
		/** JLabel			:Labelコンポーネント */
		jLabelWriteLog.setFont(fontTitle);
		/** JTextField		:ログファイル分割数 */
		jTextFieldGen.setFont(fontTitle);
		/** JTextField		:ログファイルサイズ */
		jTextFieldSize.setFont(fontTitle);
		/** JRadioButton	:追記モード */
		jRadioButtonAdd.setFont(fontTitle);
		/** JRadioButton	:前詰モード */
		jRadioButtonShift.setFont(fontTitle);
		/** JRadioButton	:タイムスタンプ付加 */
		jRadioButtonTimeAdd.setFont(fontTitle);
		/** JRadioButton	:タイムスタンプなし */
		jRadioButtonTimeNo.setFont(fontTitle);
		/** JRadioButton	:ログ出力 */
		jRadioButtonWrileLogYes.setFont(fontTitle);
		/** JRadioButton	:ログ停止 */
		jRadioButtonWrileLogNo.setFont(fontTitle);
		/** JButton        	:更新 */
		jButtonUpdate.setFont(fontTitle);
		/** JButton         :中止 */
		jButtonCancel.setFont(fontTitle);

	}
}
