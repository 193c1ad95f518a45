package obbetia.webservice.cluster;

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
		Process agent = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + server.getPort(),
				"-Dssclient.properties=" + file, "-Dssclient.data=/", SSClient.class.getName()).inheritIO().start();
		try {
			until("SELECT COUNT(*) FROM server_stats", 1);
			assertEquals("standin", server.value("SELECT sv_name FROM servers WHERE sv_id = 1"));
			// df's total and available size of "/", in MB
			long total = new File("/").getTotalSpace() >> 20, free = new File("/").getUsableSpace() >> 20;
			assertEquals(total, ((Number) server.value("SELECT sv_total_storage FROM servers")).intValue(), 1);
			assertEquals(free, ((Number) server.value("SELECT rest_storage FROM server_stats")).intValue(), 256);
			assertEquals(2L, server.value("SELECT COUNT(*) FROM server_services WHERE sv_id = 1"));
			assertTrue(((Number) server.value("SELECT rest_memory FROM server_stats")).intValue() > 0);
		} finally {
			agent.destroy();
		}
	}

	/** The stand-in's agent settings with the outer interface "lo" and the given key, value pairs. */
	static File settings(String... pairs) throws Exception {
		Properties settings = new Properties();
		settings.load(new FileReader("stubs/standin/cloud/server.properties"));
		settings.setProperty("Outernet", "lo");
		for (int i = 0; i < pairs.length; i += 2)
			settings.setProperty(pairs[i], pairs[i + 1]);
		File file = File.createTempFile("ssclient", ".properties");
		file.deleteOnExit();
		settings.store(new FileWriter(file), null);
		return file;
	}

	@Test
	public void statusTakesACpuWithoutClockAndCountersBeyondIntAndClosesWhatItReads() throws Exception {
		File cpuinfo = File.createTempFile("cpuinfo", ""), stat = File.createTempFile("stat", "");
		cpuinfo.deleteOnExit();
		stat.deleteOnExit();
		Files.writeString(cpuinfo.toPath(), "model name\t: AMD Ryzen 7 3700X 8-Core Processor\ncpu cores\t: 8\n");
		Files.writeString(stat.toPath(), "cpu  3000000000 0 1 2 3 4 5 6 7 8\nprocs_running 2\nprocs_blocked 1\n");
		System.setProperty("ssclient.properties", settings("PATH_CPU", stat.getPath(), "PATH_CPU_INFO", cpuinfo.getPath()).getPath());
		System.setProperty("ssclient.data", "/");
		ServerStatus ss = new ServerStatus();
		assertEquals(0, ss.cpu_frequency);
		assertEquals(3000000021L, (long) ss.getCpuInfo()[7]);
		assertEquals(2, (int) ss.getTask()[0]);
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
