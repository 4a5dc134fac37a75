/*
 * Checked exception for a call made out of its required order.
 */
package cdmw.common;

public class BadOrderException extends Exception {

	public BadOrderException(String message) {
		super(message);
	}
}
