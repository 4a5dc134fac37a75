/*
 * Receives each formatted line that LogManager keeps after level filtering.
 */
package cdmw.logging;

public interface LogManagerDelegate {

	void log(String line);
}
