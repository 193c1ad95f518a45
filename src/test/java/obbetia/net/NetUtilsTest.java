package obbetia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.LocalServer;
import standin.upload.UploadHandler;

public class NetUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void ipHelpers() {
		// The lowest byte is the first octet: 0x7f, 0x00, 0x00, 0x01 give 127.0.0.1.
		assertEquals("127.0.0.1", NetUtils.intToIp(0x0100007f));
		String ip = NetUtils.getIp();
		// getIp may be null without a network; when set it is a dotted address outside 127.
		assertTrue(ip, ip == null || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));
	}

	@Test
	public void urlChecksAndGetRequest() throws Exception {
		File store = tmp.getRoot();
		Files.write(new File(store, "long.txt").toPath(), new byte[1500]);
		Files.write(new File(store, "short.txt").toPath(), "hello".getBytes("UTF-8"));
		LocalServer server = new LocalServer().route("upload.example", new UploadHandler(store));
		try {
			assertTrue(NetUtils.checkConnect("127.0.0.1:" + server.getPort(), 1000));
			// A port released at once is expected to refuse the connection.
			ServerSocket closed = new ServerSocket(0);
			closed.close();
			assertFalse(NetUtils.checkConnect("127.0.0.1:" + closed.getLocalPort(), 1000));

			assertEquals(NetUtils.NetError.NET_NOERROR, NetUtils.checkURL("http://upload.example/files/long.txt"));
			// short.txt holds 5 bytes and rates as unavailable, like a missing file. long.txt
			// holds 1500 bytes and rates as fine.
			assertEquals(NetUtils.NetError.NET_RES_UNAVAILABLE, NetUtils.checkURL("http://upload.example/files/short.txt"));
			assertEquals(NetUtils.NetError.NET_RES_UNAVAILABLE, NetUtils.checkURL("http://upload.example/files/none"));

			assertEquals("hello", NetUtils.sendGetRequest("http://upload.example/files/short.txt", null));
			// 1500 zero bytes come back as 1500 characters.
			assertEquals(1500, NetUtils.sendGetRequest("http://upload.example/files/long.txt", null).length());
		} finally {
			server.stop();
		}
	}
}
