package jp.gr.java_conf.nonta.convert.bean;

import jp.gr.java_conf.nonta.util.PathRegulator;

/**
 * 変換対象ファイル情報 Bean クラス
 *
 */
public class FileInfoBean {

	private String fileName = "";			// ファイル名
	private String pathName = "";			// ディレクトリ名(末尾の区切り文字なし)
	private long timeStamp = 0;				// 更新日時
	private long size = 0;					// ファイルサイズ(byte)


	/**
	 * ファイル情報を出力する
	 */
	public String toString() {
		return "FileInfoBean:fileName=" + fileName + ",pathName=" + pathName +
				",timeStamp=" + timeStamp + ",size=" + size;
	}


	/**
	 * @return ディレクトリ名＋区切り文字＋ファイル名 を戻します。
	 */
	public String getPathFileName() {
		return pathName + PathRegulator.getPathSeparator() + fileName;
	}


	/**
	 * @return fileName を戻します。
	 */
	public String getFileName() {
		return fileName;
	}


	/**
	 * @param fileName fileName を設定。
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}


	/**
	 * @return pathName を戻します。
	 */
	public String getPathName() {
		return pathName;
	}


	/**
	 * @param pathName pathName を設定。
	 */
	public void setPathName(String pathName) {
		this.pathName = pathName;
	}


	/**
	 * @param timeStamp timeStamp を設定。
	 */
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}


	/**
	 * @param size size を設定。
	 */
	public void setSize(long size) {
		this.size = size;
	}

}
