/*
 * Normalizes path strings: backslashes become /, the first %name% token is replaced by the
 * matching Java system property, separator runs collapse, and the result becomes a canonical
 * platform path. file and dir both go through getPath; changeCurrentPath builds on dir. The
 * separator cache and the system-path flag are static and shared by all callers, so isSystemPath
 * reflects only the latest getPath call.
 */
package jp.gr.java_conf.nonta.util;

import java.io.File;
import java.io.IOException;

/**
 * パスを正規化する。<br>
 * 区切り文字を / に揃えて余分な区切りを取り除き、%name% 形式のシステムプロパティを展開してから
 * 正規のパスに変換する。<br>
 */
public class PathRegulator {
	
	private static String pathSep = null;

	private static boolean systemPathSW = false;

	/**
	 * 指定されたファイル名を正規化する。<br>
	 * 末尾の / は取り除かれる。<br>
	 * @param path
	 * @return
	 */
	public static String file(String path) {
		if (path == null) {
			return path;
		}
		return getPath( path,false);
	}
	/**
	 * 指定されたディレクトリを正規化する。<br>
	 * 正規化後の文字列は常に区切り文字で終わる。<br>
	 * @param path
	 * @return
	 */
	public static String dir(String path) {
		if (path == null) {
			return path;
		}
		String tempDir = getPath( path,true);
		// Needed because getCanonicalPath drops a trailing separator, so "a/b/" comes back without
		// one.
		if( !tempDir.endsWith( pathSep ) ){
			tempDir = tempDir + pathSep;
		}
		return tempDir;
	}
	/**
	 * 指定されたパスを正規化する。<br>
	 * pathSW が false の場合は末尾の / を取り除く。<br>
	 * @param path
	 * @param pathSW
	 * @return
	 */
	private static String getPath(String path,boolean pathSW) {
		if( pathSep == null ){
			pathSep = PathRegulator.getPathSeparator();
		}
		systemPathSW = false;
		if (path == null) {
			return path;
		}
		String pathWK = path.replace( "\\", "/" );
	  	// システムパス（%abcd%形式）の変換
		int ix1 = pathWK.indexOf("%");
		// Only the first pair of % is examined, and an unset property leaves the text unchanged,
		// e.g. "%user.home%/x" becomes the home directory followed by "/x".
		if( ix1 >= 0 ){
			int ix2 = pathWK.indexOf("%",ix1+1);
			if( ix2 > 0 ){
				String pathWk1 = pathWK.substring(ix1+1,ix2);
				String pathWk2 = System.getProperty( pathWk1 );
				if( pathWk2 != null ){
					pathWK = pathWK.substring(0,ix1) + pathWk2 + pathWK.substring(ix2+1);
					systemPathSW = true;
				}
			}
		}

		// 例）/xxx/./xxx/  -->  /xxx/xxx/ のように変更する。
		if(pathWK.length()>=3){
			// The first character stays out of the pattern so a leading "//" survives. \\.*
			// matches any run of dots, so "//", "/./" and "/../" each become one /. Matches
			// sharing a slash are missed in one pass: "/./././b" gives "/./b", and the repeat
			// reduces it to "/b".
			pathWK = pathWK.substring(0,1) + pathWK.substring(1).replaceAll("(/+\\.*/+)+", "/" );
			pathWK = pathWK.substring(0,1) + pathWK.substring(1).replaceAll("(/+\\.*/+)+", "/" );
			if( !pathSW){
				if( pathWK.endsWith("/")){
					pathWK = pathWK.substring(0,pathWK.length()-1);
				}
			}
		}

		File tempFile = new File(pathWK);
		String tempPath;
		try {
			tempPath = tempFile.getCanonicalPath();
		} catch (IOException e) {
			// When canonicalization fails, the absolute path is switched to / so the dot patterns
			// can match, then the platform separator is restored.
			tempPath = tempFile.getAbsolutePath();
			String sp = PathRegulator.getPathSeparator();
			tempPath = tempPath.replace( sp, "/" );
			tempPath = tempPath.replaceAll( "(/+\\./+)+", "\\./" );
			tempPath = tempPath.replaceAll( "(/+(\\.\\.)/+)+", "\\.\\./" );
			tempPath = tempPath.replace( "/", sp );
		}
		return tempPath;
	}
	/**
	 * カレントパスからの相対パスに変更する。<br>
	 * 入力パスの左側がカレントパスと一致した場合のみ、この部分を削除する。入力値が区切り文字で終わって
	 * いない場合には、正規化の際に加えられた末尾の区切り文字を削除する。<br>
	 * @param path
	 * @return
	 */
	public static String changeCurrentPath(String  path){
		boolean endOfSepa = false;
		// dir always adds a trailing separator, so the input's own ending is recorded to restore
		// its form afterwards.
		if( path.endsWith(PathRegulator.getPathSeparator()) ){
			endOfSepa = true;
		}
		String pathWk = PathRegulator.dir( path );
		String currentDir = PathRegulator.dir( "." + PathRegulator.getPathSeparator() );
		int currentDirLeng = currentDir.length();
		// With current directory "/home/u/", "/home/u/src" becomes "/home/u/src/", the prefix is
		// cut to "src/", and the added separator is dropped to give "src"; the current directory
		// itself gives ".".
		if( pathWk.length() >= currentDirLeng && pathWk.substring(0,currentDirLeng).equals(currentDir) ){
			String pathWk2 = pathWk.substring(currentDirLeng);
			if( !endOfSepa ){
				int i = pathWk2.length();
				if( i >= 1 ){
					pathWk2 = pathWk2.substring(0, i-1);
				}
			}
			if( pathWk2.length() == 0 ){
				if( !endOfSepa ){
					pathWk2 = ".";
				}else{
					pathWk2 = "." + PathRegulator.getPathSeparator();;
				}
			}
			return pathWk2;
		}
		if( !endOfSepa ){
			int i = pathWk.length();
			if( i >= 1 ){
				pathWk = pathWk.substring(0, i-1);
			}
		}
		return pathWk;
	}
	/**
	 * 指定されたパスのディレクトリ部分を取得する。 <br>
	 * ディレクトリならそのまま、そうでなければ最後の区切り文字までを返す。区切り文字が無い場合は ./ を返す。<br>
	 * path が null の場合には null を返す。<br>
	 * @param path
	 * @return
	 */
	public static String getDir( String path ){
		if( path == null ){
			return null;
		}
		File file = new File(path);
		String path2 = file.getPath();
		String pathRet = null;

		// ディレクトリを指定した場合
		if( file.isDirectory() ){
			pathRet = path2;
		} else{
			int i = path2.lastIndexOf( PathRegulator.getPathSeparator() );
			if( i >= 0 ){
				pathRet = path2.substring( 0, i+1 );
			}else{
				pathRet = "./";
			}
		}
		return pathRet;
	}
	/**
	 * 直前に正規化したパスにシステムパスがあった場合には true を返す。<br>
	 * @return
	 */
	public static boolean isSystemPath() {
		return systemPathSW;
	}
	/**
	 * ディレクトリのセパレータを取得する。（Windows なら \ 、Linux なら / ）<br>
	 * @return
	 */
	public static String getPathSeparator() {
		if( pathSep == null ){
			pathSep = File.separator;
		}
		return pathSep;
	}
}
