package cdmw.logging;

import cdmw.ossupport.OS;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogManager {

	public static final int INTERNAL_4 = 0;
	public static final int INTERNAL_1 = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	public static final int FATAL = 5;
	static final String[] LEVELS = { "INTERNAL_4", "INTERNAL_1", "INFO", "WARN", "ERROR", "FATAL" };

	private static LogManager m_instance;

	private int m_level;
	private Map<String, LogManagerDelegate> m_alternateDelegates = new ConcurrentHashMap<String, LogManagerDelegate>();

	// Made once: a later call keeps the level of the first.
	public static synchronized void Init(String[] args) {
		if (m_instance == null) {
			m_instance = new LogManager();
			int level = Arrays.asList(LEVELS).indexOf(OS.getOptionValue(args, "--CdmwLogLevel"));
			m_instance.m_level = (level < 0) ? INFO : level;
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

	void log(int level, String line) {
		if (level < m_level)
			return;
		System.err.println(line);
		for (LogManagerDelegate delegate : m_alternateDelegates.values())
			delegate.log(line);
	}
}
