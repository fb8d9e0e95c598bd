/*
 * Reads a Shift_JIS key=value file into two views: an ordered list of "key=value" lines with
 * quotes and trailing "//" comments removed, and a map from lowercased key to either a single
 * value or, for a repeated key, an ArrayList of its values in file order. init must run before
 * getProperty or getMap. getProperty walks repeated values one per call, using a cursor shared by
 * all keys. getList hands the cleaned lines to callers such as GetKeyData's parameter-file merge,
 * and getResult holds the message of a failed init.
 */
package jp.gr.java_conf.nonta.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/****************************************************************************************************
 * プロパティファイルの読込。<br>
 * String型でKEYに対応したプロパティファイルの読み込み可。<br>
 *
 * [動作内容]<br>
 * Ｑ：どのように使うのか？<br>
 *
 *　Ａ：取得したいプロパティのkeyを指定する<br>
 *　　　「hoge1=ABCDEFG」のキーが「hoge1」の場合、「getProperty("hoge1")」でプロパティを取得です。<br>
 * 例）<br>
 *　　　String d1 = property.getProperty("hoge1");<br>
 *　　　d1には「ABCDEFG」が取得できます。<br>
 *<br>
 *　Ｑ：続けてgetProperty(「hoge1」)とするとどうなるのか？<br>
 *<br>
 *　Ａ：キーがヒットした順番に応じて設定値が返されます。<br>
 *　　　同一プロパティファイル内に「hoge1=ABCDEFG」「hoge1=HIJKLMN」のデータがある場合<br>
 *　　　getProperty("hoge1")の際、最初に「ABCDEFG」が取得でき、続けてgetProperty("hoge1")を発行すると<br>
 *　　　最初にヒットしたプロパティファイルの設定の下にある「HIJKLMN」が返ります。<br>
 *<br>
 * 例）<br>
 *　　　String d1 = property.getProperty("hoge1");<br>
 *　　　String d1 = property.getProperty("hoge1");<br>
 *　　　１回目のd1には「ABCDEFG」が取得できます。２回目のd1には「HIJKLMN」が取得できます。<br>
 *<br>
 *　　　３回目のgetProperty("hoge1")は処理終了を表すＮＵＬＬが返ります。<br>
 *<br>
 *　Ｑ：getList()ってなに？<br>
 *<br>
 *　Ａ：読み込んだファイルを１行ずつ取得する機能です。<br>
 *　　　「＃」以外の先頭文字を持ち「=」を含む行を読み込み、可変配列「ArrayList」に格納します。<br>
 *　　　getList()を使って１行ずつ取得することが可能です。<br>
 *<br>
 * プロパティファイル例<br>
 *<br>
 *　　　#設定値について<br>
 *　　　#------------------------------<br>
 *　　　mdbSetting=001<br>
 *　　　mailSmtp=111<br>
 *<br>
 *　Ｑ：GetPropertyを使うのにプロパティファイル中にコメント出力は必要か？<br>
 *<br>
 *　Ａ：コメントを入力する場合は、必ず行の先頭を「＃」とします。<br>
 *　　　＃以外の文字であり、かつ行の先頭であればコメントでも取得されてしまいます。<br>
 *　　　値の後ろの「//」以降は行末コメントとして無視されます。<br>
 *<br>
 *　Ｑ：読み込むプロパティファイルのエンコードは何か？<br>
 *<br>
 *　Ａ：Shift_JISです。<br>
 ****************************************************************************************************/
public class GetProperty {

	/**
	 * Stays null until init fails; it then holds a message naming the file.
	 */
	private String result = null;
	/**
	 * Each value is a String for a key seen once and an ArrayList<String> once the key repeats.
	 */
	private HashMap<String, Object> hm = null;
	private ArrayList<String> al = null;

	/**
	 * Cursor for getProperty: saveKey is the key being walked and saveOffset the index of the next
	 * value to return; one cursor serves all keys.
	 */
	private String saveKey = "";
	private int saveOffset = 0;


	/************************************************
	 * KEYからプロパティファイルを読み出す。<br>
	 * 同一キーが連続して現れた場合、順番に返す。
	 *
	 * @param 	keyIn					プロパティ内のKEYを指定
	 * @return	String					キーに対応する設定値
	 ************************************************/
	public String getProperty(String keyIn) {
		// Keys are folded to lower case, matching how init stored them, so HOGE1 and hoge1 find
		// the same values.
		String key = keyIn.toLowerCase();

		Object object = hm.get(key);

		// ArrayListの場合には順番に返す
		if (object instanceof ArrayList<?>) {

			// 違うKEYが指定された場合はオフセットを０に戻す
			if (!saveKey.equals(key)) {
				// Asking for a different key restarts at its first value, so alternating between
				// two repeated keys returns the first value of each every time.
				saveKey = key;
				saveOffset = 0;
			}

			// キーに応じて最新のOFFSET情報を元に検索を行う
			@SuppressWarnings("unchecked")
			ArrayList<String> arlst = (ArrayList<String>) object;
			// With values [A, B], successive calls return A, B and then null; clearing saveKey
			// makes the next call start over at A.
			if (saveOffset >= arlst.size()) {
				saveKey = "";
				return null;
			} else {
				return arlst.get(saveOffset++);
			}
		}
		// キーに対して唯一の場合はそのまま処理
		else {
			saveKey = key;
			// Returns null for an unknown key; a key with a single value returns it on every call.
			return (String)object;
		}
	}


	/********************************************************
	 * ＨａｓｈＭａｐデータを丸ごと指定。
	 *
	 * @return	HashMap					プロパティファイル内のＨａｓｈＭａｐ
	 ********************************************************/
	public HashMap<String, Object> getMap() {
		return hm;
	}


	/********************************************************
	 * ArrayListデータを丸ごと指定。<br>
	 * プロパティファイルを１行ずつ取得したい場合に使用。
	 *
	 * @return	ArrayList				プロパティファイル中の１行ずつの配列データ
	 ********************************************************/
	public ArrayList<String> getList() {
		return al;
	}


	/********************************************************
	 * 選択したプロパティファイルのエラーメッセージを取得。
	 *
	 * @return	String					エラーメッセージ
	 ********************************************************/
	public String getResult() {

		return result;
	}


	/********************************************************
	 * プロパティファイルを読み込む。<br>
	 * HashMap形式で保持し、キー指定されたら取得。<br>
	 *
	 * @param fileName			プロパティファイル名
	 * @return boolean			true:正常／false:エラー
	 ********************************************************/
	public boolean init(String fileName) {
		BufferedReader inFile = null;
		GetToken gt = new GetToken();

		String ENCODE = "Shift_JIS";

		// ローカルファイルをオープン
		try {
			// An open failure returns before hm and al are created, so on a fresh instance getList
			// and getMap still return null.
			inFile = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), ENCODE));

		} catch (IOException e) {
			result = "\u30d7\u30ed\u30d1\u30c6\u30a3\u30d5\u30a1\u30a4\u30eb\u306e\u30aa\u30fc\u30d7\u30f3\u306b\u5931\u6557\u3057\u307e\u3057\u305f(file=" + fileName + ")";
			return false;
		}
		String buff;

		hm = new HashMap<String, Object>(10);
		al = new ArrayList<String>();

		// 対応文字を追加
		List<String> hogo = new ArrayList<String>();
		hogo.add("'");

		try {
			while ((buff = inFile.readLine()) != null) {

				// キーが空、または行頭が「＃」の行は処理しない
				String[] data1 = gt.divide(buff, "=");
				// The split is GetToken's quote-aware one, so an "=" inside double quotes does not
				// split. A line without "=", a line starting with "=", or a line whose first
				// character is "#" is skipped; a "#" after leading spaces is not treated as a
				// comment.
				if (data1.length >= 2
					&& data1[0].length() != 0
					&& !data1[0].startsWith("#")) {


					// 「"」を除去して分析
					String[] data2 = gt.divide(data1[1], "//");			// 行終わりのコメントを除去
					// The value is only the text between the first and second "=". Quotes anywhere
					// in the key or value are removed, then both are trimmed, e.g. key="a b" //
					// note gives key and a b; a "//" inside quotes is kept.
					String key1a = data1[0].replaceAll("\"", "").trim();
					String data1a = data2[0].replaceAll("\"", "").trim();

					// 可変配列にデータを保存する。
					al.add(key1a + "=" + data1a);

					// KEYを小文字に変換する。
					key1a = key1a.toLowerCase();

					// データを保存する。
					if (hm.containsKey(key1a)) {

						Object hmObject = hm.get(key1a);

						// 既にArrayListになっているので直接追加
						if (hmObject instanceof ArrayList<?>) {
							@SuppressWarnings("unchecked")
							List<String> arlst = (ArrayList<String>) hmObject;
							arlst.add(data1a);
						} else {
							// ArrayListを用意して転換。
							ArrayList<String> arlst = new ArrayList<String>();
							// On a key's second occurrence, its single String is replaced by a
							// list holding both values in file order; later repeats append to that
							// list.
							arlst.add((String) hmObject);
							arlst.add(data1a);
							hm.put(key1a, arlst);
						}
					} else {
						hm.put(key1a, data1a);
					}

				}
			}

			// ファイルを閉じる
			if (inFile != null) {
				inFile.close();
			}
		} catch (IOException e) {
			// A read error leaves hm and al holding the lines read so far.
			result = "\u30d7\u30ed\u30d1\u30c6\u30a3\u30d5\u30a1\u30a4\u30eb\u306e\u8aad\u8fbc\u306b\u5931\u6557\u3057\u307e\u3057\u305f(file=" + fileName + ")";
			return false;
		}
		return true;
	}
}
