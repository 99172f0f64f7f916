package org.ixretia.monitoring;

/**
 * This class implements internal non-configurable simple logger.
 * This logger is created on purpose with no dependencies on the logging infrastructure
 * except JDK. This allows simple re-use in various cases.
 */
public class LogLog {
        
	/**
	 * Output goes straight to the JDK streams, so this logger works before any logging setup
	 * exists.
	 */
	private static final String PREFIX = "logging: ";
	private static final String ERR_PREFIX = "logging:ERROR ";
	private static final String WARN_PREFIX = "logging:WARN ";
        private static final String INFO_PREFIX = "logging:INFO ";

	public static void debug(String msg) {
		System.out.println(PREFIX +msg);
	}

	/**
	 * Debug output, stack traces included, goes to System.out. All other levels go to System.err.
	 */
	public static void debug(String msg, Throwable t) {
		System.out.println(PREFIX +msg);
		if (t != null)
			t.printStackTrace(System.out);
	}

	public static void error(String msg) {
		System.err.println(ERR_PREFIX +msg);
	}

	public static void error(String msg, Throwable t) {
		System.err.println(ERR_PREFIX +msg);
		if (t != null)
			t.printStackTrace();
	}

	public static void warn(String msg) {
		System.err.println(WARN_PREFIX +msg);
	}

	public static void warn(String msg, Throwable t) {
		System.err.println(WARN_PREFIX +msg);
		if (t != null)
			t.printStackTrace();
	}

        /**
         * Unlike the other levels, there is no message-only overload, so pass null for t.
         */
        public static void info(String msg, Throwable t) {
		System.err.println(INFO_PREFIX +msg);
		if (t != null)
			t.printStackTrace();
	}
}
