/*
 * Throws AssertionError on a false condition, whether or not assertions are enabled.
 */
package cdmw.common;

public class Assert {

	public static void check(boolean condition) {
		if (!condition)
			throw new AssertionError("Assertion failed");
	}
}
