package cdmw.commonsvcs.current;

import cdmw.logging.Logger;

// The logger of the current service.
public class Log {

	private static Logger m_instance = new Logger("CDMW_CURRENT");

	/**
	 * Drops the logger; nothing here makes a new one.
	 */
	public static void deleteInstance() {
		m_instance = null;
	}
}
