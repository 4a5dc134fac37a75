/*
 * Filters log lines against one process-wide level and sends each line it keeps to System.err and
 * to every registered delegate. Init must run first, or Instance() returns null.
 */
package cdmw.logging;

import cdmw.ossupport.OS;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogManager {

	/**
	 * The order matters: a line is dropped when its level comes earlier in this list than the
	 * configured level.
	 */
	public enum Level { INTERNAL_4, INTERNAL_1, INFO, WARN, ERROR, FATAL }

	private static LogManager m_instance;

	private Level m_level = Level.INFO;
	private Map<String, LogManagerDelegate> m_alternateDelegates = new ConcurrentHashMap<String, LogManagerDelegate>();

	// Made once: a later call keeps the level of the first.
	public static synchronized void Init(String[] args) {
		if (m_instance == null) {
			m_instance = new LogManager();
			String option = OS.getOptionValue(args, "--CdmwLogLevel");
			// An unknown or absent value keeps INFO; for example, --CdmwLogLevel=WARN drops INFO
			// and both INTERNAL levels.
			for (Level level : Level.values()) {
				if (level.name().equals(option))
					m_instance.m_level = level;
			}
		}
	}

	public static LogManager Instance() {
		return m_instance;
	}

	public void registerAlternateDelegate(String name, LogManagerDelegate delegate) {
		m_alternateDelegates.put(name, delegate);
	}

	public LogManagerDelegate getAlternateDelegate(String name) {
		return m_alternateDelegates.get(name);
	}

	public void unregisterAlternateDelegate(String name) {
		m_alternateDelegates.remove(name);
	}

	void log(Level level, String line) {
		if (level.compareTo(m_level) < 0)
			return;
		System.err.println(line);
		for (LogManagerDelegate delegate : m_alternateDelegates.values())
			delegate.log(line);
	}
}
