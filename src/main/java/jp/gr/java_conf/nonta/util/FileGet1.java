/*
 * Reads a text file in a chosen character encoding, returning either whole lines, lines with one
 * LF appended, or fixed-size runs of characters. open(int) turns an encoding number into a charset
 * name and passes it to open(String), which builds the reader that every read method uses, so an
 * open must succeed before any read. Methods do not throw: they return -1 or null and leave a
 * message in result for getResult(). get1() records in two flags which line terminators it has
 * met, so a caller can choose a matching line ending for output.
 */
package jp.gr.java_conf.nonta.util;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * ファイル入力クラス。ファイル内容はreadLine()で１行ずつ取り込む。<br>
 * 入力時のコードは「MS932」、「UTF-8」、「EUC-JP」、「ISO-2022-JP」、「UTF-16LE」、「UTF-16BE」、「Shift_JIS」、「ISO-8859-1」をサポート。<br>
 * （C_MS932、C_UTF_8、C_EUC_JP、C_ISO2022_JP、C_UTF_16LE、C_UTF_16BE、C_SHIFT_JIS、C_ISO8859_1を参照のこと）<br>
 * 文字コードを自動判定する「JISAutoDetect」も指定可能（JISAutoDetect）。<br>
 * get1()では改行コードはCR、CRLF、LFをすべて改行と見なす。<br>
 * 一度CRを検出した後はLFを無視する。<br>
 * コンストラクタなし。
 */
public class FileGet1 {

	public static final String C_SHIFT_JIS = "Shift_JIS";
	public static final String C_MS932 = "MS932";
	public static final String C_UTF_8 = "UTF-8";
	public static final String C_UTF_16LE = "UTF-16LE";
	public static final String C_UTF_16BE = "UTF-16BE";
	public static final String C_EUC_JP = "EUC-JP";
	public static final String C_ISO2022_JP = "ISO-2022-JP";
	public static final String C_ISO8859_1 = "ISO-8859-1";
	public static final String C_JISAUTO = "AutoDetect";
	/**
	 * Each name here is accepted by open(String), which rewrites C_JISAUTO to the charset name
	 * JISAutoDetect.
	 */
	public static final String[] encodeList = { C_MS932, C_UTF_8, C_EUC_JP, C_ISO2022_JP, C_UTF_16LE, C_UTF_16BE,
			C_SHIFT_JIS, C_ISO8859_1, C_JISAUTO };

	public static final int MS932 = 1;
	public static final int UTF_8 = 2;
	public static final int EUC_JP = 3;
	public static final int ISO2022_JP = 4;
	public static final int UTF_16LE = 5;
	public static final int UTF_16BE = 6;
	public static final int SHIFT_JIS = 7;
	public static final int ISO8859_1 = 8;
	public static final int JISAutoDetect = 9;

	private InputStreamReader infileStream = null;
	private BufferedReader infile = null;
	/**
	 * get(int) reuses this for each run of characters and clears it at the start of every call.
	 */
	private final StringBuffer buffer = new StringBuffer(1024);
	private String result = null;
	private final StringBuffer Buff1 = new StringBuffer();
	/**
	 * get1() sets these when it reads a CR or LF. Only open(int) resets them, so they cover every
	 * line read since that call.
	 */
	private boolean newLineCR = false;
	private boolean newLineLF = false;

	public static final int C_CRLF = 1;
	public static final int C_LF = 2;
	public static final int C_CR = 3;
	public static final String[] crCodeList = { "C/R,L/F", "L/F", "C/R" };

	private final char LF = '\n';
	private final char CR = '\r';

	/**
	 * ファイルをオープンする。 文字コードは番号で指定する。
	 * 
	 * @param fileName オープンさせるファイル名をフルパスで指定する
	 * @param code     文字コード番号（MS932～JISAutoDetect）
	 * 
	 * @return 戻り値は0(正常)又は-1(異常)
	 */
	public int open(String fileName, int code) {
		String codeType;
		codeType = C_SHIFT_JIS;
		switch (code) {
		case MS932:
			codeType = C_MS932;
			break;
		case UTF_8:
			codeType = C_UTF_8;
			break;
		case EUC_JP:
			codeType = C_EUC_JP;
			break;
		case ISO2022_JP:
			codeType = C_ISO2022_JP;
			break;
		case UTF_16LE:
			codeType = C_UTF_16LE;
			break;
		case UTF_16BE:
			codeType = C_UTF_16BE;
			break;
		case SHIFT_JIS:
			codeType = C_SHIFT_JIS;
			break;
		case ISO8859_1:
			codeType = C_ISO8859_1;
			break;
		case JISAutoDetect:
			codeType = "JISAutoDetect";
			break;
		// Numbers outside 1..9 fail here, before any file is touched.
		default:
			result = "file code指定エラー";
			return -1;
		}
		// The flags are reset before opening so that a new file starts with no terminator seen;
		// calling open(String) directly does not reset them.
		newLineCR = false;
		newLineLF = false;
		return open(fileName, codeType);
	}

	public int open(String fileName, String codeType) {
		// This local shadows the result field: it holds the return code, while this.result holds
		// the error message.
		int result;
		if (C_JISAUTO.equals(codeType))
			codeType = "JISAutoDetect";
		try {
			new String(new byte[0], codeType);	// 未対応の文字コード名はファイルを開く前に例外
			infileStream = new InputStreamReader(new FileInputStream(fileName), codeType);
			infile = new BufferedReader(infileStream);
			result = 0;
		} catch (IOException e) {
			result = -1;
			this.result = "Open Error " + e;
		}
		return result;
	}

	/**
	 * ファイルをクローズする。クローズの処理は例外処理が絡むので独立させた.
	 * 指定したファイルがオープンされていた場合は クローズする。
	 * 
	 * @param なし
	 * 
	 * @return 戻り値は0(正常)、-1(入出力エラー)、 -2(その他の例外)
	 */
	public int close() {
		int r;
		try {
			// The buffered reader is closed before the reader it wraps.
			if (infile != null)
				infile.close();
			if (infileStream != null)
				infileStream.close();
			r = 0;
		} catch (IOException e) {
			r = -1;
			this.result = "Close Error " + e;
		} catch (Throwable e) {
			r = -2;
			this.result = "Close Exception " + e;
		}
		return r;
	}

	/**
	 * ファイルを入力し文字バッファに返す。
	 * 
	 * @param なし
	 * 
	 * @return 戻り値が 「null」の場合はエラーか、もしくはファイルENDを示す。 get()はファイルの最後までくるとファイルを自動的にクローズする。
	 */
	public String get() {
		try {
			String buffer;
			// readLine() strips a CR, LF or CRLF, so the returned line has no terminator.
			if ((buffer = infile.readLine()) != null) {
				return buffer;
			}
			// The reader is closed at end of file. Any later call makes readLine() throw, which
			// goes through the IOException branch and also returns null.
			close();
			return null;
		} catch (EOFException e) {
			result = "Input file End";
			close();
			return null;
		} catch (IOException e) {
			result = "Input file I/O Error " + e;
			close();
			return null;
		}
	}

	/**
	 * ファイルを入力し文字列バッファに返す。 改行コードは１つだけ付け足す。
	 * 
	 * @param なし
	 * 
	 * @return 戻り値が 「null」の場合はエラーか、もしくはファイルENDを示す。
	 */
	public String get1() {
		Buff1.setLength(0);
		int int1 = 0;
		char ch1;
		while (true) {
			try {
				if ((int1 = infile.read()) == -1) {
					break;
				}
				ch1 = (char) int1;
				// A CR ends the line at once. An LF that follows it is read and skipped on the
				// next call.
				if (ch1 == CR) {
					newLineCR = true;
					return Buff1.toString() + LF;
				} else if (ch1 == LF) {
					newLineLF = true;
					// newLineCR stays true for the rest of the file, so every later LF is skipped,
					// not only the one right after a CR. For example, "a\r\nb\n" gives "a\n", then
					// "b" with no LF at end of file.
					if (newLineCR == true) {
						continue;
					} else {
						return Buff1.toString() + LF;
					}
				}
				Buff1.append(ch1);
			} catch (IOException e) {
				// Unlike get(), an I/O error here leaves result unchanged and does not close the
				// file.
				return null;
			}
		}
		// データが残っていたら
		if (Buff1.length() > 0) {
			return Buff1.toString();
		}
		return null;
	}

	/**
	 * 指定文字数まで文字を入力して返す。
	 * 
	 * @param length 取り込み最大指定文字数
	 * 
	 * @return 戻り値が 「null」の場合はエラーか、もしくはファイルENDを示す。
	 */
	public String get(int length) {
		this.buffer.setLength(0);
		int ch;
		int count = 0;
		try {
			while (true) {
				ch = infile.read();
				if (ch == -1) {
					if (count > 0) {
						return this.buffer.toString();
					} else {
						break;
					}
				}
				this.buffer.append((char) ch);
				count++;
				// The check comes after the increment, so a length of 0 or less never matches and
				// the whole rest of the file comes back in one string. A length of 3 on "abcde"
				// gives "abc", then "de", then null.
				if (count == length) {
					return this.buffer.toString();
				}
			}
			// This is reached only when end of file comes before this call has read any character.
			close();
			return null;
		} catch (EOFException e) {
			result = "Input file End";
			close();
			return null;
		} catch (IOException e) {
			result = "Input file I/O Error " + e;
			close();
			return null;
		}
	}

	public String getResult() {
		return this.result;
	}

	public boolean isNewLineCR() {
		return newLineCR;
	}

	public boolean isNewLineLF() {
		return newLineLF;
	}

}
