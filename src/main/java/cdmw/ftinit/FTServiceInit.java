/*
 * Lets the ORB build the request duration policy. Init names Initializer as an ORB initializer,
 * and during ORB.init Initializer registers itself as the factory for REQUEST_DURATION_POLICY.
 * orb.create_policy with that type then returns a RequestDurationPolicy holding the Any's value.
 */
package cdmw.ftinit;

import org.omg.CORBA.Any;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.Policy;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitializer;
import org.omg.PortableInterceptor.PolicyFactory;

public class FTServiceInit {

	public static final int REQUEST_DURATION_POLICY = 47;

	public static void Init(String[] args, boolean clientOnly) {
		// Must run before ORB.init; the property persists for the life of the JVM.
		System.setProperty("org.omg.PortableInterceptor.ORBInitializerClass." + Initializer.class.getName(), "");
	}

	// Lets the ORB create the request duration policy.
	public static class Initializer extends LocalObject implements ORBInitializer, PolicyFactory {

		public void pre_init(ORBInitInfo info) {
			info.register_policy_factory(REQUEST_DURATION_POLICY, this);
		}

		public void post_init(ORBInitInfo info) {
		}

		public Policy create_policy(int type, Any value) {
			// The Any must hold an unsigned long long, or extract_ulonglong raises BAD_OPERATION.
			return new RequestDurationPolicy(value.extract_ulonglong());
		}
	}

	public static class RequestDurationPolicy extends LocalObject implements Policy {

		private long m_requestDuration;

		RequestDurationPolicy(long requestDuration) {
			m_requestDuration = requestDuration;
		}

		// TimeT, in units of 100 ns.
		public long request_duration_value() {
			return m_requestDuration;
		}

		public int policy_type() {
			return REQUEST_DURATION_POLICY;
		}

		public Policy copy() {
			return new RequestDurationPolicy(m_requestDuration);
		}

		public void destroy() {
		}
	}
}
