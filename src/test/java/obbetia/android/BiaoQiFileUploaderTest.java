package obbetia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.biaoqi.cloud.manage.FileUpload;

import obbetia.net.IFileUploader;

@RunWith(RobolectricTestRunner.class)
public class BiaoQiFileUploaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
	private final List<Float> progress = new ArrayList<Float>();

	@After
	public void clear() {
		// Clears the upload folder setting so later tests don't inherit it.
		System.clearProperty("biaoqi.cloud.dir");
	}

	@Test
	public void uploadsWithProgressThenGivesFreeSpaceAndTaskList() throws Exception {
		System.setProperty("biaoqi.cloud.dir", tmp.newFolder("cloud").getPath());
		File f = tmp.newFile("photo.jpg");
		Files.write(f.toPath(), new byte[3000]);
		BiaoQiFileUploader uploader = new BiaoQiFileUploader(RuntimeEnvironment.getApplication(), "0015aabbccdd");
		IFileUploader.IUploaderListener listener = new IFileUploader.IUploaderListener() {
			public void onUpload(float complete) {
				progress.add(complete);
			}

			public void onUpload(long finished, long total) {
			}

			public void onFinished(String fileurl) {
				results.add(fileurl);
			}
		};
		uploader.upload(f.getPath(), listener);
		// onFinished gives a file URI of the stored copy, which holds the same bytes.
		String url = (String) results.poll(10, TimeUnit.SECONDS);
		assertArrayEquals(new byte[3000], Files.readAllBytes(new File(new URI(url)).toPath()));
		// Progress arrives apart from onFinished; the wait lets the last report, 1, come in.
		Thread.sleep(1200);
		assertEquals(1f, progress.get(progress.size() - 1), 0f);

		uploader.getFreeSpace(new BiaoQiFileUploader.ISpaceListener() {
			public void onSpace(long free, long total, long used) {
				results.add(new long[] { free, total, used });
			}
		});
		long[] space = (long[]) results.poll(10, TimeUnit.SECONDS);
		// used counts the 3000 uploaded bytes, and free plus used equals total.
		assertEquals(3000, space[2]);
		assertTrue(space[0] > 0);
		assertEquals(space[0] + space[2], space[1]);

		// getTaskList(0, 10) lists the one file uploaded, with its size.
		List<FileUpload.FileObject> files = BiaoQiFileUploader.getTaskList(0, 10);
		assertEquals(1, files.size());
		assertEquals(3000, files.get(0).getTotalBytes());

		// an empty file is complete at once, and its progress stops
		progress.clear();
		uploader.upload(tmp.newFile("empty.txt").getPath(), listener);
		assertEquals(0, new File(new URI((String) results.poll(10, TimeUnit.SECONDS))).length());
		Thread.sleep(1200);
		// An empty file reports progress exactly once, as 1, and then no more.
		assertEquals(Arrays.asList(1f), progress);
	}
}
