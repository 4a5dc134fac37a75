/*
 * Reports an init file that the XML parser rejects, naming the file.
 */
package cdmw.cdmwinit;

public class ConfigurationException extends Exception {

	public ConfigurationException(String message) {
		super(message);
	}
}
