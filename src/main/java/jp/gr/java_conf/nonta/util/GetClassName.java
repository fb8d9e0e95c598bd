package jp.gr.java_conf.nonta.util;

import java.text.DecimalFormat;

/**
 * クラス名、メソッド名、行No編集用クラス<br>
 * コンストラクタなし。<br>
 */
public class GetClassName {

	// 条件コンパイル
	private static final boolean editSW = true;
	
	private static final DecimalFormat df1 = new DecimalFormat("0000");

	// すべてstaticなので、GetClassName.getClassName() などで実行する。

	/**
	 * パッケージ名を除いたクラス名とメソッド名と行Noを取得する。<br>
	 * 
	 * @param stack スタックレベル（通常は２）
	 * @return クラス名+メソッド名+行No のDec4のString値<br>
	 */
	public static String getClassMethodName(int stack) {
		Throwable th = new Throwable();
		// Index 0 is this method, so the no-arg overloads pass 2 to skip themselves and reach
		// their caller. A JVM may leave frames out, and an index past the end throws
		// ArrayIndexOutOfBoundsException.
		StackTraceElement st = th.getStackTrace()[stack];
		StringBuffer data = new StringBuffer("");
		data.append(editName(st.getClassName())).append("#");
		data.append(st.getMethodName()).append(":");
		// df1 pads the line number to four digits, so line 12 gives "0012". Larger numbers keep
		// all their digits, and an unknown line reported as -1 gives "-0001".
		synchronized (df1) { data.append(df1.format(st.getLineNumber())); }
		return data.toString();
	}

	/**
	 * この関数を直接呼び出すルーチンで使用する<br>
	 * パッケージ名を除いたクラス名とメソッド名と行Noを取得する。<br>
	 * 
	 * @return クラス名+メソッド名+行No のDec4のString値
	 */
	public static String getClassMethodName() {
		return GetClassName.getClassMethodName(2);
	}

	/**
	 * パッケージ名を除いたクラス名を取得する。
	 * 
	 * @param stack スタックレベル（通常は２）
	 * @return クラス名
	 */
	public static String getClassName(int stack) {
		StackTraceElement st = (new Throwable()).getStackTrace()[stack];
		return editName(st.getClassName());
	}

	/**
	 * この関数を直接呼び出すルーチンで使用する<br>
	 * パッケージ名を除いたクラス名を取得する。
	 * 
	 * @return クラス名
	 */
	public static String getClassName() {
		return GetClassName.getClassName(2);
	}

	/**
	 * クラス名を素のまま取得する。
	 * 
	 * @return クラス名
	 */
	public static String getClassNameNE() {
		// Index 1 is the caller, so a static initializer gets its own full class name.
		int stack = 1;
		StackTraceElement st = (new Throwable()).getStackTrace()[stack];
		return st.getClassName();
	}

	/**
	 * クラス名[パッケージ名.クラス名]を取得する。
	 * 
	 * @param stack スタックレベル（通常は２）
	 * @return パッケージ名付きクラス名
	 */
	public static String getClassNamePackage(int stack) {
		StackTraceElement st = (new Throwable()).getStackTrace()[stack];
		return st.getClassName();
	}

	/**
	 * クラス名[パッケージ名.クラス名]を取得する。
	 * 
	 * @return パッケージ名付きクラス名
	 */
	public static String getClassNamePackage() {
		return GetClassName.getClassNamePackage(2);
	}

	/**
	 * 行Noを4桁String値で取得する。
	 * 
	 * @param stack スタックレベル（通常は２）
	 * @return 行Noを4桁String値で取得する。
	 */
	public static String getLine(int stack) {
		String data = "";
		StackTraceElement st = (new Throwable()).getStackTrace()[stack];
		synchronized (df1) { data = df1.format(st.getLineNumber()); }
		return data;
	}

	/**
	 * 名前を編集する。
	 * 
	 * @param name 名前文字列
	 * @return 編集後の名前文字列
	 */
	private static String editName(String name) {
		String result = name;
		if (GetClassName.editSW) {
			// パッケージ名削除（最後のピリオドより後ろを取る）
			int i = name.lastIndexOf(".");
			// i >= 1 leaves a name without a dot unchanged. A nested class "a.B$C" gives "B$C".
			if (i >= 1) {
				result = name.substring(i + 1);
			}
		}
		return result;
	}

}
