/*
 * Stand-in for the HTTP upload server that obbetia.net.HttpFileUploader posts to (upload.example
 * and the URLs its callers give), which cannot be had here. A POST to any path carries the file's
 * raw bytes followed by the closing boundary line; the file is stored in a folder under the name
 * from Content-Disposition (else "upload"), and the answer's first line is the URL that gives the
 * file back: a GET of /files/<stored name> on the same host.
 */
package standin.upload;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import standin.cloud.CloudServer;

public class UploadHandler implements HttpHandler {
	/** What HttpFileUploader sends after the file's bytes. */
	static final String TRAILER = "\r\n--*****--\r\n";
	private static final AtomicInteger count = new AtomicInteger();
	private final File folder;

	public UploadHandler(File folder) {
		this.folder = folder;
		folder.mkdirs();
	}

	/** Stores data as a new file in folder and gives back its stored name. */
	static String store(File folder, String name, byte[] data) throws IOException {
		String stored;
		do {
			stored = count.incrementAndGet() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		} while (new File(folder, stored).exists());
		Files.write(new File(folder, stored).toPath(), data);
		System.out.println("stored " + stored + " (" + data.length + " bytes)");
		return stored;
	}

	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = CloudServer.host(exchange);
		byte[] answer;
		int status = 200;
		if (exchange.getRequestMethod().equals("POST")) {
			byte[] body = exchange.getRequestBody().readAllBytes();
			int length = body.length;
			if (new String(body, "ISO-8859-1").endsWith(TRAILER)) {
				length -= TRAILER.length();
			}
			String name = "upload";
			String disposition = exchange.getRequestHeaders().getFirst("Content-Disposition");
			if (disposition != null && disposition.contains("filename=")) {
				name = disposition.substring(disposition.indexOf("filename=") + 9);
			}
			byte[] data = new byte[length];
			System.arraycopy(body, 0, data, 0, length);
			answer = ("http://" + host + "/files/" + store(folder, name, data) + "\r\n").getBytes("UTF-8");
		} else {
			File file = new File(folder, new File(uri.getPath()).getName());
			if (uri.getPath().startsWith("/files/") && file.isFile()) {
				answer = Files.readAllBytes(file.toPath());
			} else {
				status = 404;
				answer = "not found".getBytes("UTF-8");
			}
		}
		CloudServer.send(exchange, status, "application/octet-stream", answer);
	}
}
