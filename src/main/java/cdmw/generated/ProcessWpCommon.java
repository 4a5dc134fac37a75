/*
 * Starts up and shuts down a managed CORBA process through three static entry points that run in
 * order: cdmwPreORBInit before the ORB is created, cdmwInit once it exists, and cdmwCleanup at
 * shutdown. cdmwInit reads an XML configuration file and builds and activates a root POA. It
 * registers the local name service, the replication manager and the catalogued clocks as ORB
 * initial references, and sets an ORB-wide request-duration policy. It then sets up the repository
 * interface and the no-buffering log collector, and finally tells the platform the process exists.
 * The only shared state is the collector name, which cdmwInit stores and cdmwCleanup looks up to
 * unregister the collector.
 */
package cdmw.generated;

import cdmw.cdmwinit.CdmwInitConfiguration;
import cdmw.cdmwinit.ConfigurationException;
import cdmw.cdmwinit.InitUtils;
import cdmw.cdmwinit.ProcessControl;
import cdmw.cdmwinit.XMLErrorException;
import cdmw.common.Assert;
import cdmw.common.BadOrderException;
import cdmw.common.BadParameterException;
import cdmw.common.InternalErrorException;
import cdmw.commonsvcs.current.CdmwCurrentServiceInit;
import cdmw.ftinit.FTServiceInit;
import cdmw.logging.Logger;
import cdmw.orbsupport.CORBASystemExceptionWrapper;
import cdmw.orbsupport.Codec;
import cdmw.orbsupport.ORBSupport;
import cdmw.ossupport.SystemProperties;
import cdmw.ossupport.Tracer;
import cdmw.platformmngt.PlatformInterface;
import cdmw.trace.FlushAreaMngr;
import cdmw.trace.Stream;

import eu.cardamom.CdmwFT.LocalPullMonitorable;
import eu.cardamom.CdmwFT.ReplicationManager;
import eu.cardamom.CdmwFT.ReplicationManagerHelper;
import eu.cardamom.CdmwNamingAndRepository.NoNameDomain;
import eu.cardamom.CdmwNamingAndRepository.Repository;
import eu.cardamom.CdmwPlatformMngt.ProcessDelegate;
import eu.cardamom.CdmwPlatformMngt.ProcessRedundancyType;

import org.omg.CORBA.Any;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.PolicyManager;
import org.omg.CORBA.PolicyManagerHelper;
import org.omg.CORBA.SystemException;
import org.omg.CosClockService.ClockCatalog;
import org.omg.CosClockService.ClockCatalogHelper;
import org.omg.CosClockService.ClockCatalogPackage.ClockEntry;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAManager;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;

/**
 * All members are static, so the class holds no per-instance state and callers use it only through
 * its lifecycle methods.
 */
public class ProcessWpCommon {

	// ===============
	// 1. Attributes
	// ===============
	private static String m_noBufferingCollectorName = "";

	// =================
	// 2. Public Class
	// =================
	/**
	* Initializes the facilities on one hand and creates the implementation part of the Platform Agent Service on the other hand 
	* @param orb
	   The ORB of the process
	 * @param args
	   Command line argument
	 * @param ctrl
	   The controller of the process which creates the implementation part of the Platform Agent Service
	 * @throws SystemException
	* */
	public static void cdmwInit(final org.omg.CORBA.ORB orb, String[] args, final ProcessControl ctrl) throws org.omg.CORBA.SystemException {

		// Every step below calls into the ORB, so a null ORB stops here before any global facility
		// is touched.
		Assert.check(orb != null);

		// The outer handlers turn a checked BadParameterException into BAD_PARAM. They unwrap
		// CORBASystemExceptionWrapper after an optional trace flush, and they log plain system
		// exceptions as fatal before rethrowing them unchanged.
		try {
			// Initialize all properties accessed by properties SystemProperties file
			SystemProperties.Init(args);

			// Initialize the log service with the arguments
			cdmw.logging.LogManager.Init(args);

			// Initialize the Codec.
			Codec.init(orb);

			// Read as argument the XML file containing initialization values.
			String xmlFile = InitUtils.getXmlInitialisationFile(args);

			// Read as argument a boolean value for deciding xml validation.
			final boolean validateXml = InitUtils.getXmlValidationOption(args);

			// Parse the XML file thanks to the CdmwInitConfiguration
			Logger.CDMW_INFO(InitUtils.Get_Logger(), "Initialise process with XML file [" + xmlFile + "]"
					+ (validateXml ? " (it will be validated)" : " (it will not be validated)"));
			// xmlData is read again later for the fault-tolerance duration, the repository default
			// domain and the log collector setup.
			CdmwInitConfiguration xmlData;
			try {
				// When validateXml is true, the file is checked as well as parsed, so a file that
				// fails validation ends start-up here.
				xmlData = cdmw.cdmwinit.CdmwInitConfiguration.readConfiguration(xmlFile, validateXml);
			} catch (InternalErrorException iee) {
				Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Receive Internal Error Exception : " + iee.getMessage());
				// The exception is wrapped rather than thrown directly so that the outer handler
				// flushes the CDMW_INIT trace area before the BAD_PARAM reaches the caller.
				throw new CORBASystemExceptionWrapper(new org.omg.CORBA.BAD_PARAM(1414004759, CompletionStatus.COMPLETED_NO));
			} catch (ConfigurationException ce) {
				Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Receive Configuration Exception : " + ce.getMessage());
				throw new CORBASystemExceptionWrapper(new org.omg.CORBA.BAD_PARAM(1414004759, CompletionStatus.COMPLETED_NO));
			}

			// Create Cdmw Root POA and return this POA
			POA cdmwRootPOA = InitUtils.createCdmwRootPOA(orb);

			// Activate the POA manager of the Cdmw Root POA
			POAManager poaManager;
			// The manager is activated early so the process object created below can be reached,
			// and it is moved to the discarding state near the end when early requests are to be
			// dropped.
			poaManager = cdmwRootPOA.the_POAManager();
			try {
				poaManager.activate();
			} catch (AdapterInactive ai) {
				throw new org.omg.CORBA.INTERNAL(1414004745, CompletionStatus.COMPLETED_NO);
			}

			// The current service exists only if cdmwPreORBInit created it, so the post-ORB half
			// of its setup runs only in that case.
			if (CdmwCurrentServiceInit.isInstanceCreated()) {
				CdmwCurrentServiceInit.getInstance().initAfterOrbInit(orb);
			}

			// Register the local NAMING service
			String system_port = System.getProperty("Cdmw.System.Port");
			NamingContext local_NameService;
			// The system port must be a non-blank property, and a blank one fails with a plain
			// BAD_PARAM that the outer SystemException handler logs and rethrows. For example, a
			// port of 5000 gives the URL corbaloc::localhost:5000/NameService below.
			if (system_port.trim().equals("")) {
				Logger.CDMW_WARN(InitUtils.Get_Logger(), "Could not register the LocalNameService (CdmwSystemPort not declared as argument)", new Throwable());
				throw new org.omg.CORBA.BAD_PARAM(1414004784, CompletionStatus.COMPLETED_NO);
			}

			try {
				String corbaloc = "corbaloc::";

				corbaloc += "localhost";
				corbaloc += ":";
				corbaloc += system_port;
				corbaloc += "/NameService";

				org.omg.CORBA.Object nsObj = orb.string_to_object(corbaloc);
				Assert.check(nsObj != null);

				// A narrow failure is logged here and rethrown, but the generic Exception handler
				// below also catches it and turns it into a wrapped INTERNAL.
				try {
					local_NameService = NamingContextHelper.narrow(nsObj);
				} catch (org.omg.CORBA.SystemException ex) {
					Logger.CDMW_FATAL(InitUtils.Get_Logger(), "org.omg.CORBA SystemException during CDMW_init: " + ORBSupport.exceptionToString(ex), new Throwable());
					throw ex;
				}

				((org.omg.CORBA_2_5.ORB) orb).register_initial_reference("LocalNameService", local_NameService);
			} catch (org.omg.CORBA.ORBPackage.InvalidName ex) {
				// Under the CORBA standard, register_initial_reference raises InvalidName when the
				// id is empty or already registered, so a second registration of LocalNameService
				// lands here.
				Logger.CDMW_FATAL(InitUtils.Get_Logger(), "CDMW_init: InvalidName => Cannot register LocalNameService. failed. " + ORBSupport.exceptionToString(ex), new Throwable());
				throw new CORBASystemExceptionWrapper(new org.omg.CORBA.INTERNAL(1414004736, CompletionStatus.COMPLETED_NO));
			} catch (Exception ex) {
				Logger.CDMW_FATAL(InitUtils.Get_Logger(), "CDMW_init:  Could not retrieve local NameService's object reference! " + ex.getMessage(), new Throwable());
				throw new CORBASystemExceptionWrapper(new org.omg.CORBA.INTERNAL(1414004736, CompletionStatus.COMPLETED_NO));
			}

			String resFTDuration;
			long durationTime;
			try
			{
				// The request-duration-policy attribute must be decimal text that fits in a long,
				// and a missing attribute, an XML error and non-numeric text all end start-up with
				// the same BAD_PARAM.
				resFTDuration = xmlData.getServiceAttributeValue("fault-tolerance", "request-duration-policy");
				durationTime = Long.parseLong(resFTDuration);
			} catch (BadParameterException bpe) {
				Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Receive Bad Parameter Exception : " + bpe.getMessage());
				throw new org.omg.CORBA.BAD_PARAM(1414004759, CompletionStatus.COMPLETED_NO);
			} catch (XMLErrorException xmle) {
				Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Receive XML Error Exception : " + xmle.getMessage());
				throw new org.omg.CORBA.BAD_PARAM(1414004759, CompletionStatus.COMPLETED_NO);
			} catch (NumberFormatException e) {
				Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Receive Number Format Exception : " + e.getMessage());
				throw new org.omg.CORBA.BAD_PARAM(1414004759, CompletionStatus.COMPLETED_NO);
			}

			org.omg.CORBA.Object obj;
			try {
				// The ORB policy manager holds ORB-wide overrides, so the duration policy
				// installed below applies to this ORB's invocations rather than to one object
				// reference.
				obj = orb.resolve_initial_references("ORBPolicyManager");
			} catch (org.omg.CORBA.ORBPackage.InvalidName e) {
				Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Failed to resolve initial reference of ORBPolicyManager: " + e.getMessage());
				throw new org.omg.CORBA.INTERNAL(1414004736, CompletionStatus.COMPLETED_NO);
			}

			PolicyManager policyManager = PolicyManagerHelper.narrow(obj);

			Logger.CDMW_INTERNAL_1(InitUtils.Get_Logger(), "Request duration policy set to " + durationTime, new Throwable());

			// The parsed long is inserted as an unsigned long long, which is the value passed to
			// create_policy with the policy type that FTServiceInit provides.
			Any any = orb.create_any();
			any.insert_ulonglong(durationTime);
			Policy[] policies = new Policy[1];
			try {
				policies[0] = orb.create_policy(FTServiceInit.REQUEST_DURATION_POLICY, any);
				policyManager.set_policy_overrides(policies, org.omg.CORBA.SetOverrideType.ADD_OVERRIDE);
				// Once the override is installed, the local policy object is destroyed.
				policies[0].destroy();
			} catch (PolicyError e) {
				Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Failed to add : 47 . Exception: " + e.getMessage());
				throw new org.omg.CORBA.INTERNAL(1414004736, CompletionStatus.COMPLETED_NO);
			} catch (InvalidPolicies e) {
				Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Failed to add : 47 . Exception: " + e.getMessage());
				throw new org.omg.CORBA.INTERNAL(1414004736, CompletionStatus.COMPLETED_NO);
			}

			// A null controller falls back to DefaultProcessControl, so callers with no custom
			// behaviour may pass null.
			ProcessControl control;
			if (ctrl != null)
				control = ctrl;
			else
				control = new cdmw.cdmwinit.DefaultProcessControl();

			LocalPullMonitorable lpm = null;

			// The process servant gets both the standard root POA and the middleware root POA
			// created above.
			cdmw.cdmwinit.CdmwProcessImpl processImpl = new cdmw.cdmwinit.CdmwProcessImpl(orb, InitUtils.getRootPOA(orb),
					cdmwRootPOA, control, lpm);

			// _this yields the ProcessDelegate reference that is handed to the platform interface
			// and later acknowledged to the platform.
			ProcessDelegate initProcess = processImpl._this(orb);

			//It's necessary to listen Errors
			System.setProperty("Cdmw.System.Management.Fatal.Handler", "true");

			//	Set the default replicator type.
			ProcessRedundancyType process_redundancy_type = ProcessRedundancyType.PROC_RED_NONE;

			// The process name, application name, repository and services are read from InitUtils
			// only after this call.
			InitUtils.initPlatformInterface(orb, args, initProcess, process_redundancy_type);

			String processName = InitUtils.getCdmwProcessName();
			String applicationName = InitUtils.getCdmwApplicationName();

			Logger.CDMW_INFO(InitUtils.Get_Logger(), "cdmwInit ongoing for " + applicationName + "/" + processName);

			// Retrieve the repository
			Repository repository = InitUtils.getCdmwRepository();

			// FT : Register the ReplicationManager
			org.omg.CORBA.Object objref = InitUtils.getService("ReplicationManager");
			ReplicationManager replicationManager = null;
			try
			{
				long timeout = 0L;
				// With the property unset, the timeout defaults to 30000. A zero or negative value
				// is rejected with BAD_PARAM, and so is non-numeric text through the
				// NumberFormatException handler.
				String timeoutProperty = System.getProperty("Cdmw.Init.FT.ReplicationManager.timeout",Long.toString(30000L));
				timeout = Long.parseLong(timeoutProperty);
				if (timeout <= 0L)
				{
					Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Read invalid SystemProperty Cdmw.Init.FT.ReplicationManager.timeout(=" + timeoutProperty + "): negative value.");
					throw new org.omg.CORBA.BAD_PARAM(1414004736, CompletionStatus.COMPLETED_NO);
				}
				// The narrow runs on the reference that carries the relative timeout policy, so a
				// narrow that exceeds the timeout raises TIMEOUT. That TIMEOUT is logged with the
				// stringified reference and becomes INTERNAL.
				org.omg.CORBA.Object capsule = ORBSupport.setRelativeRTTimeoutPolicy(orb, objref, timeout);
				replicationManager = ReplicationManagerHelper.narrow(capsule);
			} catch (java.lang.NumberFormatException nfe) {
				Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Read invalid SystemProperty Cdmw.Init.FT.ReplicationManager.timeout: " + nfe);
				throw new org.omg.CORBA.BAD_PARAM(1414004736, CompletionStatus.COMPLETED_NO);
			} catch (org.omg.CORBA.TIMEOUT t) {
				Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Could not narrow the service ReplicationManager, caught TIMEOUT. CORBA reference is:\n" + orb.object_to_string(objref));
				throw new org.omg.CORBA.INTERNAL(1414004736, CompletionStatus.COMPLETED_NO);
			}
			// The replication manager is published as an initial reference, so other code in the
			// process can resolve it by the name ReplicationManager.
			try
			{
				((org.omg.CORBA_2_5.ORB) orb).register_initial_reference("ReplicationManager", replicationManager);
				Logger.CDMW_INTERNAL_1(InitUtils.Get_Logger(), "Initial reference to Replication Manager registered");
			} catch (org.omg.CORBA.ORBPackage.InvalidName ex) {
				Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Failed to register initial reference of ReplicationManager: " + ex.getMessage());
				throw new org.omg.CORBA.INTERNAL(1414004736, CompletionStatus.COMPLETED_NO);
			}

			// Initialize the repository interface
			String defaultDomaineName = "";

			try {
				// A missing default-domain-name attribute is fatal, so the empty starting value of
				// defaultDomaineName never reaches RepositoryInterface.init.
				defaultDomaineName = xmlData.getServiceAttributeValue("repository-interface", "default-domain-name");
			} catch (BadParameterException bpe) {
				Logger.CDMW_WARN(InitUtils.Get_Logger(), "BadParameterException received: " + bpe.getMessage(), new Throwable());
				throw new org.omg.CORBA.BAD_PARAM(1414004759, CompletionStatus.COMPLETED_NO);
			} catch (cdmw.cdmwinit.XMLErrorException xmle) {
				Logger.CDMW_WARN(InitUtils.Get_Logger(), "XMLErrorException received: " + xmle.getMessage(), new Throwable());
				throw new org.omg.CORBA.BAD_PARAM(1414004759, CompletionStatus.COMPLETED_NO);
			}
			try {
				// An unknown domain (NoNameDomain) and a malformed name (InvalidName) are mapped
				// to different BAD_PARAM minor codes.
				cdmw.namingandrepository.RepositoryInterface.init(defaultDomaineName, repository);
			} catch (NoNameDomain nnd) {
				Logger.CDMW_WARN(InitUtils.Get_Logger(), "CdmwNamingAndRepository.NoNameDomain received " + "for " + defaultDomaineName, new Throwable());
				throw new org.omg.CORBA.BAD_PARAM(1414004746, CompletionStatus.COMPLETED_NO);
			} catch (eu.cardamom.CdmwNamingAndRepository.InvalidName in) {
				Logger.CDMW_WARN(InitUtils.Get_Logger(), "CdmwNamingAndRepository.InvalidName received " + "for " + defaultDomaineName, new Throwable());
				throw new org.omg.CORBA.BAD_PARAM(1414004747, CompletionStatus.COMPLETED_NO);
			}

			// Initialize the logging_no_buffering collector :
			m_noBufferingCollectorName = InitUtils.LogManagerCollectorDelegateInit(xmlData, local_NameService, -1L, orb);

			// Initialize the clock service
			if (!cdmw.clock.CdmwCosClock.init(orb, args)) {
				// A false result from the clock initialisation ends start-up with a wrapped
				// BAD_PARAM, so the trace flush runs.
				Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Clock Service Initialization fails");
				throw new CORBASystemExceptionWrapper(new org.omg.CORBA.BAD_PARAM(1414004736, CompletionStatus.COMPLETED_NO));
			}
			// Register the initial reference for all CORBA clocks
			ClockCatalog catalog = null;
			try {
				// The ClockService reference is narrowed to a clock catalog, and any unexpected
				// InvalidName from resolving it becomes a wrapped INTERNAL.
				catalog = ClockCatalogHelper.narrow(orb.resolve_initial_references("ClockService"));
			} catch (InvalidName e) {
				Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Unexpected " + ORBSupport.exceptionToString(e) + " when resolving initial reference to ClockService");
				throw new CORBASystemExceptionWrapper(new INTERNAL(1414004736, CompletionStatus.COMPLETED_NO));
			}
			// Each catalog entry except MasterClock is registered as an initial reference under
			// its own entry name. For example, entries MasterClock and LocalClock register only
			// LocalClock. An entry whose name is already taken aborts start-up with INTERNAL.
			if (catalog != null) {
				ClockEntry[] entries = catalog.available_entries();
				for (int index = 0; index < entries.length; index++) {
					if (entries[index].name.equals("MasterClock")) {
						// This clock is already registered
					} else {
						Logger.CDMW_INTERNAL_1(InitUtils.Get_Logger(), "Register initial reference for Clock [" + entries[index].name + "]");
						try {
							((org.omg.CORBA_2_5.ORB)orb).register_initial_reference(entries[index].name, entries[index].subject);
						} catch (InvalidName e) {
							Logger.CDMW_ERROR(InitUtils.Get_Logger(), "Unexpected " + ORBSupport.exceptionToString(e) + " for [" + entries[index].name + "]");
							throw new CORBASystemExceptionWrapper(new org.omg.CORBA.INTERNAL(1414004736, CompletionStatus.COMPLETED_NO));
						}
					}
				}
			}

			// The value defaults to "yes" and is compared case-sensitively, so any other text,
			// including "Yes", leaves the POA manager active.
			String discard_early_requests = System.getProperty("Cdmw.Init.Services.DiscardEarlyRequests", "yes");

			if (discard_early_requests.equals("yes")) {
				try {
					Logger.CDMW_INTERNAL_4(InitUtils.Get_Logger(), "About to discard early requests...", new Throwable());
					// The true argument waits for requests already in progress to complete, and
					// new requests to the middleware root POA are discarded after that.
					poaManager.discard_requests(true);
				} catch (AdapterInactive ai) {
					Logger.CDMW_WARN(InitUtils.Get_Logger(), "POAManagerPackage.AdapterInactive received: "
							+ ai.getMessage(), new Throwable());
					throw new org.omg.CORBA.INTERNAL(1414004745, CompletionStatus.COMPLETED_NO);
				}
			}

			// Signal Platform we're alive
			try {
				// Acknowledging creation is the last step, so the platform hears that the process
				// is alive only after every facility above has been set up.
				PlatformInterface.acknowledgeCreation(initProcess);
			} catch (BadParameterException bpe) {
				Logger.CDMW_WARN(InitUtils.Get_Logger(), "BadParameterException received: " + bpe.getMessage(), new Throwable());
				throw new CORBASystemExceptionWrapper(new org.omg.CORBA.INTERNAL(1414004736, CompletionStatus.COMPLETED_NO));
			} catch (BadOrderException boe) {
				Logger.CDMW_WARN(InitUtils.Get_Logger(), "BadOrderException received: " + boe.getMessage(), new Throwable());
				throw new CORBASystemExceptionWrapper(new org.omg.CORBA.INTERNAL(1414004736, CompletionStatus.COMPLETED_NO));
			}

		} catch (cdmw.common.BadParameterException bpe) {
			// cdmwinit during initialization of the platform service is failed.
			Tracer.CDMW_BASIC_LOG_ERR("CDMW.MCP", "cdmwInit: Fatal Error: " + bpe.toString());
			// A BadParameterException that escapes the steps above reaches the caller as
			// BAD_PARAM, with only a basic trace log and no trace flush.
			throw new org.omg.CORBA.BAD_PARAM(1414004736, CompletionStatus.COMPLETED_NO);
		} catch (CORBASystemExceptionWrapper csew) {
			// Only wrapped exceptions trigger the trace flush below, and the flush runs only when
			// the CDMW_INIT domain is traced at level 3.
			Logger.CDMW_FATAL(InitUtils.Get_Logger(), "CORBA Exception during CDMW_init : " + csew.toString());
			final String domain = "CDMW_INIT";
			final short level = 3;
			if (FlushAreaMngr.isToBeTraced(domain, level)) {
				Stream stream = Stream.getInstance();
				stream.setLine(0);
				stream.setFile("unknown");
				stream.setUserDomain(domain);
				stream.setUserLevel(level);
				stream.doFlush();
			}
			csew.raiseSystemException();
		} catch (org.omg.CORBA.SystemException se) {
			Logger.CDMW_FATAL(InitUtils.Get_Logger(), "CORBA SystemException during CDMW_init : " + se.toString());
			// A plain system exception, such as a blank system port, is logged as fatal and passed
			// on unchanged.
			throw se;
		}
	}

	/**
	 * Stops and destroys in the reverse order all the facilities
	 * @param orb
	   The ORB of the process
	 */
	public static void cdmwCleanup(final org.omg.CORBA.ORB orb) {

		// As in cdmwInit, a null ORB is rejected before any facility is closed.
		Assert.check(orb != null);

		// Facilities are closed roughly in the reverse of the order cdmwInit set them up: clock,
		// collector, repository, current service, and finally the platform interface.
		cdmw.clock.CdmwCosClock.close();

		// Close the logging_no_buffering collector
		cdmw.logging.LogManagerDelegate delegate = cdmw.logging.LogManager.Instance().getAlternateDelegate(m_noBufferingCollectorName);
		// If cdmwInit never stored a collector name, the lookup uses the field's initial value,
		// and a null result simply skips unregistering.
		if (delegate != null) {
			// Whatever is registered under the collector name must be a collector delegate,
			// because cdmwInit registered one there.
			Assert.check(delegate instanceof cdmw.logging.LogManagerCollectorDelegate);
			cdmw.logging.LogManager.Instance().unregisterAlternateDelegate(m_noBufferingCollectorName);
			// Setting delegate to null clears only this local variable, since the manager entry
			// was already removed on the line above.
			delegate = null;
		}

		cdmw.namingandrepository.RepositoryInterface.finish();

		// The current service is cleaned up only if it was created, which matches the conditional
		// setup in cdmwInit and cdmwPreORBInit.
		if (cdmw.commonsvcs.current.CdmwCurrentServiceInit.isInstanceCreated()) {
			cdmw.commonsvcs.current.CdmwCurrentServiceInit.Cleanup();

			cdmw.commonsvcs.current.Log.deleteInstance();
		}
		// The platform interface is cleaned up last because cdmwInit set it up before the other
		// facilities.
		cdmw.platformmngt.PlatformInterface.cleanup();
	}

	/**
	* Initializes all the facilities necessary before the Init of the ORB is necessary
	 * @param args
	 */
	public static void cdmwPreORBInit(String[] args) {

		// These steps run before the ORB exists so that the ORB properties, current service and
		// platform interceptor are in place when it is initialised. The log manager is initialised
		// here and again in cdmwInit.
		cdmw.logging.LogManager.Init(args);
		cdmw.orbsupport.ORBSupport.setORBProperties();
		cdmw.commonsvcs.current.CdmwCurrentServiceInit.createInstance(args);
		cdmw.commonsvcs.current.CdmwCurrentServiceInit.getInstance().initBeforeOrbInit();
		cdmw.platformmngt.PlatformInterface.createInterceptor();

		// A system exception from the fault-tolerance setup is only logged and printed, and the
		// method returns normally, so the caller cannot tell from the return that the setup
		// failed.
		try {
			FTServiceInit.Init(args, true);
		} catch (SystemException e)	{
			Tracer.CDMW_BASIC_LOG_ERR("CDMW.MCP", "CDMW_preORBInit: Fatal Error:");
			Tracer.CDMW_BASIC_LOG_ERR("CDMW.MCP", "CORBA Exception : " + e);
			e.printStackTrace();
		}
	}
}
