/*
 * Writes text to a file in a chosen character encoding, optionally adding a configurable line
 * terminator to each string. Every open overload ends in open(String, String, boolean), which sets
 * up the buffered writer, the File used by getSize(), and the name reported by getAbsolutePath().
 * The put methods then write through that writer until close(). Failures are reported by return
 * value, with a message in result, instead of by exceptions. The CR/LF helpers turn the flags
 * collected while reading input into a terminator code, and makeDir creates a directory chain
 * before a file is opened in it.
 */
package jp.gr.java_conf.nonta.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * ファイル出力クラス。
 * 出力時の漢字コードは「MS932」「UTF-8」「EUC-JP」「ISO-2022-JP」
 * 「UTF-16LE」「UTF-16BE」「Shift_JIS」「ISO-8859-1」から選ぶ。
 * <br>(MS932、UTF_8、EUC_JP、ISO2022_JP、UTF_16LE、UTF_16BE、
 * SHIFT_JIS、ISO8859_1、encodeListを参照のこと）<br>
 * 勿論クラスをstaticにしてはいけない。<br>
 * マルチスレッドではopen/close/put/put/put... と処理すること。<br>
 * 特に複数スレッドから呼び出すことのないよう十分注意すること。<br>
 * コンストラクタなし。<br>
 */
public class FilePut1 {

	/**
	 * getClassNameNE() reads the frame of its caller, which is this class's static initializer, so
	 * the logger is named after this class. Only makeDir writes to it.
	 */
	private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

	private static final String C_SHIFT_JIS = "Shift_JIS";
	private static final String C_MS932 = "MS932";
	private static final String C_UTF_8 = "UTF-8";
	private static final String C_UTF_16LE = "UTF-16LE";
	private static final String C_UTF_16BE = "UTF-16BE";
	private static final String C_EUC_JP = "EUC-JP";
	private static final String C_ISO2022_JP = "ISO-2022-JP";
	private static final String C_ISO8859_1 = "ISO-8859-1";

	public static final int C_CRLF = 1;
	public static final int C_LF = 2;
	public static final int C_CR = 3;
	public static final String[] crCodeList = { "C/R,L/F", "L/F", "C/R" };

	/**
	 * setCRLF keeps crlfCode and crlfData paired; put() uses only crlfData.
	 */
	private int crlfCode = C_CRLF;
	private String crlfData = "\r\n"; // 初期値はCRLF
	private static final String CR = "\r";
	private static final String LF = "\n";
	/**
	 * When true, put(String) adds crlfData to each string. put(String, int) ignores this flag.
	 */
	private boolean addLF = true; // 改行付加 true=付加する

	public static final String[] encodeList = { C_MS932, C_UTF_8, C_EUC_JP, C_ISO2022_JP, C_UTF_16LE, C_UTF_16BE,
			C_SHIFT_JIS, C_ISO8859_1
	};
	public static final int MS932 = 1;
	public static final int UTF_8 = 2;
	public static final int EUC_JP = 3;
	public static final int ISO2022_JP = 4;
	public static final int UTF_16LE = 5;
	public static final int UTF_16BE = 6;
	public static final int SHIFT_JIS = 7;
	public static final int ISO8859_1 = 8;

	private OutputStreamWriter outfileStream = null;
	private BufferedWriter outfile = null;
	private String result = null;
	private File outfileF = null;
	/**
	 * open sets this before it tries to open the file, so it holds the requested name even when
	 * open fails.
	 */
	private String oufileName = "not open";

	/**
	 * ファイルをオープンする。
	 * 
	 * @param fileName オープンさせるファイル名をフルパスで指定する
	 * @param code     文字コード=MS932,UTF_8,EUC_JP,ISO2022_JP,UTF_16LE,UTF_16BE,SHIFT_JIS,ISO8859_1
	 * 
	 * @return 戻り値は0(正常)又は-1(異常)
	 */
	public int open(String fileName, int code) {
		return open(fileName, code, false);
	}

	public int open(String fileName, int code, boolean appendMode) {
		String codeType;
		// Every matching case overwrites this default, and an unknown number returns -1 below.
		codeType = C_SHIFT_JIS; // SHIFT_JISを使う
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
		// There is no auto-detect number for output, so 9 also lands here.
		default:
			result = "file code指定エラー";
			return -1;
		}
		return open(fileName, codeType, appendMode);
	}

	/**
	 * ファイルをオープンする。
	 * 
	 * @param fileName オープンさせるファイル名をフルパスで指定する
	 * @param codeType 文字コード。String。util.FilePut1 の encodeListを指定すること。
	 * 
	 * @return 戻り値は0(正常)又は-1(異常)
	 */
	public int open(String fileName, String codeType) {
		return open(fileName, codeType, false);
	}

	public int open(String fileName, String codeType, boolean appendMode) {
		// The name is stored before the open attempt, so getAbsolutePath() still reports it after
		// a failure.
		oufileName = fileName;
		try {
			"".getBytes(codeType);	// 未対応の文字コード名はファイルを開く前に例外（切り詰めない）
			// With appendMode false an existing file is truncated; with true, writing continues at
			// its end.
			outfileStream = new OutputStreamWriter(new FileOutputStream(fileName, appendMode), codeType);
			outfile = new BufferedWriter(outfileStream);
			// This File is used only for the size and the absolute path; it does not open the file
			// again.
			outfileF = new File(fileName);
			return 0;
		} catch (IOException e) {
			result = "file Open Error " + e;
			return -1;
		}
	}

	/**
	 * ファイルをクローズする。
	 * 
	 * @param なし
	 * 
	 * @return 戻り値は0(正常)又は-1(異常)
	 */
	public int close() {
		try {
			if (outfile != null) {
				// The fields are set to null so that a second close() does nothing and returns 0,
				// and getAbsolutePath() falls back to the stored name.
				outfile.close();
				outfile = null;
			}
			if (outfileStream != null) {
				outfileStream.close();
				outfileStream = null;
			}
			outfileF = null;
			return 0;
		} catch (IOException e) {
			result = "file Close Error " + e;
			return -1;
		}
	}

	/**
	 * ファイルに文字列を出力する。改行付加が指定されていれば末尾に改行コードを付加する。
	 * 
	 * @param buffer 出力する文字列
	 */
	public int put(String buffer) {
		try {
			if (addLF) {
				// The terminator is joined to the text so each line takes one write call. Success
				// returns 1, not the 0 that open and close return.
				outfile.write(buffer + crlfData);
			} else {
				outfile.write(buffer);
			}
			return 1;
		} catch (IOException e) {
			result = "file I/O Error " + e;
			return -1;
		}
	}

	public int put(String buffer, int length) {
		try {
			// Writes the first length characters of buffer, with no terminator whatever addLF
			// holds.
			outfile.write(buffer, 0, length);
			return 1;
		} catch (IOException e) {
			result = "file I/O Error " + e;
			return -1;
		}
	}

	/**
	 * ファイルのサイズを返す。
	 * 
	 * @return ファイルの長さをbyte単位で返す。フラッシュを行っての大きさ。
	 */
	public long getSize() {
		try {
			// The flush pushes buffered characters into the file so the length counts them. A
			// flush error is ignored, and the size written so far is returned.
			this.outfile.flush();
		} catch (IOException e) {
		}
		return this.outfileF.length();
	}

	/**
	 * 結果テキストを取得する
	 * 
	 * @return 結果テキスト
	 */
	public String getResult() {
		return result;
	}

	/**
	 * 現在のCR/LFコードを返す。
	 * 
	 * @return CR/LFコードを整数値で返す。
	 */
	public int getCRLF() {
		return this.crlfCode;
	}

	/**
	 * 出力時のCR/LFコードを変更する。
	 * 
	 * @param crlf CR/LFコードを指定する
	 */
	public void setCRLF(int crlf) {
		// crlfCode is stored even when the value is none of the three codes; in that case crlfData
		// keeps its previous terminator.
		this.crlfCode = crlf;
		if (crlf == C_CRLF) {
			crlfData = "\r\n";
		} else if (crlf == C_CR) {
			crlfData = "\r";
		} else if (crlf == C_LF) {
			crlfData = "\n";
		}
	}

	public boolean isAddLF() {
		return addLF;
	}

	/**
	 * 改行出力を付加するかどうかを指定する。
	 * 
	 * @param addLF true:付加する/false:付加しない
	 */
	public void setAddLF(boolean addLF) {
		this.addLF = addLF;
	}

	/**
	 * 入力ファイルのCR/LFコードに合わせてCR/LFコードを取得する。
	 * 
	 * @param newLineCR CRを使うか
	 * @param newLineLF LFを使うか
	 * 
	 * @return CR/LFコードを整数値で返す。
	 */
	public int getCRLFCode(boolean newLineCR, boolean newLineLF) {
		int crlf = 0;
		// Both flags give CRLF, only CR gives CR, and only LF gives LF. Neither flag also gives
		// CRLF, so the result is always 1..3 and is a valid crCodeList position.
		if (newLineCR && newLineLF) {
			crlf = C_CRLF;
		} else if (newLineCR) {
			crlf = C_CR;
		} else if (newLineLF) {
			crlf = C_LF;
		} else {
			crlf = C_CRLF;
		}
		return crlf;
	}

	/**
	 * 入力ファイルのCR/LFコードに合わせてCR/LFコードを取得する。
	 * 
	 * @param newLineCR CRを使うか
	 * @param newLineLF LFを使うか
	 * 
	 * @return CR/LFコードを文字列で返す。
	 */
	public String getCRLFName(boolean newLineCR, boolean newLineLF) {
		int crLfCode = getCRLFCode(newLineCR, newLineLF);
		// The codes start at 1 while crCodeList starts at 0, so C_LF (2) gives "L/F".
		return crCodeList[crLfCode - 1];
	}

	/**
	 * CR/LF名を返す。
	 * 
	 * @param crLfCode 入力ファイルCR/LFコード
	 * @return String CRLF名
	 */
	public String getCRLFName(int crLfCode) {
		// crLfCode must be 1..3 for this lookup to succeed.
		return crCodeList[crLfCode - 1];
	}

	/**
	 * ディレクトリ作成<br>
	 * すでに存在していたら何もしない。<br>
	 * 途中のディレクトリも自動的に作成する。<br>
	 * 
	 * @param pathIn パス名
	 * @return true=成功、false=フォルダなし
	 */
	public boolean makeDir(String pathIn) {
		boolean result = true;
		String userTop = PathRegulator.dir(pathIn);
		log.trace("ディレクトリ作成:userTop=" + userTop);
		File userTopDir = new File(userTop);
		// A directory that already exists returns true with no change to the file system.
		if (userTopDir.exists() && userTopDir.isDirectory()) {
			result = true;
			log.trace("userTop:当該ディレクトリは既に在ります。");
		} else {
			String pathSep = PathRegulator.getPathSeparator();
			// Separators are turned into '/' so a single split works, and the pieces are joined
			// again with pathSep.
			String path = userTop.replace(pathSep, "/");
			String[] pathWK = null;
			String path2 = "";
			File fileWK;
			pathWK = path.split("/");
			log.trace("path=" + path + ",path要素=" + DumpData.out((Object) pathWK) + ",pathSep=" + pathSep);
			for (int i = 0; i < pathWK.length; i++) {
				// The separator is added even before an empty piece, so a leading '/' survives.
				// With '/' as pathSep, "/a/b" splits into "", "a" and "b" and builds "/a", then
				// "/a/b".
				if (i > 0) {
					path2 += pathSep;
				}
				if (pathWK[i].length() != 0) {
					path2 += pathWK[i];
					// Windows ドライブ名のみの場合はスキップする
					if (!((path2.length() == 2) && path2.endsWith(":") && (i == 0))) {
						fileWK = new File(path2);
						if (fileWK.exists() && fileWK.isDirectory()) {
							log.trace("path作成ループ:パス名=" + path2 + ",結果=有り");
						} else {
							// A failed mkdir is only logged; the final existence check below alone
							// decides the result.
							if (!fileWK.mkdir()) {
								log.trace("path作成ループ:パス名=" + path2 + ",結果=無し、作成");
							}
							log.trace("path作成ループ:パス名=" + path2 + ",結果=無し、作成成功");
						}
					}
				}
			}
			fileWK = new File(path2);
			// The method returns true only if the full path now exists as a directory.
			if (fileWK.exists() && fileWK.isDirectory()) {
				log.trace("path作成ループ:パス名=" + path2 + ",最終結果=有り");
				result = true;
			} else {
				log.trace("path作成ループ:パス名=" + path2 + ",最終結果=無し");
				result = false;
			}
		}
		return result;
	}

	/**
	 * ファイルオブジェクトから絶対パス名を返す。
	 * <br>
	 * オブジェクトに設定されていないときはopen()で指定したファイル名を返す<br>
	 * 
	 * @return ファイル名
	 */
	public String getAbsolutePath() {
		if (this.outfileF != null) {
			return this.outfileF.getAbsolutePath();
		}
		return oufileName;
	}
}
