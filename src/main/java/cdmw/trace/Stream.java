/*
 * One shared trace record: the four setters fill it and doFlush prints it, for example "TRACE D
 * level 2 (A.java:9)". Fields that were never set print null or 0.
 */
package cdmw.trace;

public class Stream {

	private static Stream m_instance = new Stream();

	private int m_line;
	private String m_file;
	private String m_userDomain;
	private short m_userLevel;

	public static Stream getInstance() {
		return m_instance;
	}

	public void setLine(int line) {
		m_line = line;
	}

	public void setFile(String file) {
		m_file = file;
	}

	public void setUserDomain(String domain) {
		m_userDomain = domain;
	}

	public void setUserLevel(short level) {
		m_userLevel = level;
	}

	public void doFlush() {
		System.err.println("TRACE " + m_userDomain + " level " + m_userLevel + " (" + m_file + ":" + m_line + ")");
	}
}
