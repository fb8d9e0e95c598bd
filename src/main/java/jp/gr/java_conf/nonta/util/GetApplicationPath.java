/*
 * Works out the application directory once per JVM and publishes it as the system property
 * app.current.path, which getAppPath() and changeAppPath() use to build paths. getProperties()
 * takes the first source found among the java.application.path property, an existing
 * app.current.path, the location this class was loaded from, and the working directory. The
 * resolution state and the debug log are static, so all instances share them. Messages logged
 * before the log file's directory is known are held in buff and written once it is. Debug output
 * goes to standard output and to a UTF-8 log file, and only when debugSw is set.
 */
package jp.gr.java_conf.nonta.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 *
 * アプリケーションパス名を取得するクラス
 *
 * 下記のプロパティを参照⇒登録する。<br>
 * （１）java.application.path＝アプリケーションパス<br>
 * （２）app.current.path＝アプリケーションパス（この値が登録された場合は一度だけ実行される）<br>
 * 登録は必ず最初に行う。<br>
 * さらにこのクラスではLog4jを使用せず独自のLog出力を行う。<br>
 */
public class GetApplicationPath {
	/**
	 * This is filled only when listAllSw is set, from java.class.path split on the path separator.
	 */
	private String[] pathArray = null;

	private boolean debugSw = false;
	private boolean listAllSw = false;
	/**
	 * startSw records that the start banner was written. enableSw switches logOutPut from
	 * buffering to writing to the file. Both are static, so each takes effect once per JVM.
	 */
	private static boolean startSw = false;
	private static boolean enableSw = false;
	private final static ArrayList<String> buff = new ArrayList<String>();
	/**
	 * This holds a bare file name until getProperties() adds the application directory in front of
	 * it.
	 */
	private static String logFileName = "AppPathLog.txt";
	private static OutputStreamWriter outfileStream = null;
	private static BufferedWriter outfile = null;
	/**
	 * This is non-null once resolution has run, and both public methods check it so that
	 * getProperties() runs only once.
	 */
	private static String ApplicationPath = null;
	/**
	 * Counts how often the log has been opened, so the first open truncates the file and later
	 * opens append to it.
	 */
	private static int openedCounter = 0;

	public final static String APP_CURRENT_PATH_NAME = "app.current.path";
	public final static String APP_JAVA_PATH_NAME = "java.application.path";

	/** 
	 * コンストラクタ:ログを出すか出さないか（ログは「AppPathLog.txt」に出力 
	 */
	public GetApplicationPath(boolean debugSw) {
		this.debugSw = debugSw;
	}

	/**
	 * コンストラクタ:(ログを出さない場合）
	 *
	 */
	public GetApplicationPath() {
		debugSw = false;
	}

	/**
	 * アプリケーションパス名末尾に"/"を付けて取得する
	 * 
	 * @return アプリケーションパス名文字列
	 */
	public String getAppPath() {
		if (ApplicationPath == null)
			getProperties();
		String result = null;
		// The returned value is read from the system property on each call, not from
		// ApplicationPath.
		String appPath = System.getProperty(APP_CURRENT_PATH_NAME);
		if (appPath == null) {
			result = null;
		} else {
			result = PathRegulator.dir(appPath);
		}
		return result;
	}

	/**
	 *
	 * プロパティを取得・解析
	 *
	 */
	private void getProperties() {

		String pathSeparator = java.io.File.pathSeparator;
		String separator = java.io.File.separator;
		String className;
		debug("pathSeparator=" + pathSeparator + "  separator=" + separator);
		String appJavaPath = System.getProperty(APP_JAVA_PATH_NAME);
		String appCurPath = System.getProperty(APP_CURRENT_PATH_NAME);
		// An explicit java.application.path wins, then an existing app.current.path, and only then
		// the class location.
		if (appJavaPath != null) {
			debug(APP_JAVA_PATH_NAME + " が見つかりました。");
			debug("  パス(" + APP_JAVA_PATH_NAME + ")=" + appJavaPath);
		} else if (appCurPath != null) {
			appJavaPath = appCurPath;
			debug("既に " + APP_CURRENT_PATH_NAME + " に登録されています。");
			debug("  パス(" + APP_CURRENT_PATH_NAME + ")=" + appJavaPath);
		} else {
			try {
				debug("自クラス名とリソースからパスを取得します。");
				className = this.getClass().getName();
				debug("className=" + className);
				// パッケージ名とクラス名のドット[.]をスラッシュ[/]に置き換え、先頭にスラッシュを付け[.class]拡張子付加
				String resourceName = ("." + className).replace(".", "/") + ".class";
				debug("resourceName=" + resourceName);
				URL url = this.getClass().getResource(resourceName);
				debug("resource(URL)=" + url);
				// URL（ファイル名）のファイル名取り出し。
				String fileName = url.getFile();
				debug("fileName=" + fileName);
				// For ".../app/classes/jp/gr/java_conf/nonta/util/GetApplicationPath.class" this
				// cuts at the package path and leaves ".../app/classes". From a jar, getFile gives
				// "file:/.../app/lib/x.jar!/jp/...", so path1 becomes "file:/.../app/lib/x.jar!".
				int ix = fileName.lastIndexOf("/" + className.replace(".", "/"));
				String path1;
				if (ix > 0) {
					// パッケージ名分引いてしまう
					path1 = fileName.substring(0, ix);
				} else {
					path1 = fileName;
				}
				debug("path1=" + path1);
				// One more segment is dropped, giving the parent of the classes directory or the
				// directory that holds the jar: "/app/classes" becomes "/app", and
				// "file:/app/lib/x.jar!" becomes "file:/app/lib".
				ix = path1.lastIndexOf("/");
				String path2;
				if (ix > 0) {
					path2 = path1.substring(0, ix);
				} else {
					path2 = path1;
				}
				debug("path2=" + path2);
				// URL形式からはじめの「file:」をカット
				String fileHeader = "file:";
				if (path2.startsWith(fileHeader)) {
					path2 = path2.substring(fileHeader.length());
				}
				debug("path2'=" + path2);
				// Windowsの場合には最初の「/」はコロンを通すため追加されただけなので削除する
				String path3;
				// On Windows only, "/C:/app" becomes "C:/app". The check reads characters 2 and 3,
				// so the colon must come right after the drive letter.
				if (separator.equals("\\")
					&& path2.startsWith("/")
					&& path2.substring(2, 4).equals(":/")) {
					path3 = path2.substring(1);
				} else {
					path3 = path2;
				}
				debug("path3=" + path3);
				// URL形式なので、ここでデコードする（「+」は空白にしない）
				appJavaPath = URLDecoder.decode(path3.replace("+", "%2B"), StandardCharsets.UTF_8.name());
				debug("登録するappPath1=" + appJavaPath);
			} catch (Exception e) {
				debug("Exception1:" + e.toString());
				e.printStackTrace();
			}
		}
		if (appJavaPath == null) {
			// 上記のいずれにも該当しない場合カレントディレクトリを「.」で取得
			debug("カレントディレクトリからパスを取得します。");
			try {
				File file = new File("./");
				appJavaPath = file.getAbsolutePath();
				debug("登録するappPath=" + appJavaPath);
			} catch (Exception e) {
				debug("Exception3:" + e.toString());
				e.printStackTrace();
			}
		}
		// Only the class location above is a URL and is decoded there; a path from a property or
		// the working directory is used as it is.
		appJavaPath = PathRegulator.file(appJavaPath);
		// The property and ApplicationPath must both be set before getAppPath() is called two
		// lines below; otherwise that call would run getProperties() again.
		System.setProperty(APP_CURRENT_PATH_NAME, appJavaPath);
		ApplicationPath = appJavaPath; // 保存
		// The directory is added only once, because this code runs only while ApplicationPath is
		// null.
		logFileName = getAppPath() + logFileName;
		// 以下でログファイルをオープンさせる
		enableSw = true;
		// enableSw was set just before, so messages buffered so far now go to the log in the
		// application directory, and later debug calls write to it directly.
		writeBuff();

		// Log4j設定
		System.setProperty("log4j.defaultInitOverride", appJavaPath);
		System.setProperty("log4j.configuration", appJavaPath);

		// ログ出力
		if (isListAllSw()) {
			debug("===== GetApplicationPath システムプロパティリスト 開始 =====");
			for (Enumeration<Object> e = System.getProperties().keys(); e.hasMoreElements();) {
				String key = e.nextElement().toString();
				String value = System.getProperty(key);
				debug("list:key=" + key + " =" + value.replace("\n", "/n").replace("\r", "/r"));
			}
			String pathSep = System.getProperty("path.separator");
			String classPath = System.getProperty("java.class.path");
			if ((pathSep != null) && (classPath != null)) {
				pathArray = classPath.split(pathSep);
				debug("クラスパス配列：" + DumpData.out((Object) pathArray));
				String acp = new File(classPath).getAbsolutePath();
				debug("クラスパスpath：" + DumpData.out(acp));
			}
			debug("===== GetApplicationPath システムプロパティリスト 終了 =====");
		}
		// ログ終了
		debug("getAppPath()=" + getAppPath());
		String msg = "[\"Class GetApplicationPath\" information end]";
		debug(msg);
		// The log is closed when resolution ends; a later debug call opens it again in append
		// mode.
		fileClose();
	}

	/**
	 * 相対パスを絶対パスに変換する。
	 * 
	 * @param fileName 相対パス名
	 * @return 絶対パス名
	 */
	public String changeAppPath(String fileName) {
		if (ApplicationPath == null)
			getProperties();
		String result = "";
		// A leading drive letter and its colons are removed and backslashes become '/', but only
		// to decide between absolute and relative. "C:\data\a.txt" becomes "/data/a.txt", counts
		// as absolute, and the original fileName is normalized. "conf\a.txt" becomes "conf/a.txt"
		// and is joined to app.current.path.
		String wk1	= fileName.replaceAll("(^[A-Z]:+)|(^[a-z]:+)","").replace("\\","/");
		if (wk1.startsWith("/")) {
			result = PathRegulator.file(fileName);
			debug("絶対パスを正規化:in=" + fileName + ",result=" + result);
		} else {
			String wk2 = System.getProperty(APP_CURRENT_PATH_NAME);
			if (wk2 != null) {
				result = PathRegulator.file(wk2 + "/" + wk1);
				debug("System.getProperty():in=" + fileName + ",result=" + result);
			} else {
				result = PathRegulator.file(fileName);
				debug("相対パスを正規化:in=" + fileName + ",result=" + result);
			}
		}
		// This closes any log file that the debug calls above opened.
		fileClose();
		return result;
	}

	private void debug(String text) {
		String msg;
		if (debugSw) {
			// startSw is static, so the banner is printed once per JVM.
			if (!startSw) {
				msg = "[\"Class GetApplicationPath\" information strat]";
				System.out.println(msg);
				logOutPut(msg);
				startSw = true;
			}
			System.out.println("  " + text);
			logOutPut(text);
		}

	}

	private void logOutPut(String msg) {
		if (!debugSw)
			return;
		if (enableSw) {
			// The log is opened lazily. If the open fails, outfile stays null and filePut drops
			// the message.
			if (outfile == null)
				fileOpen();
			filePut(msg);
		} else {
			// Messages are held here until writeBuff() runs.
			buff.add(msg);
		}
	}

	private void writeBuff() {
		// With debugSw false, nothing is written and buff is left as it is.
		if (!debugSw)
			return;
		fileOpen();
		for (String msg : buff) {
			filePut(msg);
		}
		buff.clear();
	}

	private void fileOpen() {
		// outfile is static, so a log already opened by any instance is reused.
		if (this.outfile != null)
			return;
		try {
			boolean appendmode = false;
			// Only the first open truncates the log; every later open appends to it.
			if (openedCounter != 0)
				appendmode = true;
			openedCounter++;
			outfileStream =
				new OutputStreamWriter(new FileOutputStream(logFileName, appendmode), "UTF-8");
			outfile = new BufferedWriter(outfileStream);
		} catch (IOException e) {
		}
	}

	private void fileClose() {
		try {
			if (outfile != null) {
				outfile.close();
				outfile = null;
			}
			if (outfileStream != null) {
				outfileStream.close();
				outfileStream = null;
			}
		} catch (IOException e) {
		}

	}

	private void filePut(String buffer) {
		try {
			// Each message ends with CRLF, and write errors are ignored. A log that could not be
			// opened is skipped.
			if (outfile == null)
				return;
			outfile.write(buffer + "\r\n");
		} catch (IOException e) {
		}
	}

	/**
	 * @return debugSw
	 */
	public boolean isDebugSw() {
		return debugSw;
	}

	/**
	 * @param debugSw セットする debugSw
	 */
	public void setDebugSw(boolean debugSw) {
		this.debugSw = debugSw;
	}

	/**
	 * @return listAllSw
	 */
	public boolean isListAllSw() {
		return listAllSw;
	}

	/**
	 * @param listAllSw セットする listAllSw
	 */
	public void setListAllSw(boolean listAllSw) {
		this.listAllSw = listAllSw;
	}

}
