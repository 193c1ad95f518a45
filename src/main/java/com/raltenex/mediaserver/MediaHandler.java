package com.raltenex.mediaserver;

import java.io.File;
import java.net.URLConnection;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Serves the local file behind /raltenex/mediaserver/&lt;key&gt;/&lt;name&gt;; 404 for a key that
 * HttpServer.createAccessibleUrl did not hand out or a file that is gone.
 */
public class MediaHandler implements HttpRequestHandler {

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
		// For /raltenex/mediaserver/<key>/<name> the split gives "", raltenex, mediaserver, key
		// and name, so parts[3] is the key and the name is ignored.
		String[] parts = request.getRequestLine().getUri().split("/");
		String localPath = parts.length > 3 ? HttpServer.getLocalPath(parts[3]) : null;
		File file = localPath == null ? null : new File(localPath);
		if (file == null || !file.isFile()) {
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			return;
		}
		// Null for an unknown extension, hence the octet-stream fallback below.
		String mime = URLConnection.guessContentTypeFromName(file.getName());
		response.setStatusCode(HttpStatus.SC_OK);
		response.setEntity(new FileEntity(file, ContentType.create(mime != null ? mime : "application/octet-stream")));
	}
}
