package cdmw.trace;

public class FlushAreaMngr {

	// Cdmw.Trace.Level.DOMAIN=N traces DOMAIN at every level up to N.
	public static boolean isToBeTraced(String domain, short level) {
		// An unset property gives -1, so nothing is traced. With N = 2, levels 0 to 2 are traced.
		return level <= Integer.getInteger("Cdmw.Trace.Level." + domain, -1);
	}
}
