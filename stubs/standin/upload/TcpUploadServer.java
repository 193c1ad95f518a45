/*
 * Stand-in for the TCP upload server that obbetia.net.TcpFileUploader talks to (upload.example
 * port 30002 in the code), which cannot be had here. It speaks the exchange that client shows:
 * "begin-fileName=<name>&fileSize=<n>", then the file's bytes (n of them, or until the next
 * command when n is 0, as in a streamed upload), optionally "updateheader-offset=<o>&len=<l>" and
 * l bytes that replace the file's bytes at o, then "end-". It then stores the file in a folder and
 * answers with the file's URL (the base URL given, plus the stored name).
 * Start: java standin.upload.TcpUploadServer [port] [folder] [url base]
 */
package standin.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TcpUploadServer implements Runnable {
	private static final Pattern BEGIN = Pattern.compile("begin-fileName=([^&]*)&fileSize=(0|[1-9][0-9]*)");
	private static final Pattern HEADER = Pattern.compile("updateheader-offset=([0-9]+)&len=([0-9]+)");
	private final ServerSocket server;
	private final File folder;
	private final String urlBase;

	public TcpUploadServer(int port, File folder, String urlBase) throws IOException {
		this.folder = folder;
		this.urlBase = urlBase;
		folder.mkdirs();
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(this, "TcpUploadServer").start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(new Runnable() {
					public void run() {
						try {
							serve(socket);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, "TcpUpload").start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		String name = "upload";
		long size = 0;
		int headerOffset = 0;
		int headerLen = 0;
		boolean inData = false;
		byte[] buf = new byte[8192];
		int len;
		try {
			while ((len = in.read(buf)) > 0) {
				int pos = 0;
				while (pos < len) {
					if (inData && size > 0) {
						int n = (int) Math.min(len - pos, size - data.size());
						data.write(buf, pos, n);
						pos += n;
						inData = data.size() < size;
						continue;
					}
					if (header.size() < headerLen) {
						int n = Math.min(len - pos, headerLen - header.size());
						header.write(buf, pos, n);
						pos += n;
						continue;
					}
					String text = new String(buf, pos, len - pos, "ISO-8859-1");
					Matcher m;
					if ((m = BEGIN.matcher(text)).lookingAt()) {
						name = m.group(1);
						size = Long.parseLong(m.group(2));
						data.reset();
						inData = true;
						pos += m.end();
					} else if ((m = HEADER.matcher(text)).lookingAt()) {
						headerOffset = Integer.parseInt(m.group(1));
						headerLen = Integer.parseInt(m.group(2));
						header.reset();
						inData = false;
						pos += m.end();
					} else if (text.startsWith("end-")) {
						byte[] file = data.toByteArray();
						System.arraycopy(header.toByteArray(), 0, file, headerOffset,
								Math.max(0, Math.min(header.size(), file.length - headerOffset)));
						String url = urlBase + UploadHandler.store(folder, name, file);
						socket.getOutputStream().write(url.getBytes("UTF-8"));
						socket.getOutputStream().flush();
						return;
					} else if (inData) {
						data.write(buf, pos, len - pos);
						pos = len;
					} else {
						pos = len;
					}
				}
			}
		} finally {
			socket.close();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 30002;
		File folder = new File(args.length > 1 ? args[1] : "uploads");
		String base = args.length > 2 ? args[2] : "http://upload.example/files/";
		System.out.println("TCP upload stand-in on 127.0.0.1:" + new TcpUploadServer(port, folder, base).getPort());
	}
}
