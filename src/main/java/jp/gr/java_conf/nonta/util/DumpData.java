/*
 * Turns any mix of values into one compact line of text. Null becomes a configurable marker, bytes
 * become two-digit hex and booleans become 1 or 0. Arrays, collections, maps and enumerations are
 * wrapped in braces with comma-separated elements. out concatenates the result for each argument.
 * The private convert overload appends into one StringBuffer and recurses into array, collection
 * and map elements, so nested structures give nested braces. All settings are static fields, so a
 * setter changes the output for every caller in the process; editCrLf is a separate helper that
 * makes line breaks and tabs visible.
 */
package jp.gr.java_conf.nonta.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * 配列内容表示クラス
 * 配列の内容をテキスト形式で表現する。
 * byte型は内容を１６進表示する。
 * </pre>
 * */
public class DumpData
{
	/**
	 * Chooses hex or signed decimal for Byte values, including byte array elements, which
	 * Array.get boxes to Byte.
	 */
	private static boolean byteTypeHex = true;
	/**
	 * Chooses element order for boolean and Boolean arrays; reversed output also drops the commas.
	 */
	private static boolean booleanSeq = true;
	private static String  nullValue  = "NUL";
	private static String  emptyValue = "空";

	/**
	 * When true, bytes, booleans, collections, maps, enumerations and plain objects are prefixed
	 * with their simple class name and a colon; arrays never are.
	 */
	private static boolean objectNameSW = false;

	/**
	 * <pre>
	 * テキストに変換する。
	 * 配列・コレクション等は{}で囲まれる。
	 * 引数を複数指定すると、各々の変換結果を連続させたものになる。
	 * これにより複数の異なる引数をテキストとして表示するのが容易となる。
	 * </pre>
	 * @param object 変換対象のオブジェクト
	 * @return テキスト文字列
	 * */
	public static String	out( Object ... object ) {

		return outAll( object );											// プライベートメソッド呼び出し
	}

	/**
	 * <pre>
	 * メイン・メソッド。
	 * 可変長引数に対してループする。
	 * 各引数の変換結果を連続して文字列を生成する。
	 * </pre>
	 * @param object 可変長オブジェクト
	 * @return テキスト文字列
	 */
	private static String outAll( Object ... object ) {

		StringBuffer data = new StringBuffer();

		// Arguments are joined with no separator, so out("a", 1) gives a1; a single Object[]
		// argument becomes the varargs array itself and its elements are joined without braces,
		// while a primitive array stays one argument.
		for( Object obj : object ) {
			data.append( convert( obj ) );
		}

		return data.toString();
	}

	/**
	 * <pre>
	 * 変換メイン・メソッドを呼び出す。
	 * 呼び出し側の簡易化のため。
	 * </pre>
	 * @param varObject 変換対象のオブジェクト
	 * @return バッファ
	 */
	private static StringBuffer convert( Object varObject ) {

		StringBuffer varString = new StringBuffer();

		return convert( varString, varObject );								// 変換メソッド呼び出し
	}

	/**
	 * <pre>
	 * 変換メイン・メソッド
	 * 内部へ渡されたオブジェクトをテキストに変換する。
	 *
	 * ＜引数＞
	 * [ 引数の１つ目 ]
	 * 連続した文字列を生成するバッファ
	 *
	 * [ 引数の２つ目 ]
	 * 変換対象のオブジェクト
	 *
	 * ＜基本型＞
	 * byte
	 * 	デフォルト１６進表示
	 * （デフォルトの変更はsetByteTypeHex()で）
	 *
	 * ＜参照型＞
	 * Array
	 * 	自動的に{}
	 * Collection
	 * 	自動的に{}
	 * Map
	 * 	自動的に{}
	 *
	 * <Enumeration>
	 * 	自動的に{}
	 * </pre>
	 * @param varString 連続した文字列を生成するバッファ
	 * @param varObject 変換対象のオブジェクト
	 * @return バッファ
	 */
	private static StringBuffer convert( StringBuffer varString
			, Object varObject
			) {

		// nullの場合
		if( varObject == null ) {
			varString.append( nullValue );
			return varString;
		}

		// byte型の場合
		if( varObject instanceof Byte ) {
			getObjectName( varObject, varString );

			int byteValue = ((Byte)varObject).byteValue();
			if( byteTypeHex ) {												// true=１６進文字表示
				// Masking with 0xff reads the byte as unsigned: -1 gives ff, and 10 gives a,
				// padded to 0x0a.
				String hex = Integer.toHexString( byteValue & 0xff );
				if( hex.length() <= 1 ) { hex = "0" + hex; };
				varString.append( "0x" );
				varString.append( hex );
			}
			else {
				// Decimal mode keeps the sign, so -1 prints as -1.
				varString.append( byteValue );
			}

			return varString;
		}

		// boolean型配列の場合
		if( varObject instanceof boolean[] ) {
			varString.append( "{" );

	        int len = ((boolean[])varObject).length - 1;					// 配列長
	        if( booleanSeq ) {												// true=順方向
	        	for( int i = 0; i <= len; i ++ ) {
	        		if( i != 0 ) { varString.append( "," ); }

					if( ((boolean[])varObject)[i] ) {	varString.append( "1" ); }
					else                       			{ varString.append( "0" ); }
	        	}
	        }
	        else {															// false=逆方向
	        	// Last element first with no commas: {true,false,false} gives {001}, where forward
	        	// order gives {1,0,0}.
	        	for( int i = len; i >= 0; i -- ) {
					if( ((boolean[])varObject)[i] ) {	varString.append( "1" ); }
					else                       			{ varString.append( "0" ); }
	        	}
	        }

			varString.append( "}" );
			return varString;
		}

		// Boolean型配列の場合
		if( varObject instanceof Boolean[] ) {
			varString.append( "{" );

	        int len = ((Boolean[])varObject).length - 1;					// 配列長
	        if( booleanSeq ) {												// true=順方向
	        	for( int i = 0; i <= len; i ++ ) {
	        		if( i != 0 ) { varString.append( "," ); }

					if( ((Boolean[])varObject)[i] ) {	varString.append( "1" ); }
					else                       			{ varString.append( "0" ); }
	        	}
	        }
	        else {															// false=逆方向
	        	for( int i = len; i >= 0; i -- ) {
					if( ((Boolean[])varObject)[i] ) {	varString.append( "1" ); }
					else                       			{ varString.append( "0" ); }
	        	}
	        }

			varString.append( "}" );
			return varString;
		}

		// Boolean型を１か０出力する。
		if( varObject instanceof Boolean ) {
			getObjectName( varObject, varString );

			// Boolean.toString yields only "true" or "false", so one of these branches returns.
			String boolData = varObject.toString();
			if( boolData.equals( "true" ) ) {
				varString.append( "1" );
				return varString;
			}
			else
			if( boolData.equals( "false" ) ) {
				varString.append( "0" );
				return varString;
			}
		}

		// 配列型の場合
		if( varObject.getClass().isArray() ) {
	        // Reached for every array except boolean[] and Boolean[]; elements are converted
	        // recursively, so byte[] {1,-1} gives {0x01,0xff} and an int[][] gives nested braces.
	        int length = Array.getLength( varObject );						// 長さを取得

			varString.append( "{" );

	        for( int i = 0; i < length; i ++ ) {
	        	Object arryPiece = Array.get( varObject, i );

	        	if( i != 0 ) { varString.append( "," ); }

	        	if( arryPiece == null ) {
	        		varString.append( nullValue );
	        	}
	        	else
	        	if( arryPiece.equals( "" ) ) {
	        		varString.append( emptyValue );
	        	}
	        	else {
		    		convert( varString, arryPiece );						// メソッド再帰呼び出し
	        	}
	        }

			varString.append( "}" );
	        return varString;
		}

		// Collection型配列の場合
		if( varObject instanceof Collection ) {
			getObjectName( varObject, varString );

			varString.append( "{" );

	        Collection<?> collection = (Collection<?>)varObject;
	        int i = 0;
		    for ( Object col : collection ) {								// ループ
	        	if( i ++ != 0 ) { varString.append( "," ); }

		    	// Null elements reach convert's null check and print as nullValue.
		    	convert( varString, col );									// メソッド再帰呼び出し
	        }

			varString.append( "}" );
	        return varString;
		}

		// ハッシュマップ型配列の場合
		if( varObject instanceof Map< ?, ? > ) {
			getObjectName( varObject, varString );

			varString.append( "{" );

			Map<?, ?> map = (Map<?, ?>)varObject;
			// Entries follow the map's own key iteration order; keys are appended through string
			// concatenation, so a null key prints null, while values are converted recursively.
			Set<?> hmSet = map.keySet();									// キーを表すSetを取得
			Iterator<?> itSet = hmSet.iterator();							// Setで繰り返し取得するIteratorを取得
	        int i = 0;
		    while( itSet.hasNext() ) {										// 要素があるかぎり繰り返す
		    	Object mapKey = itSet.next();								// キーを取得
		    	Object mapObj = map.get( mapKey );							// キーに対応する値を取得

		    	if( i ++ != 0 ) { varString.append( "," ); }

		    	varString.append( mapKey + "=" );
		    	convert( varString, mapObj );								// メソッド再帰呼び出し
		    }

			varString.append( "}" );
		    return varString;
		}

		// Enumeration型の場合
		if( varObject instanceof Enumeration< ? > ) {
			getObjectName( varObject, varString );

			varString.append( "{" );

	        // Elements are consumed, leaving the enumeration exhausted, and appended with toString
	        // rather than converted, so a Byte element prints in decimal.
	        Enumeration<?> enumeration = (Enumeration<?>)varObject;
	        int i = 0;
		    while( enumeration.hasMoreElements() ) {						// 要素があるかぎり繰り返す
	        	Object element = enumeration.nextElement();					// 要素を取得
		        String elementText = element.toString();					// String型に変換

	        	if( i ++ != 0 ) { varString.append( "," ); }

		        varString.append( elementText );							// テキストを追加
	        }

			varString.append( "}" );
	        return varString;
		}

		// オブジェクト名を直前に付加する。（{}で括らない）
		getObjectName( varObject, varString );

		// それ以外（文字など）の場合
		String text = varObject.toString();
		// An empty toString result prints as emptyValue.
		if( text.length() == 0 ) { text = emptyValue; }
		return varString.append( text );
	}

	/**
	 * <pre>
	 * 直前にクラス名を付加する。
	 * クラス名はパッケージ名を切り離して短縮する。
	 * 内容が空の場合はクラス名の代わりに空表示を追加する。
	 * </pre>
	 * @param varObject オブジェクト
	 * @param varString バッファ
	 */
	private static void getObjectName( Object varObject, StringBuffer varString ) {

		if( !objectNameSW ) {
			return;
		}

		String varText = varObject.toString();
		if( varText.length() == 0 ) {
			varString.append( emptyValue );
			return;
		}

		String objectName = varObject.getClass().getName();
		// Drops the package, so java.lang.Integer becomes Integer; with no dot, lastIndexOf gives
		// -1 and the whole name is kept.
		objectName = objectName.substring( objectName.lastIndexOf( "." ) + 1 );

		varString.append( objectName );
		varString.append( ":" );
	}

	/**
	 * @return the objectNameSW
	 */
	public static boolean isObjectNameSW()
	{
		return objectNameSW;
	}

	/**
	 * @param plObjectNameSW the objectNameSW to set
	 */
	public static void setObjectNameSW(boolean plObjectNameSW)
	{
		objectNameSW = plObjectNameSW;
	}

	/**
	 * @return the byteTypeHex
	 */
	public static boolean isByteTypeHex() {
		return byteTypeHex;
	}

	/**
	 * @param plByteTypeHex the byteTypeHex to set
	 */
	public static void setByteTypeHex(boolean plByteTypeHex) {
		byteTypeHex = plByteTypeHex;
	}

	/**
	 * @return the booleanSeq
	 */
	public static boolean isBooleanSeq() {
		return booleanSeq;
	}

	/**
	 * @param plBooleanSeq the booleanSeq to set
	 */
	public static void setBooleanSeq(boolean plBooleanSeq) {
		booleanSeq = plBooleanSeq;
	}

	/**
	 * @return the nullValue
	 */
	public static String getNullValue() {
		return nullValue;
	}

	/**
	 * @param plNullValue the nullValue to set
	 */
	public static void setNullValue(String plNullValue) {
		nullValue = plNullValue;
	}

	/**
	 * @return the emptyValue
	 */
	public static String getEmptyValue() {
		return emptyValue;
	}

	/**
	 * @param plEmptyValue the emptyValue to set
	 */
	public static void setEmptyValue(String plEmptyValue) {
		emptyValue = plEmptyValue;
	}

	/**
	 * 改行・復帰・タブをエスケープする。
	 * @param text 対象文字列
	 * @return エスケープ後の文字列（nullの場合は"null"）
	 */
	public static String editCrLf(	String text ) {
		if( text == null ) { return "null"; }

		// A real tab becomes a backslash followed by t, and likewise for line feeds and carriage
		// returns; a CR LF pair becomes \r\n.
		return text.replace( "\n", "\\n" ).replace( "\r", "\\r" ).replace( "\t", "\\t" );
	}

}
