// Stand-in for the platform's servers that are not here: supervisor (ProcessCallback), naming and
// repository, FT replication manager, log collector. Its NameService is JacORB's real one.
// Arguments: PORT DOMAIN COLLECTOR COMMAND...; a line "stop" on its input stops the process.
import eu.cardamom.CdmwFT.ReplicationManagerPOA;
import eu.cardamom.CdmwLogging.CollectorPOA;
import eu.cardamom.CdmwNamingAndRepository.InvalidName;
import eu.cardamom.CdmwNamingAndRepository.NoNameDomain;
import eu.cardamom.CdmwNamingAndRepository.RepositoryPOA;
import eu.cardamom.CdmwPlatformMngt.ProcessCallbackPOA;
import eu.cardamom.CdmwPlatformMngt.ProcessDelegate;
import eu.cardamom.CdmwPlatformMngt.ProcessRedundancyType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.jacorb.naming.NameServer;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.NotFound;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

public class PlatformStandIn {

	// The process that said it is ready.
	static ProcessDelegate m_process;

	public static void main(String[] args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(args).subList(3, args.length));
		command.add("--CdmwProcessCallbackIOR=" + start(args[0], args[1], args[2]));
		// The process never reads its input: each line comes to the stand-in.
		Process process = new ProcessBuilder(command).inheritIO().start();
		new Thread(() -> {
			for (Scanner lines = new Scanner(System.in); lines.hasNextLine();) {
				if (lines.nextLine().trim().equals("stop"))
					m_process.stop();
			}
		}).start();
		int status = process.waitFor();
		System.out.println("PlatformStandIn: process ended with status " + status);
		System.exit(status);
	}

	// Starts the NameService on port and the platform's servers; returns the ProcessCallback's IOR.
	public static String start(String port, String domain, final String collector) throws Exception {
		new Thread(() -> NameServer.main(new String[] { "-DOAPort=" + port,
				"-Djacorb.naming.db_dir=" + System.getProperty("java.io.tmpdir") })).start();

		ORB orb = ORB.init(new String[0], null);
		POA rootPOA = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		rootPOA.the_POAManager().activate();
		final NamingContextExt nameService = NamingContextExtHelper.narrow(orb.string_to_object("corbaloc::localhost:" + port + "/NameService"));
		nameService.rebind_context(nameService.to_name(domain), nameService.new_context());
		nameService.rebind(nameService.to_name(collector), rootPOA.servant_to_reference(new CollectorPOA() {
			public void add_message(String message) {
				System.out.println(collector + " got: " + message);
			}
		}));
		final org.omg.CORBA.Object replicationManager = rootPOA.servant_to_reference(new ReplicationManagerPOA() {});
		final org.omg.CORBA.Object repository = rootPOA.servant_to_reference(new RepositoryPOA() {
			public org.omg.CORBA.Object resolve_name_domain(String name) throws NoNameDomain, InvalidName {
				try {
					return nameService.resolve_str(name);
				} catch (NotFound | CannotProceed e) {
					throw new NoNameDomain();
				} catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
					throw new InvalidName();
				}
			}
		});
		return orb.object_to_string(rootPOA.servant_to_reference(new ProcessCallbackPOA() {
			public org.omg.CORBA.Object get_service(String name) {
				if (name.equals("ReplicationManager"))
					return replicationManager;
				if (name.equals("NamingAndRepository"))
					return repository;
				return null;
			}

			public void set_ready(String applicationName, String processName, ProcessDelegate process, ProcessRedundancyType redundancy) {
				System.out.println("PlatformStandIn: set_ready " + applicationName + "/" + processName + " " + redundancy);
				m_process = process;
				process.run();
			}
		}));
	}
}
