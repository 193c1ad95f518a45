package obbetia.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.LocalServer;
import standin.upload.UploadHandler;

/**
 * The test is its own listener, so callbacks write straight into its fields.
 */
public class HttpFileDownloaderTest implements HttpFileDownloader.HttpFileDownloaderListener {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private LocalServer server;
	private final HttpFileDownloader downloader = new HttpFileDownloader();
	private final List<Float> progress = new ArrayList<Float>();
	private String finished;
	private boolean cancelOnFirstChunk;
	/**
	 * 5000 zero bytes, served as 1-movie.mp4.
	 */
	private byte[] data = new byte[5000];
	/**
	 * Released once, by the first onFailed.
	 */
	private final CountDownLatch failed = new CountDownLatch(1);

	public void onDownload(int downloadId, float percent) {
		progress.add(percent);
	}

	public void onProcess(int downloadId, float downloaded, float total) {
		// Cancelling from inside the progress callback stops the download after its first chunk.
		if (cancelOnFirstChunk) {
			downloader.cancel();
		}
	}

	public void onFinished(int downloadId, String downloaduri) {
		finished = downloaduri;
	}

	public void onFailed(int downloadId) {
		failed.countDown();
	}

	@Before
	public void start() throws Exception {
		File store = tmp.newFolder("store");
		Files.write(new File(store, "1-movie.mp4").toPath(), data);
		server = new LocalServer().route("upload.example", new UploadHandler(store));
		downloader.setListener(this);
		// The folder ends in a separator; the finished path is this folder plus the URL's file
		// name.
		downloader.setDownloadPath(tmp.newFolder("down").getPath() + "/");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void downloadsWithProgressUnderTheUrlsFileName() throws Exception {
		assertTrue(downloader.download("http://upload.example/files/1-movie.mp4"));
		assertEquals(new File(tmp.getRoot(), "down/1-movie.mp4").getPath(), finished);
		assertArrayEquals(data, Files.readAllBytes(new File(finished).toPath()));
		assertEquals(1f, progress.get(progress.size() - 1), 0f);
		// getFileName keeps the last path segment and drops the query.
		assertEquals("movie.mp4", HttpFileDownloader.getFileName("http://h/a/movie.mp4?id=3"));
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		cancelOnFirstChunk = true;
		// A cancelled download returns false after one progress report and never calls onFinished.
		assertFalse(downloader.download("http://upload.example/files/1-movie.mp4"));
		assertEquals(1, progress.size());
		assertEquals(null, finished);

		// cancelOnFirstChunk is still set, so the async download is cancelled too and reported
		// through onFailed.
		downloader.asyncDownload("http://upload.example/files/1-movie.mp4");
		assertTrue(failed.await(10, TimeUnit.SECONDS));
		assertEquals(null, finished);
	}
}
