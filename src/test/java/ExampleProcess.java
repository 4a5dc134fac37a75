/*
 * Shows the start-up order: cdmwPreORBInit before ORB.init, then cdmwInit with the hooks, then
 * orb.run, which blocks until the ORB shuts down, and cdmwCleanup last.
 */
import cdmw.cdmwinit.ProcessControl;
import cdmw.generated.ProcessWpCommon;
import cdmw.logging.Logger;
import cdmw.orbsupport.ORBSupport;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

// A process's own main: the three start-up calls around the ORB.
public class ExampleProcess {

	public static void main(String[] args) {
		ProcessWpCommon.cdmwPreORBInit(args);
		ORB orb = ORB.init(args, null);
		final Logger logger = new Logger("EXAMPLE");
		try {
			ProcessWpCommon.cdmwInit(orb, args, new ProcessControl() {
				public void onRun() {
					Logger.CDMW_INFO(logger, "ExampleProcess runs");
				}

				public void onStop() {
					Logger.CDMW_INFO(logger, "ExampleProcess stops");
				}
			});
		} catch (SystemException e) {
			// A system exception from cdmwInit ends the process with status 1 before orb.run.
			System.err.println("ExampleProcess: cdmwInit failed: " + ORBSupport.exceptionToString(e));
			System.exit(1);
		}
		orb.run();
		ProcessWpCommon.cdmwCleanup(orb);
		Logger.CDMW_INFO(logger, "ExampleProcess cleaned up");
	}
}
