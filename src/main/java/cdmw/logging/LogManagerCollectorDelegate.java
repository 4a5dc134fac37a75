package cdmw.logging;

import eu.cardamom.CdmwLogging.Collector;

// Sends each line to the collector at once: no buffering.
public class LogManagerCollectorDelegate implements LogManagerDelegate {

	private Collector m_collector;

	public LogManagerCollectorDelegate(Collector collector) {
		m_collector = collector;
	}

	public void log(String line) {
		// A failing collector call throws into whoever logged the line.
		m_collector.add_message(line);
	}
}
