package cdmw.ossupport;

public class OS {

	// The value of a "--Option=value" argument, "" when it is absent.
	public static String getOptionValue(String[] args, String option) {
		for (String arg : args) {
			// The first match wins; a bare "--Option" without "=" is not found.
			if (arg.startsWith(option + "="))
				return arg.substring(option.length() + 1);
		}
		return "";
	}
}
