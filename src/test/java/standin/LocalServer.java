package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Test helper: an HTTP server on 127.0.0.1 that the JVM proxy settings point at, routing by host. */
public class LocalServer {
	private final HttpServer server;
	private final Map<String, HttpHandler> routes = new HashMap<String, HttpHandler>();

	public LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String host = exchange.getRequestURI().getHost();
				HttpHandler handler = routes.get(host != null ? host : exchange.getRequestHeaders().getFirst("Host"));
				if (handler == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				} else {
					handler.handle(exchange);
				}
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public LocalServer route(String host, HttpHandler handler) {
		routes.put(host, handler);
		return this;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}
}
