package obbetia.webservice.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

import org.junit.Test;

import obbetia.webservice.CloudCase;

/** Runs the agent as the program it is (its own JVM) against the stand-in until it has submitted a status. */
public class SSClientTest extends CloudCase {

	@Test
	public void registersTheServerAndItsServicesThenSubmitsItsStatus() throws Exception {
		Properties settings = new Properties();
		settings.load(new FileReader("stubs/standin/cloud/server.properties"));
		settings.setProperty("Outernet", "lo");
		File file = File.createTempFile("ssclient", ".properties");
		file.deleteOnExit();
		settings.store(new FileWriter(file), null);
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
}
