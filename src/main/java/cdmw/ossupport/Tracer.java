package cdmw.ossupport;

public class Tracer {

	// Writes straight to System.err, so it works before the log service is set up.
	public static void CDMW_BASIC_LOG_ERR(String domain, String message) {
		// Same layout as Logger lines: level, domain, message.
		System.err.println("ERROR " + domain + " " + message);
	}
}
