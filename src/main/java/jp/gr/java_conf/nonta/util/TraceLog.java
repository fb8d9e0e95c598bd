package jp.gr.java_conf.nonta.util;

/**
 * TRACE系ログ出力
 *
 */
public class TraceLog {

	// log
	private static final Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

	private static boolean levelDebug = false;

	public static void put(Object object) {
		// In debug mode the output also depends on debug being enabled and goes out at debug
		// level (●); otherwise it goes out at trace level (★).
		if (levelDebug && log.isDebugEnabled()) {
			putLog(object);
			return;
		}
		if (log.isTraceEnabled()) {
			putLog(object);
			return;
		}
	}

	private static void putLog(Object object) {
		// The fixed depths 3 to 5 are tied to the call path put → putLog. Adding another layer
		// shifts which methods are reported.
		String exec = GetClassName.getClassMethodName(3);
		String caller1 = GetClassName.getClassMethodName(4);
		String caller2 = GetClassName.getClassMethodName(5);
		String obj = "null";
		if (object != null) {
			obj = object.toString();
		}
		if (levelDebug) {
			log.debug("●EXEC=" + exec + ",PARAM=" + obj + "\n,CALL(-1)=" + caller1 + ",CALL(-2)=" + caller2);
		} else {
			log.trace("★EXEC=" + exec + ",PARAM=" + obj + "\n,CALL(-1)=" + caller1 + ",CALL(-2)=" + caller2);
		}
	}

	public static void setDebug(boolean debug) {
		levelDebug = debug;
	}

}
