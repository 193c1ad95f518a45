package standin;

import com.sun.net.httpserver.HttpHandler;

import java.io.File;

import standin.cloud.CloudServer;

/** Test helper: the cloud stand-in on a free port of 127.0.0.1, with the JVM proxy settings pointing at it. */
public class LocalServer {
	public final CloudServer server;

	public LocalServer() throws Exception {
		this(null);
	}

	/** files: the folder whose files it serves (none for null) */
	public LocalServer(File files) throws Exception {
		// Port 0 lets the system pick a free port.
		server = new CloudServer(0, files);
		server.start();
		// These settings are global to the JVM: only one LocalServer can be the proxy at a time,
		// and stop() clears the settings whoever set them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public LocalServer route(String host, HttpHandler handler) {
		server.route(host, handler);
		return this;
	}

	public int getPort() {
		return server.getPort();
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}
}
