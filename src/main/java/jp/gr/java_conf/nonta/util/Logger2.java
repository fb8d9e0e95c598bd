/*
 * Wraps a log4j Logger, reaching the library through reflection for the logger lookup, the enabled
 * checks, the Level constants and the log call, and falls back to System.out when no logger could
 * be obtained. A constructor looks up a logger for the class; while levelTrace is still unset,
 * initStatus fills static enabled flags, Level references and the log Method, which every instance
 * then shares. Each level method either invokes log(FQCN, level, header1 + message, throwable) or,
 * with no logger, prints to System.out if sysOutSw is on and the level reaches sysOutLevel.
 * setPropertyFile configures log4j from a file found by SearchFile and, after a successful
 * configure, clears a recorded lookup failure so later constructors try again.
 */
package jp.gr.java_conf.nonta.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class Logger2 {

	/**
	 * Null when construction was skipped because failSW was set, or when the reflective getLogger
	 * call failed; every level method checks it to choose between log4j and System.out.
	 */
	private Logger logger = null;
	/**
	 * Static and filled by initStatus from the runtime class of the logger present at that time;
	 * it is log(String, Priority, Object, Throwable) and is shared by all instances.
	 */
	private static Method methodLog = null;

	private static final String LOGGER_NAME = "org.apache.log4j.Logger";
	private static final String LEVEL_NAME = "org.apache.log4j.Level";
	/**
	 * Passed as the first argument of log so that log4j treats Logger2 as the wrapper class and
	 * takes the caller's location from the frame above it.
	 */
	private static final String FQCN = Logger2.class.getName();

	// プレフィックス文字列
	private static String header1 = "Logger2:header ";

	/**
	 * These flags and the Level references below are static, so they come from whichever logger
	 * was current when initStatus filled them and apply to every instance whatever its class name;
	 * allStatus only records that this happened and gates warn, error and fatal.
	 */
	private static boolean traceStatus = false;
	private static boolean debugStatus = false;
	private static boolean infoStatus = false;
	private static boolean allStatus = false;
	private static Level levelTrace = null;
	private static Level levelDebug = null;
	private static Level levelInfo = null;
	private static Level levelWarn = null;
	private static Level levelError = null;
	private static Level levelFatal = null;
	/**
	 * Set when a logger lookup fails; while it is true, constructors return at once and leave
	 * logger null, so output goes to System.out. Only setPropertyFile resets it, and only when
	 * failClassName is non-empty.
	 */
	private static boolean failSW = false;
	private static String failClassName = "";
	private String saveClassName = null;

	// System.out機能のスイッチ
	private static boolean sysOutSw = false;
	public static final int SYSOUT_LEVEL_TRACE = 1;
	public static final int SYSOUT_LEVEL_DEBUG = 2;
	public static final int SYSOUT_LEVEL_INFO = 3;
	public static final int SYSOUT_LEVEL_WARN = 4;
	public static final int SYSOUT_LEVEL_ERROR = 5;
	public static final int SYSOUT_LEVEL_FATAL = 6;
	/**
	 * Threshold for the System.out fallback: a level method prints only when sysOutLevel is at
	 * most its own constant. With the default INFO (3), debug (2) is dropped and warn (4) is
	 * printed.
	 */
	private static int sysOutLevel = SYSOUT_LEVEL_INFO;

	// デバグモードのスイッチ
	private static boolean debugSw = true;

	// メッセージヘッダ
	final private static String msgHheadr = "Logger2:";

	/**
	 * コンストラクタ。
	 * <br>--Log4jインスタンス取得し、レベル情報を取得し、ログ出力レベル制御変数に設定。
	 * --Level用インスタンス取得。
	 * --ログ出力メソッドを取得
	 *
	 * @param クラス名
	 */
	public Logger2(String className){
		// Once any lookup has failed, later instances skip the lookup entirely and stay in
		// System.out mode.
		if( failSW )return;
		getLoggerInstance(className);
		saveClassName = className;
		// initStatus must come after the lookup because it does nothing while logger is null.
		initStatus();
	}

	/**
	 * コンストラクタ。
	 * <br>--Log4jインスタンス取得し、レベル情報を取得し、ログ出力レベル制御変数に設定。
	 * --Level用インスタンス取得。
	 * --ログ出力メソッドを取得
	 *
	 * @param クラス名― Class型。
	 */
	public Logger2(Class<?> clazz){
		if( failSW )return;
		getLoggerInstance(clazz);
		// saveClassName is read only by toString.
		saveClassName = clazz.getName();
		initStatus();
	}

	/**
	 * ロガーのインスタンス取得.
	 * @param クラス名.
	 */
	public static Logger2 getLogger(String className){
		return new Logger2(className);
	}
	/**
	 * ロガーのインスタンス取得.
	 * @param クラス名.
	 */
	public static Logger2 getLogger(Class<?>  clazz){
		return new Logger2(clazz);
	}

	/**
	 * Reports the shared static flags together with this instance's class name; allStatus and the
	 * System.out settings are left out.
	 */
	public String toString(){

		StringBuffer bf = new StringBuffer();
		bf.append(Logger2.class + ":{");
		bf.append("hdr1=" + header1);
		bf.append(",ClassName=" + saveClassName);
		bf.append(",trace=" + traceStatus);
		bf.append(",debug=" + debugStatus);
		bf.append(",info=" + infoStatus);
		bf.append("}");

		return bf.toString();
	}

	/**
	 *  有効ログレベルとログ出力メソッドを取得.
	 */
	private void initStatus(){
		// The block below runs only while levelTrace is null, so the enabled flags are normally
		// read once, and a later log4j reconfiguration (for example another setPropertyFile) does
		// not change traceStatus, debugStatus or infoStatus.
		if( logger == null ) return;	// 未初期化時はスキップ

		// レベル情報が未取得の場合
		if(levelTrace == null){

			//  Log4JのisXXXXXメソッドの結果をフラグに記憶.
			traceStatus = getStatus("isTraceEnabled");
			debugStatus = getStatus("isDebugEnabled");
			infoStatus = getStatus("isInfoEnabled");
			// Set unconditionally, so whenever a logger exists, warn, error and fatal go to the
			// log call with no enabled check of their own here.
			allStatus = true;

			// Log4Jの各レベルインスタンスを取得.
			levelTrace = getLevel("TRACE");
			// Each Level is read from the static field of that name on log4j's Level class. A
			// failed lookup leaves it null, and because the block tests levelTrace, a null TRACE
			// makes the whole block run again for the next instance.
			levelDebug = getLevel("DEBUG");
			levelInfo = getLevel("INFO");
			levelWarn = getLevel("WARN");
			levelError = getLevel("ERROR");
			levelFatal = getLevel("FATAL");

			//  "log"メソッドを取得
			methodLog = getLog();

		}
	}


	/**
	 * TRACEログ出力.
	 * @param メッセージ
	 */
	public void trace(Object message){
		// Without a logger, trace prints only when sysOutSw is on and sysOutLevel is 1 or less;
		// the caller is rendered by getColler.
		if( logger == null ){
			// ロガー未設定時  System.out出力
			if( sysOutSw && sysOutLevel <= SYSOUT_LEVEL_TRACE )
				System.out.println(getColler() + "trace:" + message);
			return;
		}
		// Log4J対応の場合、
		if(traceStatus == true){
			// Any exception from the call, including a NullPointerException when methodLog is
			// null, is caught here and reported only when debugSw is on, so a failed log call does
			// not reach the caller.
			try {
				methodLog.invoke(logger,
						new Object[] {FQCN, levelTrace, editMessage(message), null});
			} catch (Exception e){
				if(debugSw)	System.out.println(msgHheadr + "log実行Exception:Level=" + levelTrace + " ,e=" + e.toString());
			}
		}

	}


	/**
	 * TRACEログ出力.
	 * @param メッセージ
	 * @param 例外
	 */
	public void trace(Object message, Throwable throwable){
		// throwable.toString() is called on this path, so a null throwable throws
		// NullPointerException here, while the log4j path passes it on unchanged.
		if( logger == null ){
			// ロガー未設定時 throwableをSystem.out出力
			if( sysOutSw && sysOutLevel <= SYSOUT_LEVEL_TRACE )
				System.out.println(getColler() + "trace:" + message + "," + throwable.toString());
			return;
		}
		// Log4J対応の場合、
		if(traceStatus == true){
			try {
				methodLog.invoke(logger,
						new Object[] {FQCN, levelTrace, editMessage(message), throwable});
			} catch (Exception e){
				if(debugSw)	System.out.println(msgHheadr + "log実行Exception:Level=" + levelTrace + " ,e=" + e.toString());
			}
		}
	}


	/**
	 * DEBUGログ出力.
	 * @param メッセージ
	 */
	public void debug(Object message){
		if( logger == null ){
			// Prints when sysOutLevel is 2 or less.
			if( sysOutSw && sysOutLevel <= SYSOUT_LEVEL_DEBUG )
				System.out.println(getColler() + "debug:" + message);
			return;
		}
		if(debugStatus == true){
			try {
				methodLog.invoke(logger,
						new Object[] {FQCN, levelDebug, editMessage(message), null});
			} catch (Exception e){
				if(debugSw)	System.out.println(msgHheadr + "log実行Exception:Level=" + levelDebug + " ,e=" + e.toString());
			}
		}

	}


	/**
	 * DEBUGログ出力.
	 * @param メッセージ
	 * @param 例外
	 */
	public void debug(Object message, Throwable throwable){
		if( logger == null ){
			if( sysOutSw && sysOutLevel <= SYSOUT_LEVEL_DEBUG )
				System.out.println(getColler() + "debug:" + message + "," + throwable.toString());
			return;
		}
		if(debugStatus == true){
			try {
				methodLog.invoke(logger,
						new Object[] {FQCN, levelDebug, editMessage(message), throwable});
			} catch (Exception e){
				if(debugSw)	System.out.println(msgHheadr + "log実行Exception:Level=" + levelDebug + " ,e=" + e.toString());
			}
		}
	}


	/**
	 * INFOログ出力.
	 * @param メッセージ
	 */
	public void info(Object message){
		if( logger == null ){
			// Prints when sysOutLevel is 3 or less, which includes the default.
			if( sysOutSw && sysOutLevel <= SYSOUT_LEVEL_INFO )
				System.out.println(getColler() + "info :" + message);
			return;
		}
		if(infoStatus == true){
			try {
				methodLog.invoke(logger,
						new Object[] {FQCN, levelInfo, editMessage(message), null});
			} catch (Exception e){
				if(debugSw)	System.out.println(msgHheadr + "log実行Exception:Level=" + levelInfo + " ,e=" + e.toString());
			}
		}

	}


	/**
	 * INFOログ出力.
	 * @param メッセージ
	 * @param 例外
	 */
	public void info(Object message, Throwable throwable){
		if( logger == null ){
			if( sysOutSw && sysOutLevel <= SYSOUT_LEVEL_INFO )
				System.out.println(getColler() + "info :" + message + "," + throwable.toString());
			return;
		}
		if(infoStatus == true){
			try {
				methodLog.invoke(logger,
						new Object[] {FQCN, levelInfo, editMessage(message), throwable});
			} catch (Exception e){
				if(debugSw)	System.out.println(msgHheadr + "log実行Exception:Level=" + levelInfo + " ,e=" + e.toString());
			}
		}

	}


	/**
	 * WARNログ出力.
	 * @param メッセージ
	 */
	public void warn(Object message){
		// warn is gated by allStatus, not by an enabled flag of its own, so with a logger it is
		// sent to log4j whenever initStatus has run.
		if( logger == null ){
			// Prints when sysOutLevel is 4 or less.
			if( sysOutSw && sysOutLevel <= SYSOUT_LEVEL_WARN )
				System.out.println(getColler() + "warn :" + message);
			return;
		}
		if(allStatus == true){
			try {
				methodLog.invoke(logger,
						new Object[] {FQCN, levelWarn, editMessage(message), null});
			} catch (Exception e){
				if(debugSw)	System.out.println(msgHheadr + "log実行Exception:Level=" + levelWarn + " ,e=" + e.toString());
			}
		}
	}


	/**
	 * WARNログ出力.
	 * @param メッセージ
	 * @param 例外
	 */
	public void warn(Object message, Throwable throwable){
		if( logger == null ){
			if( sysOutSw && sysOutLevel <= SYSOUT_LEVEL_WARN )
				System.out.println(getColler() + "warn :" + message + "," + throwable.toString());
			return;
		}
		if(allStatus == true){
			try {
				methodLog.invoke(logger,
						new Object[] {FQCN, levelWarn, editMessage(message), throwable});
			} catch (Exception e){
				if(debugSw)	System.out.println(msgHheadr + "log実行Exception:Level=" + levelWarn + " ,e=" + e.toString());
			}
		}

	}


	/**
	 * ERRORログ出力.
	 * @param メッセージ
	 */
	public void error(Object message){
		if( logger == null ){
			// Prints when sysOutLevel is 5 or less.
			if( sysOutSw && sysOutLevel <= SYSOUT_LEVEL_ERROR )
				System.out.println(getColler() + "error:" + message);
			return;
		}
		if(allStatus == true){
			try {
				methodLog.invoke(logger,
						new Object[] {FQCN, levelError, editMessage(message), null});
			} catch (Exception e){
				if(debugSw)	System.out.println(msgHheadr + "log実行Exception:Level=" + levelError + " ,e=" + e.toString());
			}
		}

	}


	/**
	 * ERRORログ出力.
	 * @param メッセージ
	 * @param 例外
	 */
	public void error(Object message, Throwable throwable){
		if( logger == null ){
			if( sysOutSw && sysOutLevel <= SYSOUT_LEVEL_ERROR )
				System.out.println(getColler() + "error:" + message + "," + throwable.toString());
			return;
		}
		if(allStatus == true){
			try {
				methodLog.invoke(logger,
						new Object[] {FQCN, levelError, editMessage(message), throwable});
			} catch (Exception e){
				if(debugSw)	System.out.println(msgHheadr + "log実行Exception:Level=" + levelError + " ,e=" + e.toString());
			}
		}

	}


	/**
	 * FATALログ出力.
	 * @param メッセージ
	 */
	public void fatal(Object message){
		if( logger == null ){
			// Only a sysOutLevel above 6 silences this, so with sysOutSw on and a level in the
			// defined range, fatal always reaches System.out.
			if( sysOutSw && sysOutLevel <= SYSOUT_LEVEL_FATAL )
				System.out.println(getColler() + "fatal:" + message);
			return;
		}
		if(allStatus == true){
			try {
				methodLog.invoke(logger,
						new Object[] {FQCN, levelFatal, editMessage(message), null});
			} catch (Exception e){
				if(debugSw)	System.out.println(msgHheadr + "log実行Exception:Level=" + levelFatal + " ,e=" + e.toString());
			}
		}

	}


	/**
	 * FATALログ出力.
	 * @param メッセージ
	 * @param 例外
	 */
	public void fatal(Object message, Throwable throwable){
		if( logger == null ){
			if( sysOutSw && sysOutLevel <= SYSOUT_LEVEL_FATAL )
				System.out.println(getColler() + "fatal:" + message + "," + throwable.toString());
			return;
		}
		if(allStatus == true){
			try {
				methodLog.invoke(logger,
						new Object[] {FQCN, levelFatal, editMessage(message), throwable});
			} catch (Exception e){
				if(debugSw)	System.out.println(msgHheadr + "log実行Exception:Level=" + levelFatal + " ,e=" + e.toString());
			}
		}

	}


	/**
	 * ステータス判定メソッド.
	 * @return TRACEレベルのステータス
	 */
	public boolean isTraceEnabled(){
		// Returns the shared snapshot. It stays false if no logger was ever obtained, even when
		// the System.out fallback would print trace.
		return traceStatus;
	}


	/**
	 * ステータス判定メソッド.
	 * @return DEBUGレベルのステータス
	 */
	public boolean isDebugEnabled(){
		return debugStatus;
	}


	/**
	 * ステータス判定メソッド.
	 * @return INFOレベルのステータス
	 */
	public boolean isInfoEnabled(){
		return infoStatus;
	}


	/**
	 * プレフィックス文字列変更メソッド.
	 * @param プレフィックス文字列
	 */
	public void setHeader1(String header1){
		// Although this is an instance method, it writes the static prefix, so it changes the text
		// that editMessage prepends for every Logger2.
		Logger2.header1 = header1;
	}


	/**
	 * ログ編集メソッド.<br>
	 * ヘッダーとメッセージを合成。
	 *
	 * @param  メッセージ文字列(Object)
	 * @return	編集後のログ文字列 .
	 */
	private String editMessage(Object message){
		// Plain string concatenation: a null message gives the prefix followed by "null", and a
		// null prefix gives "null" followed by the message.
		return header1 + message;
	}


	/**
	 * ログ出力設定ファイルの設定.<br>
	 * &nbsp;&nbsp;(1)引数のファイルを各クラスパス以下を検索（優先して)<br>
	 * &nbsp;&nbsp;を設定し、ログ出力機能を設定する。<br>
	 *
	 * @param propertyFileName 検索ファイル名.
	 * @return ログ設定ファイルを見つけた場所のフルパスを返す。設定ファイルが無ければ、NULLを返す。
	 */
	public static String setPropertyFile(String propertyFileName){
		// Delegates with no start path, which the two-argument form turns into an empty string
		// before searching.
		return setPropertyFile(null, propertyFileName);
	}


	/**
	 * ログ出力設定ファイル設定メソッド.<br>
	 * ログ出力機能の初期設定.<br>
	 * （1）引数のファイルを各クラスパス以下を検索（優先して)<br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;を設定し、ログ出力機能を設定する。<br>
	 *
	 *
	 * @param startPath 検索開始パス.検索開始を指定しない場はnull
	 * @param propertyFileName 検索ファイル名.
	 * @return フルパスのファイル名を戻り値とする。
	 *
	 */
	public static String setPropertyFile(String startPath, String propertyFileName){

		// 検索開始パスがない場合は空文字
		String sPath = "";
		if(startPath != null) sPath = startPath;

		//  設定ファイルを参照し、レベルを設定する。
		String logDirFile = SearchFile.search(sPath, propertyFileName);
		// A null from SearchFile.search is taken as not found, and that null is also what the
		// caller gets back.
		if( logDirFile != null){
			if(debugSw)	System.out.println(msgHheadr + propertyFileName + " が見つかりました、File=" + logDirFile);

			// xml形式の場合
			if( propertyFileName.toLowerCase().endsWith(".xml") ){

				// DomConfigurerを用いてログ出力有効化
				try{
					// If the configurator class or its configure(String) method is missing or
					// fails, the exception is caught and reported only when debugSw is on, and
					// log4j stays unconfigured.
					Class cl = Class.forName("org.apache.log4j.xml.DOMConfigurator");
					Class[] types = {String.class};
					Method method = cl.getMethod("configure", types);
					method.invoke(null, new Object[] {logDirFile});

					// A recorded lookup failure is cleared only after a successful configure, and
					// clearing failSW lets later constructors look up a logger again.
					if( failClassName.length() != 0 ){
						System.out.println(msgHheadr + "DOMConfiguratorが見つかりましたが、以前(" + failClassName + "初期化で)失敗しています。");
						failClassName="";
						failSW = false;
					} else if(debugSw)
						System.out.println(msgHheadr + "DOMConfiguratorが見つかり、ログファイルオープンしました。");

				}catch(Exception e){
					if(debugSw)	System.out.println(msgHheadr + "DOMConfiguratorが有りません。");
				}
			} else {
				// プロパティ形式の場合、PropertyConfiguratorを用いてログ出力有効化
				try{
					// Any name that does not end in .xml (compared case-insensitively) goes to
					// PropertyConfigurator.
					Class cl = Class.forName("org.apache.log4j.PropertyConfigurator");
					Class[] types = {String.class};
					Method method = cl.getMethod("configure", types);
					method.invoke(null, new Object[] {logDirFile});

					if( failClassName.length() != 0 ){
						System.out.println(msgHheadr + "PropertyConfiguratorが見つかりましたが、以前(" + failClassName + "初期化で)失敗しています。");
						failClassName="";
						failSW = false;
					} else if(debugSw)
						System.out.println(msgHheadr + "PropertyConfiguratorが見つかり、ログファイルオープンしました。");

				}catch(Exception e){
					if(debugSw)	System.out.println(msgHheadr + "PropertyConfiguratorが有りません。");
				}
			}
		} else {
			if(debugSw)	System.out.println(msgHheadr + propertyFileName + " が見つかりません。");
		}

		// The path is returned even when configuring failed, so a non-null result only means that
		// the file was found.
		return logDirFile;
	}


	/**
	 * ロガーインスタンス取得.
	 * @param クラス名
	 */
	private void getLoggerInstance(String name){
		if(debugSw)	System.out.println(msgHheadr + "getLoggerInstance():ClassName=" + name);
		try{
			Class cl = Class.forName(LOGGER_NAME);
			Class[] types = {String.class};
			Method method = cl.getMethod("getLogger", types);
			// Calls Logger.getLogger(String) reflectively. Any exception leaves logger unchanged,
			// which is null for a new instance.
			logger = (Logger)method.invoke( null, new Object[] {name});
		}catch(Exception e){
			if(debugSw)	System.out.println(msgHheadr + "exception1:e=" + e.toString());
		}
		// Success clears failClassName without touching failSW. Failure records the name and sets
		// failSW, so every later constructor skips the lookup.
		if(logger != null){
			if( failClassName.length() != 0 ){
				System.out.println(msgHheadr + "Logger取得1成功しましたが、以前(" + failClassName + "初期化)で失敗しています。");
				failClassName="";
			} else if(debugSw)
				System.out.println(msgHheadr + "Logger取得1成功しました。");
		} else {
				failSW = true;
				failClassName = name;
				if(debugSw)	System.out.println(msgHheadr + "Logger取得1失敗しました。ClassName=" + failClassName);
		}
	}


	/**
	 * ロガーインスタンス取得.
	 * @param クラス名
	 */
	private void getLoggerInstance(Class<?> name){
		if(debugSw)	System.out.println(msgHheadr + "getLoggerInstance():ClassName=" + name.getName());
		try{
			Class cl = Class.forName(LOGGER_NAME);
			// Same as the String form, but it resolves getLogger(Class), and failClassName records
			// the class's name.
			Class[] types = {Class.class};
			Method method = cl.getMethod("getLogger", types);
			logger = (Logger)method.invoke( null, new Object[] {name});
		}catch(Exception e){
			if(debugSw)	System.out.println(msgHheadr + "exception2:e=" + e.toString());
		}
		if(logger != null){
			if( failClassName.length() != 0 ){
				System.out.println(msgHheadr + "Logger取得2成功しましたが、以前(" + failClassName + "初期化)で失敗しています。");
				failClassName="";
			} else if(debugSw)
				System.out.println(msgHheadr + "Logger取得2成功しました。");
		} else {
			failSW = true;
			failClassName = name.getName();
			if(debugSw)	System.out.println(msgHheadr + "Logger取得2失敗しました。ClassName=" + failClassName);
		}
	}


	/**
	 * ログメソッド取得メソッド.
	 * @return 取得したメソッド
	 */
	private Method getLog(){
		Method method = null;
		try {
			// The types must match log4j's log(String, Priority, Object, Throwable) exactly. The
			// level methods pass FQCN, a Level, the edited message and a throwable or null, in
			// that order.
			Class [] types = {String.class, Priority.class, Object.class, Throwable.class};
			method = logger.getClass().getMethod("log", types);
			if(debugSw)	System.out.println(msgHheadr + "getLog():成功しました。");
		} catch (Exception e){
			if(debugSw)	System.out.println(msgHheadr + "getLog():失敗しました。 ,e=" + e.toString());
		}
		// Null on failure; each level call then fails inside its try and is only reported.
		return method;
	}


	/**
	 * 各レベルの有効状態取得メソッド.
	 * @param メソッド名
	 * @return メソッドの結果(取得失敗時はfalse)
	 */
	private boolean getStatus(String statusName){
		Object status2 = null;
		boolean status1 = false;
		try {
			// A null parameter-type array selects the no-argument method, and a null argument
			// array invokes it with no arguments. Any failure, including a non-Boolean result,
			// yields false.
			Method method = logger.getClass().getMethod(statusName, (Class[]) null);
			status2 = method.invoke(logger, (Object[]) null);
			status1 = ((Boolean)status2).booleanValue();
			if(debugSw)	System.out.println(msgHheadr + "getStatus():" + "statusName=" + statusName + "(" + status1 +")");
		} catch (Exception e){
			if(debugSw)	System.out.println(msgHheadr + "exception3:" + "statusName=" + statusName +
					" ,e=" + e.toString());
		}
		return status1;
	}


	/**
	 * ログレベルのLevelクラス(静的メンバーフィールド)の参照.<br>
	 * @param levelName メンバーフィールド名称
	 * @return Levelクラスの参照
	 */
	private Level getLevel(String levelName){

		Level level1 = null;
		try {
			Class cl = Class.forName(LEVEL_NAME);
			Field f = cl.getField(levelName);
			Class[] types = {Priority.class};
			// For a static field, Field.get ignores the object it is given, so this array has no
			// effect and the result is the value of Level's public static field named levelName.
			level1 = (Level)f.get(types);
			if(debugSw)	System.out.println(msgHheadr + "getLevel():" + "levelName=" + levelName +
					"(" + level1.toInt() +")");
		} catch (Exception e){
			if(debugSw)	System.out.println(msgHheadr + "exception4:e=" + e.toString());
		}
		return level1;

	}

	// 呼び出し元のクラス名・メソッド名を「クラス名(メソッド名)」形式で取得
	private String getColler(){
		int stack = 3;
		String className = GetClassName.getClassMethodName(stack);
		// Each colon becomes an opening parenthesis and one closing parenthesis is appended, so
		// "Foo:bar" becomes "Foo(bar)".
		return className.replace(":", "(") + ")";
	}

	/**
	 * @return sysOutSw
	 */
	public static boolean isSysOutSw() {
		return sysOutSw;
	}

	/**
	 * @param sysOutSw
	 */
	public static void setSysOutSw(boolean sysOutSw) {
		// This only matters for instances whose logger is null; when a logger is present, output
		// goes through log4j instead.
		Logger2.sysOutSw = sysOutSw;
	}

	/**
	 * @return debugSw
	 */
	public static boolean isDebugSw() {
		return debugSw;
	}


	/**
	 * @param debugSw
	 */
	public static void setDebugSw(boolean debugSw) {
		// Controls only the diagnostic lines prefixed with msgHheadr. The messages about an
		// earlier lookup failure print regardless of this switch.
		Logger2.debugSw = debugSw;
	}

	/**
	 * @return sysOutLevel
	 */
	public static int getSysOutLevel() {
		return sysOutLevel;
	}

	/**
	 * @param sysOutLevel
	 */
	public static void setSysOutLevel(int sysOutLevel) {
		// The value is not range-checked: 0 or less lets every level print, and 7 or more
		// suppresses all of them.
		Logger2.sysOutLevel = sysOutLevel;
	}
}
