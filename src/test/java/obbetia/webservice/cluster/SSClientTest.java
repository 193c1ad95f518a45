package obbetia.webservice.cluster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import obbetia.webservice.CloudCase;

/** Runs the agent as the program it is (its own JVM) against the stand-in until it has submitted a status. */
public class SSClientTest extends CloudCase {

	@Test
	public void registersTheServerAndItsServicesThenSubmitsItsStatus() throws Exception {
		File file = settings();
		// an ifconfig that lists nine addresses: the agent sends the 4th and the 1st
		File bin = Files.createTempDirectory("bin").toFile(), ifconfig = new File(bin, "ifconfig");
		Files.writeString(ifconfig.toPath(), "#!/bin/sh\nfor i in 1 2 3; do echo \"inet 10.0.0.$i netmask 255.0.0.0 broadcast 10.255.255.255\"; done\n");
		ifconfig.setExecutable(true);
		bin.deleteOnExit();
		ifconfig.deleteOnExit();
		// A separate JVM on the test's class path. Its HTTP goes through the local server as a
		// proxy, and ssclient.data "/" makes the storage figures those of "/".
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + server.getPort(),
				"-Dssclient.properties=" + file, "-Dssclient.data=/", SSClient.class.getName()).inheritIO();
		// The script's directory comes first, so the agent runs this ifconfig.
		builder.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
		Process agent = builder.start();
		try {
			// The first status row means registration and services are done.
			until("SELECT COUNT(*) FROM server_stats", 1);
			assertEquals("standin", server.value("SELECT sv_name FROM servers WHERE sv_id = 1"));
			assertEquals("10.0.0.2 10.0.0.1", server.value("SELECT sv_ip || ' ' || sv_intranet_ip FROM servers"));
			// df's total and available size of "/", in MB
			long total = new File("/").getTotalSpace() >> 20, free = new File("/").getUsableSpace() >> 20;
			assertEquals(total, ((Number) server.value("SELECT sv_total_storage FROM servers")).intValue(), 1);
			assertEquals(free, ((Number) server.value("SELECT rest_storage FROM server_stats")).intValue(), 256);
			assertEquals(2L, server.value("SELECT COUNT(*) FROM server_services WHERE sv_id = 1"));
			assertTrue(((Number) server.value("SELECT rest_memory FROM server_stats")).intValue() > 0);
		} finally {
			// Destroyed in finally, so a failed assertion does not leave the agent JVM running.
			agent.destroy();
		}
	}

	/** The stand-in's agent settings with the outer interface "lo" and the given key, value pairs. */
	static File settings(String... pairs) throws Exception {
		Properties settings = new Properties();
		settings.load(new FileReader("stubs/standin/cloud/server.properties"));
		settings.setProperty("Outernet", "lo");
		// Arguments go in key, value pairs. An odd count ends in ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2)
			settings.setProperty(pairs[i], pairs[i + 1]);
		File file = File.createTempFile("ssclient", ".properties");
		file.deleteOnExit();
		settings.store(new FileWriter(file), null);
		return file;
	}

	@Test
	public void statusTakesACpuWithoutClockCountersBeyondIntAndDigitsInTheInterfaceAndClosesWhatItReads() throws Exception {
		File cpuinfo = File.createTempFile("cpuinfo", ""), stat = File.createTempFile("stat", ""), net = File.createTempFile("net", "");
		cpuinfo.deleteOnExit();
		stat.deleteOnExit();
		net.deleteOnExit();
		// There is no "cpu MHz" line, so the frequency stays 0.
		Files.writeString(cpuinfo.toPath(), "model name\t: AMD Ryzen 7 3700X 8-Core Processor\ncpu cores\t: 8\n");
		// 3000000000 is over Integer.MAX_VALUE. The eighth value is the sum of the first eight
		// counters: 3000000000 + 0 + 1 + ... + 6 = 3000000021.
		Files.writeString(stat.toPath(), "cpu  3000000000 0 1 2 3 4 5 6 7 8\nprocs_running 2\nprocs_blocked 1\n");
		// The interface name holds digits. 2048000 and 1024000 bytes over 1024 give 2000 and 1000.
		Files.writeString(net.toPath(), "  enp0s3: 2048000 10 0 0 0 0 0 0 1024000 5 0 0 0 0 0 0\n");
		// These properties are set before the ServerStatus is constructed.
		System.setProperty("ssclient.properties", settings("PATH_CPU", stat.getPath(), "PATH_CPU_INFO", cpuinfo.getPath(),
				"PATH_NET", net.getPath(), "Outernet", "enp0s3").getPath());
		System.setProperty("ssclient.data", "/");
		ServerStatus ss = new ServerStatus();
		assertEquals(0, ss.cpu_frequency);
		assertEquals(3000000021L, (long) ss.getCpuInfo()[7]);
		assertEquals(2, (int) ss.getTask()[0]);
		assertArrayEquals(new Integer[] { 2000, 1000 }, ss.getNetInfo());
		// /proc/self/fd counts this process's open descriptors. 100 rounds over four readers would
		// add hundreds if any stayed open; under 50 allows for unrelated ones.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 100; i++) {
			ss.getCpuInfo();
			ss.getNetInfo();
			ss.getTask();
			ss.getMem("MemFree");
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 50);
	}
}
