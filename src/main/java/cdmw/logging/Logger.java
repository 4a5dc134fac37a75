package cdmw.logging;

import cdmw.logging.LogManager.Level;

public class Logger {

	private String m_domain;

	public Logger(String domain) {
		m_domain = domain;
	}

	public static void CDMW_FATAL(Logger logger, String message, Throwable where) {
		logger.log(Level.FATAL, message, where);
	}

	public static void CDMW_FATAL(Logger logger, String message) {
		logger.log(Level.FATAL, message, null);
	}

	public static void CDMW_ERROR(Logger logger, String message) {
		logger.log(Level.ERROR, message, null);
	}

	public static void CDMW_WARN(Logger logger, String message, Throwable where) {
		logger.log(Level.WARN, message, where);
	}

	public static void CDMW_INFO(Logger logger, String message) {
		logger.log(Level.INFO, message, null);
	}

	public static void CDMW_INTERNAL_1(Logger logger, String message, Throwable where) {
		logger.log(Level.INTERNAL_1, message, where);
	}

	public static void CDMW_INTERNAL_1(Logger logger, String message) {
		logger.log(Level.INTERNAL_1, message, null);
	}

	public static void CDMW_INTERNAL_4(Logger logger, String message, Throwable where) {
		logger.log(Level.INTERNAL_4, message, where);
	}

	// The Throwable only tells where the line was logged from.
	private void log(Level level, String message, Throwable where) {
		if (where != null) {
			// Frame 0 is where the Throwable was created, so it must be created at the logging
			// point for the location to be right.
			StackTraceElement frame = where.getStackTrace()[0];
			message += " (" + frame.getFileName() + ":" + frame.getLineNumber() + ")";
		}
		LogManager.Instance().log(level, level + " " + m_domain + " " + message);
	}
}
