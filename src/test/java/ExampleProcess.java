import cdmw.cdmwinit.ProcessControl;
import cdmw.generated.ProcessWpCommon;
import cdmw.logging.Logger;

import org.omg.CORBA.ORB;

// A process's own main: the three start-up calls around the ORB.
public class ExampleProcess {

	public static void main(String[] args) {
		ProcessWpCommon.cdmwPreORBInit(args);
		ORB orb = ORB.init(args, null);
		final Logger logger = new Logger("EXAMPLE");
		ProcessWpCommon.cdmwInit(orb, args, new ProcessControl() {
			public void onRun() {
				Logger.CDMW_INFO(logger, "ExampleProcess runs");
			}

			public void onStop() {
				Logger.CDMW_INFO(logger, "ExampleProcess stops");
			}
		});
		orb.run();
		ProcessWpCommon.cdmwCleanup(orb);
	}
}
