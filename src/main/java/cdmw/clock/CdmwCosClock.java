/*
 * Publishes a clock catalog holding two clocks through the ORB's initial references, and later
 * deactivates every servant it activated. init fills the static POA and servant list that close
 * walks, so close must follow init on the same RootPOA.
 */
package cdmw.clock;

import cdmw.cdmwinit.InitUtils;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.UserException;
import org.omg.CORBA_2_5.ORB;
import org.omg.CosClockService.ClockCatalogPOA;
import org.omg.CosClockService.ClockCatalogPackage.ClockEntry;
import org.omg.CosClockService.ClockHelper;
import org.omg.CosClockService.ClockPOA;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public class CdmwCosClock {

	private static POA m_poa;
	private static List<Servant> m_servants = new ArrayList<Servant>();

	// Serves a clock catalog listing MasterClock and LocalClock, registered as ClockService.
	public static boolean init(org.omg.CORBA.ORB orb, String[] args) {
		try {
			// The RootPOA uses implicit activation, so servant_to_reference in activate both
			// activates the servant and returns its reference.
			m_poa = InitUtils.getRootPOA(orb);
			final ClockEntry[] entries = {
				new ClockEntry(ClockHelper.narrow(activate(new ClockPOA() {})), "MasterClock"),
				new ClockEntry(ClockHelper.narrow(activate(new ClockPOA() {})), "LocalClock") };
			// The casts below need a CORBA 2.5 ORB. register_initial_reference raises InvalidName
			// for a name that is already registered, so a second init in one ORB returns false.
			org.omg.CORBA.Object catalog = activate(new ClockCatalogPOA() {
				public ClockEntry[] available_entries() {
					return entries;
				}
			});
			((ORB) orb).register_initial_reference("ClockService", catalog);
			((ORB) orb).register_initial_reference("MasterClock", entries[0].subject);
			return true;
		} catch (UserException e) {
			return false;
		}
	}

	public static void close() {
		try {
			// The loop stops at the first exception, which skips the remaining servants; the
			// INTERNAL path also skips the clear.
			for (Servant servant : m_servants)
				m_poa.deactivate_object(m_poa.servant_to_id(servant));
		} catch (OBJECT_NOT_EXIST e) {
			// The ORB was shut down, and its POAs with the clocks.
		} catch (UserException e) {
			throw new org.omg.CORBA.INTERNAL("Cannot deactivate the clocks: " + e);
		}
		m_servants.clear();
	}

	private static org.omg.CORBA.Object activate(Servant servant) throws UserException {
		// Recorded before activation, so that close deactivates it.
		m_servants.add(servant);
		return m_poa.servant_to_reference(servant);
	}
}
