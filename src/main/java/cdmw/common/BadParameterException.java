/*
 * Checked exception for an argument or configuration value that cannot be used.
 */
package cdmw.common;

public class BadParameterException extends Exception {

	public BadParameterException(String message) {
		super(message);
	}
}
