/*
 * Browses a directory tree kept under a root folder and pushes the listing of each entered folder
 * to a listener as a sorted list of FileInfo. The constructor makes the root absolute with a
 * trailing '/', builds an extension filter when extensions are given, and enters the root.
 * Entering a folder records its parent for leave, then rebuilds the page only when the listing is
 * non-empty. Below the root, the page starts with a shared '..' entry that points to the parent.
 * An empty or unreadable folder keeps the previous page and fires onEmptyDirectory instead.
 */
package obbetia.io;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class FileManager {
	/**
	 * Puts folders before files, then orders each group by name ignoring case; for example 'src'
	 * comes before 'A.java', and 'b.txt' before 'C.txt'.
	 */
	class FileComparator implements Comparator<FileInfo> {

		@Override
		public int compare(FileInfo file1, FileInfo file2) {
			if (file1.isDir) {
				if (file2.isDir) {
					return file1.fileName.compareToIgnoreCase(file2.fileName);
				} else {
					return -1;
				}
			} else {
				if (file2.isDir) {
					return 1;
				} else {
					return file1.fileName.compareToIgnoreCase(file2.fileName);
				}
			}
		}
	}

	/**
	 * Keeps folders, keeps everything for '*', and otherwise keeps files whose suffix is a
	 * substring of the lowercased extension string. With 'java,txt', 'A.TXT' passes; a name
	 * without a dot has suffix '', which any string contains, so it passes too.
	 */
	class ExtensionFilter implements FileFilter {
		private String extensions;

		public ExtensionFilter(String extension) {
			extensions = extension.toLowerCase();
		}

		@Override
		public boolean accept(File pathname) {
			if (!pathname.isDirectory() && !extensions.equals("*")) {
				String suffix = getSuffix(pathname.getName());

				return extensions.contains(suffix.toLowerCase());
			}
			return true;
		}
	}

	public interface FileManagerListener {
		void onEmptyDirectory();

		void onUpdateItems(List<FileInfo> Items);
	}

	/**
	 * Ends with '/' after construction; leave and the '..' check compare paths against it.
	 */
	private String root = "/";
	private List<FileInfo> currentPage = null;
	private FileManagerListener listener = null;
	private FileFilter fileFilter = null;
	private String parentPath = "";

	/**
	 * One '..' entry reused by every listing; its fullPath is overwritten with the current parent
	 * each time.
	 */
	private FileInfo lastDirectory;

	public FileManager(String rootPath, String extensions) {
		// absolute, as the paths of the entered folders are
		root = new File(rootPath).getAbsolutePath();
		if (!root.endsWith("/")) {
			root += "/";
		}

		currentPage = new LinkedList<FileInfo>();
		if ("".equals(extensions)) {
			fileFilter = null;
		} else {
			fileFilter = new ExtensionFilter(extensions);
		}
		lastDirectory = new FileInfo();
		lastDirectory.isDir = true;
		lastDirectory.fileName = "";
		lastDirectory.fullPath = "../";

		enter(root);

	}

	/**
	 * Sends the current page at once if it is non-empty, so a listener set after construction
	 * still gets the root listing.
	 */
	public void setListener(FileManagerListener fileListener) {
		listener = fileListener;

		if (listener != null) {
			if (currentPage.size() > 0)
				listener.onUpdateItems(currentPage);
		}
	}

	private void updateItems() {
		if (listener != null) {
			listener.onUpdateItems(currentPage);
		}
	}

	private void retrieveSubFiles(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			File[] subFiles = null;
			if (fileFilter == null)
				subFiles = file.listFiles();
			else
				subFiles = file.listFiles(fileFilter);

			// null when the folder cannot be read: reported as empty
			if (subFiles != null && subFiles.length != 0) {
				currentPage.clear();

				for (File subFile : subFiles) {
					FileInfo info = getFileInfo(subFile);
					currentPage.add(info);
					// Sorting after each add gives the same final order as a single sort after the
					// loop.
					Collections.sort(currentPage, new FileComparator());
				}
				// Only folders longer than the root get the '..' entry. With root '/data/' (6
				// chars), '/data/sub' (9) gets one, while '/data' (5), reached by leave, does not.
				if (path.length() > root.length()) {
					// entry pointing back to the parent directory
					lastDirectory.fullPath = parentPath;
					((LinkedList<FileInfo>) currentPage).addFirst(lastDirectory);
				}

				updateItems();
			} else {
				if (listener != null)
					listener.onEmptyDirectory();
			}
		}
	}

	private FileInfo getFileInfo(File file) {
		FileInfo info = null;
		if (!file.exists()) {

		} else {
			info = new FileInfo();
			info.fullPath = file.getAbsolutePath().replace(".\\", "");
			info.fileName = getFilenameFromPath(info.fullPath);
			info.isDir = file.isDirectory();
			info.isFile = file.isFile();
			info.isHide = file.isHidden();
			info.isLink = !file.isAbsolute();
			// Both times come from lastModified, because java.io.File exposes no creation time.
			info.createTime = new Date(file.lastModified());
			info.modifyTime = new Date(file.lastModified());
			info.fileSize = file.length();
		}

		return info;
	}

	static boolean exist(String path) {
		File checkFile = new File(path);

		return checkFile.exists();
	}

	static boolean isDirectory(String path) {
		File checkFile = new File(path);

		return checkFile.isDirectory();
	}

	/**
	 * Returns the text after the last '/', looks for '\' only when there is no '/', and returns a
	 * path with no separator unchanged; '/x/y.java' gives 'y.java'.
	 */
	static String getFilenameFromPath(String path) {
		int pos = path.lastIndexOf("/");
		if (pos == -1) {
			pos = path.lastIndexOf("\\");
			if (pos == -1) {
				return path;
			}
		}
		path = path.substring(pos + 1, path.length());
		return path;
	}

	/**
	 * 'a.tar.gz' gives 'gz'; a name without a dot gives ''.
	 */
	public static String getSuffix(String filename) {
		int pos = filename.lastIndexOf(".");
		if (pos == -1) {
			return "";
		} else {
			return filename.substring(pos + 1, filename.length());
		}
	}

	/**
	 * Takes the name from the path string as given, not from the absolute path, so 'dir/' yields
	 * an empty name.
	 */
	static FileInfo getFileInfo(String path) {
		File file = new File(path);
		FileInfo info = null;
		if (!file.exists()) {

		} else {
			info = new FileInfo();
			info.fullPath = file.getAbsolutePath().replace(".\\", "");
			info.fileName = getFilenameFromPath(path);
			info.isDir = file.isDirectory();
			info.isFile = file.isFile();
			info.isHide = file.isHidden();
			info.isLink = !file.isAbsolute();
			info.createTime = new Date(file.lastModified());
			info.modifyTime = new Date(file.lastModified());
			info.fileSize = file.length();
		}

		return info;

	}

	/**
	 * Returns the live list, which later successful listings clear and refill, so a reference the
	 * caller keeps changes with them.
	 */
	public List<FileInfo> getCurrentFileItems() {
		return currentPage;
	}

	public void enter(FileInfo file) {
		enter(file.fullPath);
	}

	/**
	 * A path that is not a directory is ignored; the parent is recorded before listing, so it
	 * changes even when the folder turns out empty.
	 */
	public void enter(String path) {
		File file = new File(path);

		if (file.isDirectory()) {
			this.parentPath = file.getParent();
			retrieveSubFiles(path);
		}
	}

	/**
	 * Moves up only while the parent plus '/' still starts with root. From '/data/sub' with root
	 * '/data/' it returns to '/data'; at the root the parent '/' gives '//', so nothing happens.
	 */
	public void leave() {
		if ((this.parentPath + "/").startsWith(root)) {
			enter(this.parentPath);
		}
	}

	/**
	 * The demo reuses files after each enter because it is the same live list; it needs at least
	 * three entries in each page.
	 */
	public static void main(String[] args) {
		FileManager manager;

		manager = new FileManager(".", "java");
		List<FileInfo> files = manager.getCurrentFileItems();
		manager.enter(files.get(2));
		manager.leave();
		manager.enter(files.get(1));
		manager.leave();
		manager.enter(files.get(2));
		for (FileInfo file : files) {
			System.out.println(file.modifyTime.toString());
		}
	}
}
