package org.ixretia.monitoring;

/**
 * Severities of events, from the most severe (lowest value) to the least severe.
 */
public class Severities {

	/** The process cannot go on. */
	public static final int FATAL = 0;

	/** An operation failed. */
	public static final int ERROR = 2000;

	/** Something unexpected that does not stop the operation. */
	public static final int WARNING = 3000;

	/** Normal course of work. */
	public static final int INFO = 4000;

	/** Details for finding faults. */
	public static final int DEBUG = 5000;

	private Severities() {
	}

	/**
	 * Returns the name of a severity ("FATAL", "ERROR", "WARNING", "INFO", "DEBUG"), or the number
	 * as text for other values.
	 */
	public static String getSeverityName(int severity) {
		switch (severity) {
			case FATAL:
				return "FATAL";
			case ERROR:
				return "ERROR";
			case WARNING:
				return "WARNING";
			case INFO:
				return "INFO";
			case DEBUG:
				return "DEBUG";
			default:
				return String.valueOf(severity);
		}
	}
}
