package obbetia.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Setting the listener lists the root at once. Folders come before files, and the extension
 * matches regardless of case. Neither notes.txt nor the .java file outside the root is shown.
 */
public class FileManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static List<String> names(List<FileInfo> items) {
		List<String> names = new ArrayList<String>();
		for (FileInfo info : items)
			names.add(info.fileName);
		return names;
	}

	@Test
	public void enterLeaveAndListByExtension() throws Exception {
		File root = tmp.newFolder("root");
		new File(root, "b/c").mkdirs();
		new File(root, "b/c/deep.java").createNewFile();
		new File(root, "b/B.java").createNewFile();
		new File(root, "b/notes.txt").createNewFile();
		new File(root, "a.JAVA").createNewFile();
		new File(tmp.getRoot(), "outside.java").createNewFile();

		// a root relative to the working folder
		FileManager manager = new FileManager(Paths.get("").toAbsolutePath().relativize(root.toPath()).toString(), "java");
		final List<List<String>> updates = new ArrayList<List<String>>();
		final int[] empty = new int[1];
		manager.setListener(new FileManager.FileManagerListener() {
			public void onEmptyDirectory() {
				empty[0]++;
			}

			public void onUpdateItems(List<FileInfo> items) {
				updates.add(names(items));
			}
		});
		assertEquals(List.of("b", "a.JAVA"), updates.get(0));

		manager.enter(manager.getCurrentFileItems().get(0));
		// Below the root the list starts with an empty name, the entry for going up, so c sits at
		// index 1.
		assertEquals(List.of("", "c", "B.java"), updates.get(1));
		manager.enter(manager.getCurrentFileItems().get(1));
		assertEquals(List.of("", "deep.java"), updates.get(2));

		manager.leave();
		assertEquals(List.of("", "c", "B.java"), updates.get(3));
		manager.leave();
		assertEquals(List.of("b", "a.JAVA"), updates.get(4));
		// Leaving while at the root sends no update, so the count stays at five.
		manager.leave();
		assertEquals(5, updates.size());

		new File(root, "b/c/empty").mkdir();
		// enter also takes a path string. An empty folder calls onEmptyDirectory exactly once.
		manager.enter(new File(root, "b/c/empty").getPath());
		assertEquals(1, empty[0]);
	}
}
