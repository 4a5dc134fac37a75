/*
 * Static helpers used while a process starts: they read command-line options, obtain the RootPOA,
 * create the CdmwRootPOA beneath it, and forward name and service lookups to PlatformInterface.
 * LogManagerCollectorDelegateInit ties these together: it takes the collector name from the parsed
 * init file, resolves it in a naming context and hooks the collector into LogManager. The
 * PlatformInterface lookups need initPlatformInterface to have run first, and the collector hook
 * needs LogManager.Init.
 */
package cdmw.cdmwinit;

import cdmw.common.BadParameterException;
import cdmw.logging.LogManager;
import cdmw.logging.LogManagerCollectorDelegate;
import cdmw.logging.Logger;
import cdmw.ossupport.OS;
import cdmw.platformmngt.PlatformInterface;

import eu.cardamom.CdmwLogging.CollectorHelper;
import eu.cardamom.CdmwNamingAndRepository.Repository;
import eu.cardamom.CdmwNamingAndRepository.RepositoryHelper;
import eu.cardamom.CdmwPlatformMngt.ProcessDelegate;
import eu.cardamom.CdmwPlatformMngt.ProcessRedundancyType;

import java.util.Arrays;

import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.Policy;
import org.omg.CORBA.UserException;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

public class InitUtils {

	private static Logger m_logger = new Logger("CDMW_INIT");

	public static Logger Get_Logger() {
		return m_logger;
	}

	public static String getXmlInitialisationFile(String[] args) {
		return OS.getOptionValue(args, "--CdmwXMLFile");
	}

	public static boolean getXmlValidationOption(String[] args) {
		// Only the exact argument "--validateXML" counts, so "--validateXML=true" does not.
		return Arrays.asList(args).contains("--validateXML");
	}

	public static POA getRootPOA(org.omg.CORBA.ORB orb) {
		try {
			return POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		} catch (UserException e) {
			// InvalidName, the only user exception this call declares, becomes a system exception,
			// so callers need no checked handling.
			throw new INTERNAL("Cannot resolve the RootPOA: " + e);
		}
	}

	// The CdmwRootPOA gets a POA manager of its own, so it can discard requests while the RootPOA,
	// which serves the process delegate, stays active.
	public static POA createCdmwRootPOA(org.omg.CORBA.ORB orb) {
		POA rootPOA = getRootPOA(orb);
		try {
			rootPOA.the_POAManager().activate();
			// A null POAManager gives the new POA a fresh manager in the holding state, and empty
			// policies give the defaults. A second call finds the name taken
			// (AdapterAlreadyExists) and raises INTERNAL.
			return rootPOA.create_POA("CdmwRootPOA", null, new Policy[0]);
		} catch (UserException e) {
			throw new INTERNAL("Cannot create the CdmwRootPOA: " + e);
		}
	}

	public static void initPlatformInterface(org.omg.CORBA.ORB orb, String[] args, ProcessDelegate process, ProcessRedundancyType redundancy) throws BadParameterException {
		PlatformInterface.setup(orb, args, process, redundancy);
	}

	public static String getCdmwApplicationName() {
		return PlatformInterface.getApplicationName();
	}

	public static String getCdmwProcessName() {
		return PlatformInterface.getProcessName();
	}

	public static org.omg.CORBA.Object getService(String name) throws BadParameterException {
		return PlatformInterface.getService(name);
	}

	public static Repository getCdmwRepository() throws BadParameterException {
		return RepositoryHelper.narrow(getService("NamingAndRepository"));
	}

	public static String LogManagerCollectorDelegateInit(CdmwInitConfiguration xmlData, NamingContext nameService, long flushTime, org.omg.CORBA.ORB orb) throws BadParameterException {
		try {
			String name = xmlData.getServiceAttributeValue("logging", "collector-name");
			// The name is a single component, with the name as id and an empty kind. The same
			// string also keys the delegate in LogManager, so the returned name is what
			// unregisterAlternateDelegate needs.
			NameComponent[] collectorName = { new NameComponent(name, "") };
			LogManager.Instance().registerAlternateDelegate(name, new LogManagerCollectorDelegate(CollectorHelper.narrow(nameService.resolve(collectorName))));
			return name;
		} catch (XMLErrorException | UserException e) {
			// A repeated logging element or an unresolvable name becomes BadParameterException
			// here. A missing logging element or attribute already raises one.
			throw new BadParameterException("No log collector: " + e);
		}
	}
}
