/*
 * Checked exception for failures outside the caller's input, such as I/O.
 */
package cdmw.common;

public class InternalErrorException extends Exception {

	public InternalErrorException(String message) {
		super(message);
	}
}
