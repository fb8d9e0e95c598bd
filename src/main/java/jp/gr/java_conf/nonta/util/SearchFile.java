/*
 * Searches a directory tree depth first for a file by name, ignoring case. Every plain file in a
 * directory is checked before any subdirectory is entered, and subdirectories are searched
 * recursively in list order. The full path of the first match is returned, and null when nothing
 * matches or any exception occurs.
 */
package jp.gr.java_conf.nonta.util;

import java.io.File;

public class SearchFile {

	/**
	 * 指定された dirName ディレクトリ以下からファイルを再帰的に検索する。<br>
	 * @param dirName 入力元
	 * @param fileName ファイル名
	 * @return 見つかったファイルのフルパス。見つからない場合は null
	 */
	public static String search(String dirName,String fileName) {
		String inDirFullPath = null; // 入力ディレクトリパス
		File inputDir = null;
		String[] inputDirList = null;
		String sepa = File.separator;

		try {
			// 入力ディレクトリ名未入力の場合
			if (dirName.length() == 0) {
				// An empty name means the current directory; a null name throws, and the catch
				// then returns null.
				dirName = "." + sepa;
			}

			inputDir = new File(dirName);

			// 入力ディレクトリ フルパス
			inDirFullPath = inputDir.getCanonicalPath();
			putMessage("ファイル名検索：InputDir=" + inDirFullPath
					+ ",FileName=" + fileName);
			if (!inputDir.exists()) {
				String text = inDirFullPath + " は有りません";
				putMessage(text);
			}

			// 入力ディレクトリ ファイル名 一覧
			inputDirList = inputDir.list();
			// For a missing or unreadable directory, File.list returns null, and the resulting
			// exception is caught below, giving null.
			for (int i = 0; i < inputDirList.length; i++) {
				String inputFileName = null; // 入力ファイル名
				String inputFileFullPath = null; // 入力ファイルパス
				File inputFile = null;

				// 入力ファイルもしくはディレクトリ名
				inputFileName = inputDirList[i];
				// 入力ファイルのフルパス
				inputFileFullPath = inDirFullPath + sepa + inputFileName;
				// ファイルを取得
				inputFile = new File(inputFileFullPath);
				if (inputFile.isFile()) {
					// ファイルの場合
					putMessage("InputPath=" + inputFileFullPath);
					// 比較時は大小意識しない。
					if (inputFileName.toLowerCase().equals(fileName.toLowerCase())) {
						putMessage("ファイル名一致しました=" + inputFileFullPath);
						return inputFileFullPath;
					}
				}
				inputFile = null;
			}

			// ディレクトリのみ処理
			for (int i = 0; i < inputDirList.length; i++) {
				String inputFileName = null; // 入力ファイル名
				String inputFileFullPath = null; // 入力ファイルパス
				File inputFile = null;

				// 入力ファイルもしくはディレクトリ名
				inputFileName = inputDirList[i];
				// 入力ファイルのフルパス
				inputFileFullPath = inDirFullPath + sepa + inputFileName;
				// ファイルを取得
				inputFile = new File(inputFileFullPath);
				// A link back to this directory or one above it is not followed.
				if (inputFile.isDirectory()
						&& !new File(inDirFullPath).toPath().startsWith(inputFile.getCanonicalFile().toPath())) {
					putMessage("ディレクトリなので移動します Dir Name=" + inputFileFullPath);
					String dir = search(inputFileFullPath, fileName);
					putMessage("ディレクトリ戻りました Dir Name=" + inputFileFullPath + ",検索結果=" + dir);
					if( dir != null ){
						return dir;
					}
				}
				inputFile = null;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Discards its text, so the progress messages above produce no output.
	 */
	private static void putMessage(String txt) {
	}
}
