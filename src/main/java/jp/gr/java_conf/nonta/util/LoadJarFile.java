/*
 * Adds each .jar file found in a directory to the system class loader's search path while the
 * program runs. load lists the directory and hands every entry to loadJar, which skips names not
 * ending in .jar and records each URL it adds in jarNameList.
 */
package jp.gr.java_conf.nonta.util;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

public class LoadJarFile {
	private boolean debug = false; // デバッグログフラグ
	/**
	 * Kept across calls, and load returns this same list, so repeated loads add to it.
	 */
	private final ArrayList<String> jarNameList = new ArrayList<String>();	// ロードに成功したJARファイル名を格納するリスト

	/**
	 * 指定したライブラリファイル(JAR)の一覧を読み込んでクラスロードします。
	 * クラスロードに失敗した場合は標準出力に表示します。
	 * ロードした JAR ファイルの一覧を返します。
	 * @param libDir ロードするJARファイルの格納ディレクトリ
	 */
	public ArrayList<String> load(String libDir) {
		File libFile = new File(libDir);
		if (libFile.isDirectory()) {
			if (debug)
				System.out.println("LIBディレクトリが見つかりました：DIR="+libFile.getAbsolutePath().toString());
			File[] jarFiles = libFile.listFiles();
			// A null listing stops the loop. A failure on one file is printed and the loop goes on
			// to the next.
			for (int i=0; jarFiles != null && i<jarFiles.length; i++) {
				// JARをクラスパスに追加する
				try { loadJar(jarFiles[i].toURI().toURL());
				} catch (Exception e) {
					System.out.println("クラスの動的追加でException：e="+e.toString());
				}
			}
		} else {
			if (debug)
				System.out.println("LIBディレクトリが見つかりません：DIR="+libFile.getAbsolutePath().toString());
		}
		return jarNameList;
	}
	
	/**
	 * JARのクラスをクラスパスに動的に追加する
	 */
	@SuppressWarnings("rawtypes")
	private void loadJar(URL url) throws Exception {
		Method method;
		String urlWk = url.toString().toLowerCase();
		// The check ignores case. A directory's URL ends with "/", so subdirectories are skipped.
		if (!urlWk.endsWith(".jar")) {
			if (debug)
				System.out.println("JAR Load:URL=" +url +"[jarファイルでは無いのでロードしません]");
			return;
		} else {
			if (debug)
				System.out.println("JAR Load:URL=" +url);
		}
		
		ClassLoader classLoader = ClassLoader.getSystemClassLoader();
		// addURL is protected on URLClassLoader, so it is reached by reflection. If the system
		// class loader is not a URLClassLoader, invoke throws, load prints the exception, and the
		// URL is not recorded.
		Class clazz = URLClassLoader.class;
		// 保護されたメソッド addURL()を使用するため
		method = clazz.getDeclaredMethod("addURL", new Class[] {
				URL.class
		});
		// 保護されたメソッド addURL()から保護を除外
		method.setAccessible(true);
		// classLoader の addURL()を強制的に呼び出す
		method.invoke(classLoader, new Object[] { url });

		// JAR クラスロードに成功→ファイル名を保存
		jarNameList.add(url.toString());
	}

	/**
	 * デバッグフラグの状態を変更します。 <br>
	 * <code>true</code> ならデバッグログを出力します。<br>
	 * <code>false</code> なら抑制します。<br>
	 * 
	 * @param debug <code>true</code> or <code>false</code>
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

}
