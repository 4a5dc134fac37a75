/*
 * Reports an init file with a repeated service element.
 */
package cdmw.cdmwinit;

public class XMLErrorException extends Exception {

	public XMLErrorException(String message) {
		super(message);
	}
}
