/*
 * Prepares the current service in two steps around ORB.init. initBeforeOrbInit registers
 * Initializer, which allocates a PICurrent slot while the ORB starts, and initAfterOrbInit then
 * resolves PICurrent. createInstance makes the single static instance and Cleanup drops it.
 */
package cdmw.commonsvcs.current;

import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.PortableInterceptor.Current;
import org.omg.PortableInterceptor.CurrentHelper;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitializer;

public class CdmwCurrentServiceInit {

	private static CdmwCurrentServiceInit m_instance;
	private static int m_slotId;

	private Current m_piCurrent;

	public static void createInstance(String[] args) {
		m_instance = new CdmwCurrentServiceInit();
	}

	public static CdmwCurrentServiceInit getInstance() {
		return m_instance;
	}

	public static boolean isInstanceCreated() {
		return m_instance != null;
	}

	public void initBeforeOrbInit() {
		// During ORB.init the ORB instantiates each class named in an ORBInitializerClass
		// property, so this call must come first. The property stays set, so it affects every
		// later ORB.init in the JVM.
		System.setProperty("org.omg.PortableInterceptor.ORBInitializerClass." + Initializer.class.getName(), "");
	}

	public void initAfterOrbInit(org.omg.CORBA.ORB orb) {
		try {
			m_piCurrent = CurrentHelper.narrow(orb.resolve_initial_references("PICurrent"));
		} catch (InvalidName e) {
			throw new INTERNAL("Cannot resolve PICurrent: " + e);
		}
	}

	public static void Cleanup() {
		m_instance = null;
	}

	// Allocates the slot of the current in PICurrent.
	public static class Initializer extends LocalObject implements ORBInitializer {

		public void pre_init(ORBInitInfo info) {
			m_slotId = info.allocate_slot_id();
		}

		public void post_init(ORBInitInfo info) {
		}
	}
}
