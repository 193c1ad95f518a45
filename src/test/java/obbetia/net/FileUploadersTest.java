package obbetia.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.OpenFiles.isOpen;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.LocalServer;
import standin.upload.TcpUploadServer;
import standin.upload.UploadHandler;

public class FileUploadersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private LocalServer server;
	private File store;
	private final List<Float> progress = new ArrayList<Float>();

	@Before
	public void start() throws Exception {
		store = tmp.newFolder("store");
		// Requests for upload.example are answered from the store folder, which is also where
		// stored() reads back.
		server = new LocalServer().route("upload.example", new UploadHandler(store));
	}

	@After
	public void stop() {
		server.stop();
	}

	private byte[] stored(String url) throws Exception {
		// The stored file is named after the last segment of the returned URL.
		return Files.readAllBytes(new File(store, url.substring(url.lastIndexOf('/') + 1)).toPath());
	}

	private File file(String name, int size) throws Exception {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			// A repeating letter pattern, so bytes out of place show up in the comparison.
			data[i] = (byte) ('A' + i % 26);
		}
		File f = tmp.newFile(name);
		Files.write(f.toPath(), data);
		return f;
	}

	/**
	 * Reads the private receiveThread by reflection. The test fails if the reader is still alive
	 * after 3 seconds.
	 */
	private static void assertReaderEnds(TcpFileUploader uploader) throws Exception {
		Field field = TcpFileUploader.class.getDeclaredField("receiveThread");
		field.setAccessible(true);
		Thread reader = (Thread) field.get(uploader);
		reader.join(3000);
		assertFalse(reader.isAlive());
	}

	@Test
	public void httpUploadOfBytesAndOfAFile() throws Exception {
		HttpFileUploader uploader = new HttpFileUploader("http://upload.example/sns/imgupload.ashx");
		uploader.setListener(new HttpFileUploader.HttpFileUploaderListener() {
			public void onUpload(float complete) {
				progress.add(complete);
			}
		});
		byte[] data = "0123456789".getBytes("UTF-8");
		String url = uploader.upload(data);
		assertTrue(url, url.startsWith("http://upload.example/files/"));
		assertArrayEquals(data, stored(url));
		assertEquals(1f, progress.get(progress.size() - 1), 0f);

		File f = file("poster.png", 2500);
		url = uploader.upload(f.getPath());
		// The HTTP upload keeps the local file name after a dash in the returned URL.
		assertTrue(url, url.endsWith("-poster.png"));
		assertArrayEquals(Files.readAllBytes(f.toPath()), stored(url));
	}

	@Test
	public void tcpUploadOfAFileAndOfAStream() throws Exception {
		// Port 0 lets the server take any free port.
		TcpUploadServer tcp = new TcpUploadServer(0, store, "http://upload.example/files/");
		try {
			File f = file("clip.mp4", 20000);
			String url = new TcpFileUploader("127.0.0.1", tcp.getPort()).upload(f.getPath());
			// Over TCP only the extension survives in the returned name.
			assertTrue(url, url.endsWith("-xxx.mp4"));
			assertArrayEquals(Files.readAllBytes(f.toPath()), stored(url));
			// The uploader must have closed the file once the upload returns.
			assertFalse(isOpen(f));

			// a recording: more data comes while it is sent, and its header is written last
			final File rec = file("rec.wav", 1000);
			final TcpFileUploader uploader = new TcpFileUploader("127.0.0.1", tcp.getPort());
			// After 700 ms this appends 500 bytes and rewrites the start of the file. Only 700 ms
			// later does it call finishStream. The upload must pick up both the tail and the new
			// header.
			new Thread() {
				public void run() {
					try {
						Thread.sleep(700);
						RandomAccessFile raf = new RandomAccessFile(rec, "rw");
						raf.seek(1000);
						raf.write(new byte[500]);
						raf.seek(0);
						raf.write("RIFF-final-header".getBytes("UTF-8"));
						raf.close();
						Thread.sleep(700);
					} catch (Exception e) {
					}
					uploader.finishStream();
				}
			}.start();
			url = uploader.uploadStreaming(rec);
			byte[] got = stored(url);
			// 1000 bytes at first plus 500 appended gives 1500.
			assertEquals(1500, got.length);
			assertArrayEquals(Files.readAllBytes(rec.toPath()), got);
			assertFalse(isOpen(rec));
		} finally {
			tcp.stop();
		}
	}

	@Test
	public void tcpUploaderWaitsForEachReplyAndEndsItsReader() throws Exception {
		ServerSocket server = new ServerSocket(0);
		try {
			// a server that keeps the connection and answers each upload
			File f = file("a.mp4", 100);
			// The uploader connects in its constructor; the accept below takes that queued
			// connection.
			TcpFileUploader uploader = new TcpFileUploader("127.0.0.1", server.getLocalPort());
			final Socket peer = server.accept();
			new Thread() {
				public void run() {
					try {
						for (int n = 1; n <= 2; n++) {
							String got = "";
							while (!got.endsWith("end-")) {
								// Reads one byte at a time until the "end-" that closes each
								// upload. The reply is sent with no terminator.
								got += (char) peer.getInputStream().read();
							}
							peer.getOutputStream().write(("http://upload.example/files/" + n).getBytes("UTF-8"));
						}
					} catch (IOException e) {
					}
				}
			}.start();
			assertEquals("http://upload.example/files/1", uploader.upload(f.getPath()));
			// Both uploads share one connection, so each must wait for its own reply: 1, then 2.
			assertEquals("http://upload.example/files/2", uploader.upload(f.getPath()));
			peer.close();

			// closed before a reply, by the server or by the uploader
			TcpFileUploader unanswered = new TcpFileUploader("127.0.0.1", server.getLocalPort());
			// The server closes without replying; the uploader's reader must still end.
			server.accept().close();
			assertReaderEnds(unanswered);
			TcpFileUploader discarded = new TcpFileUploader("127.0.0.1", server.getLocalPort());
			// Closing the uploader must also end its reader.
			discarded.close();
			assertReaderEnds(discarded);
		} finally {
			server.close();
		}
	}

	@Test
	public void cloudUploadWithProgress() throws Exception {
		// Points the cloud upload at the store folder. The URL it reports is a file URI.
		System.setProperty("biaoqi.cloud.dir", store.getPath());
		File f = file("photo.jpg", 3000);
		final LinkedBlockingQueue<String> done = new LinkedBlockingQueue<String>();
		IFileUploader.IUploaderListener listener = new IFileUploader.IUploaderListener() {
			public void onUpload(float complete) {
				progress.add(complete);
			}

			public void onUpload(long finished, long total) {
			}

			public void onFinished(String fileurl) {
				done.add(fileurl);
			}
		};
		new BiaoQiFileUploaderNoAndroid().upload(f.getPath(), listener);
		// The upload is asynchronous. The wait is capped at 10 seconds.
		String url = done.poll(10, TimeUnit.SECONDS);
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(new URI(url)).toPath()));
		// Gives late progress reports time to arrive before checking that the last one is 1.
		Thread.sleep(1200);
		assertEquals(1f, progress.get(progress.size() - 1), 0f);

		// an empty file is complete at once, and its progress stops
		progress.clear();
		new BiaoQiFileUploaderNoAndroid().upload(file("empty.txt", 0).getPath(), listener);
		url = done.poll(10, TimeUnit.SECONDS);
		// Cleared before the checks so a failing assertion does not leave it set.
		System.clearProperty("biaoqi.cloud.dir");
		assertEquals(0, new File(new URI(url)).length());
		Thread.sleep(1200);
		// An empty file gets exactly one progress report, and that report is 1.
		assertEquals(1, progress.size());
		assertEquals(1f, progress.get(0), 0f);
	}
}
