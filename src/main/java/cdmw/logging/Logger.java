package cdmw.logging;

public class Logger {

	private String m_domain;

	public Logger(String domain) {
		m_domain = domain;
	}

	public static void CDMW_FATAL(Logger logger, String message, Throwable where) {
		logger.log(LogManager.FATAL, message, where);
	}

	public static void CDMW_FATAL(Logger logger, String message) {
		logger.log(LogManager.FATAL, message, null);
	}

	public static void CDMW_ERROR(Logger logger, String message) {
		logger.log(LogManager.ERROR, message, null);
	}

	public static void CDMW_WARN(Logger logger, String message, Throwable where) {
		logger.log(LogManager.WARN, message, where);
	}

	public static void CDMW_INFO(Logger logger, String message) {
		logger.log(LogManager.INFO, message, null);
	}

	public static void CDMW_INTERNAL_1(Logger logger, String message, Throwable where) {
		logger.log(LogManager.INTERNAL_1, message, where);
	}

	public static void CDMW_INTERNAL_1(Logger logger, String message) {
		logger.log(LogManager.INTERNAL_1, message, null);
	}

	public static void CDMW_INTERNAL_4(Logger logger, String message, Throwable where) {
		logger.log(LogManager.INTERNAL_4, message, where);
	}

	// The Throwable only tells where the line was logged from.
	private void log(int level, String message, Throwable where) {
		if (where != null && where.getStackTrace().length > 0) {
			StackTraceElement frame = where.getStackTrace()[0];
			message += " (" + frame.getFileName() + ":" + frame.getLineNumber() + ")";
		}
		LogManager.Instance().log(level, LogManager.LEVELS[level] + " " + m_domain + " " + message);
	}
}
