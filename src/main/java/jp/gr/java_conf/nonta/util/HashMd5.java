package jp.gr.java_conf.nonta.util;

import java.security.MessageDigest;

/*****************************************************************************************
 * ハッシュ値を求めます。<BR>
 *
 * <BR>
 * [動作内容]<BR>
 * MD5、SHA1、その他のハッシュ値を求めます。<BR>
 *<BR>
 * 使用例は
 * <pre>
 *     HashMd5 m1 = new HashMd5();
 *
 *     System.out.println("MD5  データ＝" + m1.md5(str1) );
 *     System.out.println("SHA1 データ＝" + m1.sha1(str1) );
 *     System.out.println("any  データ＝" + m1.any(str1, "MD2") );
 *     System.out.println("MD5  データ＝" + m1.md5(str1, ":") );
 *     System.out.println("SHA1 データ＝" + m1.sha1(str1, ":") );
 *     System.out.println("any  データ＝" + m1.any(str1, "MD2", ":") );
 *</pre>
 *<pre>
 * MD5のみを要求したいのなら
 *
 * (1)インスタンスを作成
 * HashMd5 m1 = new HashMd5()
 *
 * (2)md5関数でデータを求める
 * String result = m1.md5(string)
 * または
 * String result = m1.md5(string, pause)
 *
 * pauseは１バイト毎の間に挿入する文字列を指定する
 *
 * つまり　　":"　を指定すると　07:1a:...　みたいになる
 *</pre>
 *****************************************************************************************/
public class HashMd5 {

	/**
	 * These fields are overwritten by every hash call.
	 */
	private String wk2;
	private byte[] digest;

	/*******************************************************************
	 * MD5でハッシュ値を作成。<br>
	 *
	 * <br>
	 * [java.securityを使用]
	 *
	 * @param inData		元データ
	 * @return					ハッシュ値
	 *******************************************************************/
	public String md5(String inData) {
		// Without pause, MD5 gives 32 hex digits.
		return hash(inData, "MD5", "");
	}

	/*******************************************************************
	 * MD5でハッシュ値を作成。<br>
	 *
	 * <br>
	 * [java.securityを使用]
	 *
	 * @param inData		元データ
	 * @param pause		区切り指定文字
	 * @return					ハッシュ値
	 *******************************************************************/
	public String md5(String inData, String pause) {
		return hash(inData, "MD5", pause);
	}

	/*******************************************************************
	 * SHA1でハッシュ値を作成。<br>
	 *
	 * <br>
	 * [java.securityを使用]
	 *
	 * @param inData		元データ
	 * @return					ハッシュ値
	 *******************************************************************/
	public String sha1(String inData) {
		// Without pause, SHA1 gives 40 hex digits.
		return hash(inData, "SHA1", "");
	}

	/*******************************************************************
	 * SHA1でハッシュ値を作成。<br>
	 *
	 * <br>
	 * [java.securityを使用]
	 *
	 * @param inData		元データ
	 * @param pause		区切り指定文字
	 * @return					ハッシュ値
	 *******************************************************************/
	public String sha1(String inData, String pause) {
		return hash(inData, "SHA1", pause);
	}

	/*******************************************************************
	 * anyでハッシュ値を作成。<br>
	 *
	 * <br>
	 * [java.securityを使用]
	 * MessageDigestで扱えるアルゴリズム名を指定する
	 *
	 * @param inData		元データ
	 * @param any			ハッシュ値算出指定文字
	 * @return					ハッシュ値
	 *******************************************************************/
	public String any(String inData, String any) {
		return hash(inData, any, "");
	}

	/*******************************************************************
	 * anyでハッシュ値を作成。<br>
	 *
	 * <br>
	 * [java.securityを使用]
	 * MessageDigestで扱えるアルゴリズム名を指定する<br>
	 * pauseを入れると間に指定された文字が挟まれる。<br>
	 *
	 * @param inData		元データ
	 * @param any			ハッシュ値算出指定文字
	 * @param pause		区切り指定文字
	 * @return					ハッシュ値
	 *******************************************************************/
	public String any(String inData, String any, String pause) {
		return hash(inData, any, pause);
	}

	/************************************************************
	 * ハッシュ値を作成実行。<br>
	 *
	 * [java.securityを使用]
	 *
	 * @param inData										入力データ
	 * @param type										アルゴリズム（"MD5", "SHA1" など）
	 * @param pause										区切り指定文字
	 * @return													ハッシュ文字列（エラー時はnull）
	 ************************************************************/
	private String hash(String inData, String type, String pause) {

		try {
			// アルゴリズム指定
			MessageDigest md = MessageDigest.getInstance(type);
			md.reset();

			// 引数の文字列に対するハッシュ値を計算
			md.update(inData.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			digest = md.digest();
		} catch (Exception err) {
			System.out.println("[HashMd5/hash:Error 01]=" + err);
			return null;
		}

		// 計算されたハッシュ値を16進文字列で表示
		StringBuffer buf2 = new StringBuffer(50);
		wk2 = "";
		// j marks the last byte, so pause goes only between bytes. A 16-byte MD5 with ":" gives 32
		// hex digits plus 15 separators, 47 characters in all.
		int j = digest.length - 1;
		for(int i=0; i < digest.length; i++) {
			// &0xff maps a negative byte into 0..255, so -1 becomes "ff". One-digit results get a
			// leading zero, so 7 becomes "07" and every byte yields two digits.
			wk2 = Integer.toHexString(digest[i]&0xff);
			if ( wk2.length() == 1) {
				buf2.append('0').append(wk2);
			} else {
				buf2.append(wk2);
			}
			if (pause != "" && i != j) buf2.append(pause);
		}
		return buf2.toString();
	}
}
