package obbetia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static HttpURLConnection get(int port, String path) throws Exception {
		// NO_PROXY keeps a system proxy from taking the local requests.
		return (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection(Proxy.NO_PROXY);
	}

	@Test
	public void servesTheFolderUntilStopped() throws Exception {
		File home = tmp.newFolder("home");
		new File(home, "media").mkdir();
		Files.writeString(new File(home, "media/song.txt").toPath(), "la la la");
		int port;
		// Finds a free port by binding port 0 and releasing it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		assertTrue(HttpServer.start(port, home.getPath()));
		try {
			// A second start while running returns false.
			assertFalse(HttpServer.start(port, home.getPath()));
			HttpURLConnection c = get(port, "/media/song.txt");
			assertEquals(200, c.getResponseCode());
			assertEquals("la la la", new String(c.getInputStream().readAllBytes()));
			assertEquals(404, get(port, "/media/none.txt").getResponseCode());
			// A folder path gets 404, not a listing.
			assertEquals(404, get(port, "/media").getResponseCode());
		} finally {
			assertTrue(HttpServer.stop());
		}
		// stop returns false when nothing is running.
		assertFalse(HttpServer.stop());
	}
}
