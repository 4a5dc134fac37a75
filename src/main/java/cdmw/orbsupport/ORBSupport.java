/*
 * ORB-wide helpers: they select JacORB through system properties, which must happen before
 * ORB.init, format exceptions, and add a round-trip timeout to a reference.
 */
package cdmw.orbsupport;

import org.jacorb.orb.policies.RelativeRoundtripTimeoutPolicy;
import org.omg.CORBA.Policy;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.SystemException;

public class ORBSupport {

	private static final String[] COMPLETION = { "COMPLETED_YES", "COMPLETED_NO", "COMPLETED_MAYBE" };

	public static void setORBProperties() {
		System.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
		System.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
	}

	public static String exceptionToString(Exception e) {
		if (e instanceof SystemException) {
			SystemException se = (SystemException) e;
			// completed.value() is 0, 1 or 2, in the order of COMPLETION; for example, new
			// NO_RESOURCES() shows "minor code 0, COMPLETED_NO".
			return e + " (minor code " + se.minor + ", " + COMPLETION[se.completed.value()] + ")";
		}
		return e.toString();
	}

	// A copy of obj whose requests time out after timeout milliseconds (TimeT counts 100 ns).
	public static org.omg.CORBA.Object setRelativeRTTimeoutPolicy(org.omg.CORBA.ORB orb, org.omg.CORBA.Object obj, long timeout) {
		// For example, 250 ms gives 2,500,000; a timeout above Long.MAX_VALUE / 10000 overflows.
		Policy[] policies = { new RelativeRoundtripTimeoutPolicy(timeout * 10000L) };
		return obj._set_policy_override(policies, SetOverrideType.ADD_OVERRIDE);
	}
}
