/*
 * Copies --CdmwSystemPort into Cdmw.System.Port. Without a value, an existing property stays and a
 * missing one becomes "".
 */
package cdmw.ossupport;

public class SystemProperties {

	public static void Init(String[] args) {
		String port = OS.getOptionValue(args, "--CdmwSystemPort");
		if (!port.equals(""))
			System.setProperty("Cdmw.System.Port", port);
		else if (System.getProperty("Cdmw.System.Port") == null)
			System.setProperty("Cdmw.System.Port", "");
	}
}
