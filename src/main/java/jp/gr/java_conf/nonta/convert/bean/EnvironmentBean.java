package jp.gr.java_conf.nonta.convert.bean;

import jp.gr.java_conf.nonta.util.FileGet1;
import jp.gr.java_conf.nonta.util.FilePut1;

/**
 * 通常設定定義 Bean クラス
 *
 */
public class EnvironmentBean {

	/**
	 * Strings start as "" rather than null, so the getters return null only after a setter was
	 * given null.
	 */
	private String title = "";				// タイトル
	private String inPath = "";				// 入力ディレクトリ
	private String outPath = "";			// 出力ディレクトリ
	private String fileExt = "";			// ファイル拡張子 
	/**
	 * inCode and outCode are 1-based positions in FileGet1.encodeList and FilePut1.encodeList. The
	 * default 0 lies outside both lists.
	 */
	private int inCode = 0;					// 入力コード
	private int outCode = 0;				// 出力コード
	private boolean checkEach = false;		// サブディレクトリのチェックをするかどうか

	private boolean crLf1 = true;			// 改行コードを変換するかどうか
	private boolean crLf2 = true;			// 改行コードを変換するかどうか

	private boolean keepTime = true;		// タイムスタンプを保持するかどうか
	private boolean addBOM = false;			// BOMを追加するかどうか
	
	
	/**
	 * 通常設定情報を出力する
	 */
	public String toString() {
		String string = null;
		try {
			// Code n maps to list element n-1, so code 1 shows the first entry. A code of 0, a
			// negative one or one past the list end throws, and the catch prints "?" for both
			// codes even if only one is out of range.
			string = 
				 "EnvironmentBean:title=" + title + ",inPath=" + inPath + ",outPath=" + 
					outPath + ",fileExt:" + fileExt + ",inCode:" +
					FileGet1.encodeList[inCode-1] + ",outCode:" + 
					FilePut1.encodeList[outCode-1] +
					",checkEach:" + checkEach + ",CRLF1=" + crLf1 + ",CRLF2=" +crLf2 +
					",KeepTime=" + keepTime + ",BOM=" + addBOM;
		}
		catch(Exception ee) {
			// コードの番号が範囲外の場合は "?" を表示する
			string = 
				 "EnvironmentBean:title=" + title + ",inPath=" + inPath	+
				 		",outPath=" +	outPath + ",fileExt:" + fileExt +
				 		",inCode:" + "?" +
					",outCode:" + "?" +
					",checkEach:" + checkEach +
					",CRLF:" + crLf1 + ",CRLF2=" + crLf2 + ",KeepTime=" + keepTime +
					",BOM=" + addBOM;
		}
		return string;
	}

	
	/**
	 * @return addBOM を戻します。
	 */
	public boolean isAddBOM() {
		return addBOM;
	}
	
	
	/**
	 * @param addBOM addBOM を設定。
	 */
	public void setAddBOM(boolean addBOM) {
		this.addBOM = addBOM;
	}
	
	
	/**
	 * @return checkEach を戻します。
	 */
	public boolean isCheckEach() {
		return checkEach;
	}
	
	
	/**
	 * @param checkEach checkEach を設定。
	 */
	public void setCheckEach(boolean checkEach) {
		this.checkEach = checkEach;
	}
	
	
	/**
	 * @return crLf1 を戻します。
	 */
	public boolean isCrLf1() {
		return crLf1;
	}
	
	
	/**
	 * @param crLf1 crLf1 を設定。
	 */
	public void setCrLf1(boolean crLf1) {
		this.crLf1 = crLf1;
	}
	
	
	/**
	 * @return crLf2 を戻します。
	 */
	public boolean isCrLf2() {
		return crLf2;
	}
	
	
	/**
	 * @param crLf2 crLf2 を設定。
	 */
	public void setCrLf2(boolean crLf2) {
		this.crLf2 = crLf2;
	}
	
	
	/**
	 * @return fileExt を戻します。
	 */
	public String getFileExt() {
		return fileExt;
	}
	
	
	/**
	 * @param fileExt fileExt を設定。
	 */
	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}
	
	
	/**
	 * @return inCode を戻します。
	 */
	public int getInCode() {
		return inCode;
	}
	
	
	/**
	 * @param inCode inCode を設定。
	 */
	public void setInCode(int inCode) {
		// No range check is made here. An out-of-range code only shows up as "?" in toString.
		this.inCode = inCode;
	}
	
	
	/**
	 * @return inPath を戻します。
	 */
	public String getInPath() {
		return inPath;
	}
	
	
	/**
	 * @param inPath inPath を設定。
	 */
	public void setInPath(String inPath) {
		this.inPath = inPath;
	}
	
	
	/**
	 * @return keepTime を戻します。
	 */
	public boolean isKeepTime() {
		return keepTime;
	}
	
	
	/**
	 * @param keepTime keepTime を設定。
	 */
	public void setKeepTime(boolean keepTime) {
		this.keepTime = keepTime;
	}
	
	
	/**
	 * @return outCode を戻します。
	 */
	public int getOutCode() {
		return outCode;
	}
	
	
	/**
	 * @param outCode outCode を設定。
	 */
	public void setOutCode(int outCode) {
		this.outCode = outCode;
	}
	
	
	/**
	 * @return outPath を戻します。
	 */
	public String getOutPath() {
		return outPath;
	}
	
	
	/**
	 * @param outPath outPath を設定。
	 */
	public void setOutPath(String outPath) {
		this.outPath = outPath;
	}
	
	
	/**
	 * @return title を戻します。
	 */
	public String getTitle() {
		return title;
	}
	
	
	/**
	 * @param title title を設定。
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	
}
