/*
 * Maps the platform's run and stop orders onto the application's ProcessControl hooks and onto the
 * POA manager and ORB given at construction.
 */
package cdmw.cdmwinit;

import eu.cardamom.CdmwFT.LocalPullMonitorable;
import eu.cardamom.CdmwPlatformMngt.ProcessDelegatePOA;

import org.omg.CORBA.INTERNAL;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;

// The process as the platform sees it: run lets the CdmwRootPOA serve, stop ends the ORB.
public class CdmwProcessImpl extends ProcessDelegatePOA {

	private org.omg.CORBA.ORB m_orb;
	private POA m_rootPOA;
	private POA m_cdmwRootPOA;
	private ProcessControl m_ctrl;

	public CdmwProcessImpl(org.omg.CORBA.ORB orb, POA rootPOA, POA cdmwRootPOA, ProcessControl ctrl, LocalPullMonitorable lpm) {
		m_orb = orb;
		m_rootPOA = rootPOA;
		m_cdmwRootPOA = cdmwRootPOA;
		m_ctrl = ctrl;
	}

	public POA _default_POA() {
		return m_rootPOA;
	}

	public void run() {
		// The hook runs before activation, so while onRun executes, objects in the CdmwRootPOA are
		// still not served.
		m_ctrl.onRun();
		try {
			m_cdmwRootPOA.the_POAManager().activate();
		} catch (AdapterInactive ai) {
			throw new INTERNAL("CdmwRootPOA manager inactive");
		}
	}

	public void stop() {
		m_ctrl.onStop();
		// false, because stop is served inside a request, and CORBA does not allow waiting for
		// completion there.
		m_orb.shutdown(false);
	}
}
