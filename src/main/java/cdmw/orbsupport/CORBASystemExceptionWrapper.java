package cdmw.orbsupport;

import org.omg.CORBA.SystemException;

// Carries a CORBA system exception as a checked exception.
public class CORBASystemExceptionWrapper extends Exception {

	private SystemException m_exception;

	public CORBASystemExceptionWrapper(SystemException exception) {
		super(exception);
		m_exception = exception;
	}

	/**
	 * Throws the wrapped exception itself, unchanged.
	 */
	public void raiseSystemException() {
		throw m_exception;
	}

	/**
	 * Includes the minor code and the completion status.
	 */
	public String toString() {
		return ORBSupport.exceptionToString(m_exception);
	}
}
