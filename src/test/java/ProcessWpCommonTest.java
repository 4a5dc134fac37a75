/*
 * Exercises ProcessWpCommon start-up against PlatformStandIn, which is started once per class on a
 * free port with the domain ExampleDomain and the collector ExampleCollector. Each test builds its
 * arguments through init, which puts the test's extras before the defaults, and @After runs
 * cdmwCleanup and shuts the ORB down. The tests cover the ORB class and policy factory, the
 * initial references and the fault-tolerance policy, fatal errors logged to the collector, the
 * run-then-stop order, what cleanup undoes, and the exception class and minor code of each
 * start-up failure.
 */
import static org.junit.Assert.*;

import cdmw.cdmwinit.CdmwInitConfiguration;
import cdmw.cdmwinit.InitUtils;
import cdmw.cdmwinit.ProcessControl;
import cdmw.cdmwinit.XMLErrorException;
import cdmw.common.BadOrderException;
import cdmw.common.BadParameterException;
import cdmw.commonsvcs.current.CdmwCurrentServiceInit;
import cdmw.ftinit.FTServiceInit;
import cdmw.ftinit.FTServiceInit.RequestDurationPolicy;
import cdmw.generated.ProcessWpCommon;
import cdmw.logging.LogManager;
import cdmw.platformmngt.PlatformInterface;

import eu.cardamom.CdmwFT.ReplicationManagerPOA;
import eu.cardamom.CdmwNamingAndRepository.RepositoryHelper;
import eu.cardamom.CdmwNamingAndRepository.RepositoryPOA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.NO_RESOURCES;
import org.omg.CORBA.ORB;
import org.omg.CORBA.PolicyManagerHelper;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.UserException;
import org.omg.PortableServer.POA;

public class ProcessWpCommonTest {

	private static String m_port;
	private static String m_callback;
	private ORB m_orb;

	@BeforeClass
	public static void startPlatform() throws Exception {
		m_port = freePort();
		// Every init passes the returned string as --CdmwProcessCallbackIOR.
		m_callback = PlatformStandIn.start(m_port, "ExampleDomain", "ExampleCollector");
	}

	private static String freePort() throws Exception {
		// Port 0 lets the OS choose; try-with-resources closes the socket, so the port is free
		// again for the platform.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "" + socket.getLocalPort();
		}
	}

	// The first argument of a name counts.
	private void init(ProcessControl ctrl, String... extra) {
		// For example, the extra "--CdmwSystemPort=" sits before the default --CdmwSystemPort and
		// wins.
		List<String> args = new ArrayList<String>(Arrays.asList(extra));
		args.addAll(Arrays.asList("--CdmwXMLFile=src/test/resources/init.xml", "--CdmwSystemPort=" + m_port,
				"--CdmwProcessCallbackIOR=" + m_callback, "--CdmwApplicationName=App", "--CdmwProcessName=Proc"));
		String[] argv = args.toArray(new String[0]);
		ProcessWpCommon.cdmwPreORBInit(argv);
		// m_orb is set before cdmwInit, so cleanup also runs after an init that failed.
		m_orb = ORB.init(argv, null);
		ProcessWpCommon.cdmwInit(m_orb, argv, ctrl);
	}

	@After
	public void cleanup() {
		if (m_orb != null) {
			ProcessWpCommon.cdmwCleanup(m_orb);
			m_orb.shutdown(true);
		}
	}

	private static String file(String content) throws Exception {
		File file = File.createTempFile("init", ".xml");
		file.deleteOnExit();
		Files.writeString(file.toPath(), content);
		return file.getPath();
	}

	private static String xml(String duration, String domain, String collector) throws Exception {
		return "--CdmwXMLFile=" + file("<cdmw-init><fault-tolerance request-duration-policy='" + duration
				+ "'/><repository-interface default-domain-name='" + domain + "'/><logging collector-name='" + collector + "'/></cdmw-init>");
	}

	/**
	 * Checks the exact exception class, not a subclass, and its minor code, then cleans up so that
	 * the next call starts fresh.
	 */
	private void fails(Class<?> type, int minor, String... extra) {
		try {
			init(null, extra);
			fail("cdmwInit did not fail");
		} catch (SystemException e) {
			assertEquals(type, e.getClass());
			assertEquals(minor, e.minor);
		}
		cleanup();
	}

	@Test
	public void preORBInitGivesJacORBThatCreatesRequestDurationPolicy() throws Exception {
		ProcessWpCommon.cdmwPreORBInit(new String[0]);
		m_orb = ORB.init(new String[0], null);
		assertTrue(m_orb instanceof org.jacorb.orb.ORB);
		org.omg.CORBA.Any any = m_orb.create_any();
		// Any value works, since the factory only requires an unsigned long long.
		any.insert_ulonglong(5);
		assertEquals(FTServiceInit.REQUEST_DURATION_POLICY, m_orb.create_policy(FTServiceInit.REQUEST_DURATION_POLICY, any).policy_type());
	}

	@Test
	public void initRegistersServicesAndTellsThePlatform() throws Exception {
		// Cleared first, so the non-null check below proves that this init set it.
		PlatformStandIn.m_process = null;
		init(null);
		assertNotNull(PlatformStandIn.m_process);
		for (String name : new String[] { "LocalNameService", "ReplicationManager", "ClockService", "MasterClock", "LocalClock" })
			assertNotNull(m_orb.resolve_initial_references(name));
		RequestDurationPolicy policy = (RequestDurationPolicy) PolicyManagerHelper.narrow(
				m_orb.resolve_initial_references("ORBPolicyManager")).get_policy_overrides(new int[] { FTServiceInit.REQUEST_DURATION_POLICY })[0];
		// 20,000,000 units of 100 ns make 2 s.
		assertEquals(20000000L, policy.request_duration_value());

		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		// The fatal error interceptor logs what the request raises, and the collector gets the line.
		try {
			// The servant is implicitly activated in the RootPOA and throws NO_RESOURCES, a system
			// exception, so FatalErrorInterceptor sees a SYSTEM_EXCEPTION reply.
			RepositoryHelper.narrow(InitUtils.getRootPOA(m_orb).servant_to_reference(new RepositoryPOA() {
				public org.omg.CORBA.Object resolve_name_domain(String name) {
					throw new NO_RESOURCES();
				}
			})).resolve_name_domain("");
		} catch (NO_RESOURCES e) {
		}
		// Waits at most 50 × 100 ms = 5 s for the line.
		for (int i = 0; i < 50 && !out.toString().contains("got: FATAL CDMW_PLATFORM resolve_name_domain"); i++)
			Thread.sleep(100);
		// Restored before asserting, so a failure does not leave System.out captured.
		System.setOut(console);
		assertTrue(out.toString().contains("got: FATAL CDMW_PLATFORM resolve_name_domain"));
	}

	@Test
	public void platformRunsAndStopsTheProcess() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// A one-element array lets the anonymous class pass the reference out.
		final org.omg.CORBA.Object[] target = new org.omg.CORBA.Object[1];
		init(new ProcessControl() {
			public void onRun() {
				try {
					POA cdmwRootPOA = InitUtils.getRootPOA(m_orb).find_POA("CdmwRootPOA", false);
					// Called through another ORB, so that the calls are not collocated.
					target[0] = ORB.init(new String[0], null).string_to_object(m_orb.object_to_string(
							cdmwRootPOA.id_to_reference(cdmwRootPOA.activate_object(new ReplicationManagerPOA() {}))));
					// TRANSIENT shows that the CdmwRootPOA refuses requests while onRun runs, and
					// it is recorded as "run".
					target[0]._non_existent();
					calls.add("answered before run");
				} catch (TRANSIENT e) {
					calls.add("run");
				} catch (UserException e) {
					calls.add(e.toString());
				}
			}

			public void onStop() {
				calls.add("stop");
			}
		});
		// The object answers once cdmwInit has returned, so the CdmwRootPOA manager has been
		// activated by then.
		assertFalse(target[0]._non_existent());
		// orb.run blocks, so it runs in its own thread.
		Thread orbRun = new Thread(m_orb::run);
		orbRun.start();
		// stop calls onStop and then shuts the ORB down, which ends orb.run.
		PlatformStandIn.m_process.stop();
		orbRun.join(10000);
		assertFalse(orbRun.isAlive());
		assertEquals(Arrays.asList("run", "stop"), calls);
	}

	/**
	 * After cleanup PlatformInterface has no callback, so acknowledgeCreation must raise
	 * BadOrderException.
	 */
	@Test(expected = BadOrderException.class)
	public void cleanupUndoesInit() throws Exception {
		init(null);
		ProcessWpCommon.cdmwCleanup(m_orb);
		assertNull(LogManager.Instance().getAlternateDelegate("ExampleCollector"));
		assertFalse(CdmwCurrentServiceInit.isInstanceCreated());
		PlatformInterface.acknowledgeCreation(PlatformStandIn.m_process);
	}

	@Test
	public void initFailsOnBadArgumentsAndXML() throws Exception {
		// Cleared so that an empty --CdmwSystemPort leaves the property as "".
		System.clearProperty("Cdmw.System.Port");
		fails(BAD_PARAM.class, 1414004784, "--CdmwSystemPort=");
		fails(BAD_PARAM.class, 1414004759, "--CdmwXMLFile=missing.xml");
		// The generated file has no DOCTYPE, so validation reports an error, which the
		// configuration's error handler turns into a failure.
		fails(BAD_PARAM.class, 1414004759, "--validateXML", xml("1", "ExampleDomain", "ExampleCollector"));
		fails(BAD_PARAM.class, 1414004759, xml("soon", "ExampleDomain", "ExampleCollector"));
	}

	@Test
	public void initFailsOnMissingPlatformServices() throws Exception {
		System.setProperty("Cdmw.Init.FT.ReplicationManager.timeout", "0");
		fails(BAD_PARAM.class, 1414004736);
		System.clearProperty("Cdmw.Init.FT.ReplicationManager.timeout");
		// A fresh free port, on which nothing listens.
		fails(INTERNAL.class, 1414004736, "--CdmwSystemPort=" + freePort());
		fails(BAD_PARAM.class, 1414004736, "--CdmwProcessCallbackIOR=");
		// A collector name that the naming context cannot resolve.
		fails(BAD_PARAM.class, 1414004736, xml("1", "ExampleDomain", "Unbound"));
		fails(BAD_PARAM.class, 1414004746, xml("1", "Unbound", "ExampleCollector"));
		// An empty domain name gives a different minor code from an unknown one.
		fails(BAD_PARAM.class, 1414004747, xml("1", "", "ExampleCollector"));
	}

	@Test
	public void configurationRefusesMissingAttributeAndRepeatedService() throws Exception {
		CdmwInitConfiguration configuration = CdmwInitConfiguration.readConfiguration(
				file("<cdmw-init><logging/><fault-tolerance/><fault-tolerance/></cdmw-init>"), false);
		try {
			// logging has no collector-name, so the call raises BadParameterException.
			configuration.getServiceAttributeValue("logging", "collector-name");
			fail();
		} catch (BadParameterException e) {
		}
		try {
			// Two fault-tolerance elements raise XMLErrorException, which is checked before the
			// attribute.
			configuration.getServiceAttributeValue("fault-tolerance", "request-duration-policy");
			fail();
		} catch (XMLErrorException e) {
		}
	}
}
