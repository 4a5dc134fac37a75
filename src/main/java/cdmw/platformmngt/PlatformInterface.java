/*
 * Holds in static fields the process's connection to the platform supervisor. setup reads the
 * callback IOR and the names from the arguments; getService and acknowledgeCreation call through
 * the stored ProcessCallback; cleanup resets every field. The required order is createInterceptor
 * before ORB.init, setup after it, then one acknowledgeCreation until cleanup.
 * FatalErrorInterceptor is installed in each ORB started after createInterceptor.
 */
package cdmw.platformmngt;

import cdmw.common.BadOrderException;
import cdmw.common.BadParameterException;
import cdmw.logging.Logger;
import cdmw.orbsupport.ORBSupport;
import cdmw.ossupport.OS;

import eu.cardamom.CdmwPlatformMngt.ProcessCallback;
import eu.cardamom.CdmwPlatformMngt.ProcessCallbackHelper;
import eu.cardamom.CdmwPlatformMngt.ProcessDelegate;
import eu.cardamom.CdmwPlatformMngt.ProcessRedundancyType;

import org.jacorb.orb.SystemExceptionHelper;
import org.jacorb.orb.portableInterceptor.DefaultServerInterceptor;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitInfoPackage.DuplicateName;
import org.omg.PortableInterceptor.ORBInitializer;
import org.omg.PortableInterceptor.SYSTEM_EXCEPTION;
import org.omg.PortableInterceptor.ServerRequestInfo;

// The process's link to the platform supervisor, reached through its ProcessCallback.
public class PlatformInterface {

	private static ProcessCallback m_callback;
	private static String m_applicationName;
	private static String m_processName;
	private static ProcessDelegate m_process;
	private static ProcessRedundancyType m_redundancy;
	/**
	 * True once set_ready has returned; only cleanup clears it, a new setup does not.
	 */
	private static boolean m_acknowledged;

	public static void createInterceptor() {
		System.setProperty("org.omg.PortableInterceptor.ORBInitializerClass." + FatalErrorInterceptor.class.getName(), "");
	}

	public static void setup(org.omg.CORBA.ORB orb, String[] args, ProcessDelegate process, ProcessRedundancyType redundancy) throws BadParameterException {
		String callback = OS.getOptionValue(args, "--CdmwProcessCallbackIOR");
		if (callback.equals(""))
			throw new BadParameterException("CdmwProcessCallbackIOR not declared as argument");
		// A reference of another type makes narrow raise BAD_PARAM.
		m_callback = ProcessCallbackHelper.narrow(orb.string_to_object(callback));
		// Missing names are stored as "", not null.
		m_applicationName = OS.getOptionValue(args, "--CdmwApplicationName");
		m_processName = OS.getOptionValue(args, "--CdmwProcessName");
		m_process = process;
		m_redundancy = redundancy;
	}

	public static String getApplicationName() {
		return m_applicationName;
	}

	public static String getProcessName() {
		return m_processName;
	}

	public static org.omg.CORBA.Object getService(String name) throws BadParameterException {
		// Needs setup first, since before it m_callback is null.
		org.omg.CORBA.Object service = m_callback.get_service(name);
		if (service == null)
			throw new BadParameterException("The platform has no service " + name);
		return service;
	}

	public static void acknowledgeCreation(ProcessDelegate process) throws BadParameterException, BadOrderException {
		if (m_callback == null || m_acknowledged)
			throw new BadOrderException("Platform interface not set up, or creation already acknowledged");
		// The check uses _is_equivalent, not ==, so a separately obtained reference to the same
		// object can pass.
		if (process == null || !process._is_equivalent(m_process))
			throw new BadParameterException("Not the process given at set-up");
		m_callback.set_ready(m_applicationName, m_processName, process, m_redundancy);
		// Set only after set_ready returns, so a call that raised leaves acknowledgement open for
		// a retry.
		m_acknowledged = true;
	}

	public static void cleanup() {
		m_callback = null;
		m_applicationName = null;
		m_processName = null;
		m_process = null;
		m_redundancy = null;
		m_acknowledged = false;
	}

	// While Cdmw.System.Management.Fatal.Handler is "true", logs each system exception a request raises.
	public static class FatalErrorInterceptor extends DefaultServerInterceptor implements ORBInitializer {

		private Logger m_logger = new Logger("CDMW_PLATFORM");

		public void pre_init(ORBInitInfo info) {
			try {
				// Registered under the non-empty name below, so a second interceptor with that
				// name in one ORB raises DuplicateName.
				info.add_server_request_interceptor(this);
			} catch (DuplicateName e) {
				throw new org.omg.CORBA.INTERNAL("Duplicate interceptor " + name());
			}
		}

		public void post_init(ORBInitInfo info) {
		}

		public String name() {
			return "CdmwFatalErrorInterceptor";
		}

		public void send_exception(ServerRequestInfo ri) {
			// The property is read on each reply, so logging can be switched on or off while the
			// process runs.
			if (ri.reply_status() == SYSTEM_EXCEPTION.value && "true".equals(System.getProperty("Cdmw.System.Management.Fatal.Handler"))) {
				// The Any holding the exception is decoded into a SystemException. For example, a
				// servant throwing new NO_RESOURCES() logs "FATAL CDMW_PLATFORM
				// resolve_name_domain raised ... (minor code 0, COMPLETED_NO)".
				org.omg.CORBA.SystemException se = SystemExceptionHelper.read(ri.sending_exception().create_input_stream());
				Logger.CDMW_FATAL(m_logger, ri.operation() + " raised " + ORBSupport.exceptionToString(se));
			}
		}
	}
}
