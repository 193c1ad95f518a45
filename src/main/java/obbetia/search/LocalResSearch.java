/*
 * Searches the local file system for files whose names contain the keyword and, unless every type
 * is requested, whose extension is in the audio, video or image lists for the requested type bits.
 * Each search runs on its own thread and walks the directory tree recursively from a root taken
 * from a system property. Each hit is passed to the listener as it is found, and the whole list is
 * passed at the end.
 */
package obbetia.search;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import obbetia.io.FileManager;

public class LocalResSearch extends SearchModule implements Runnable {
	private String keyword;
	private int type;

	public LocalResSearch() {
		super("LocalResource");
	}

	@Override
	protected void searchItems(final String keyword, final int type) {
		// Each call starts a new thread; it sets the shared keyword and type fields and scans under
		// this module's lock, so overlapping searches run one after another, each with its own values.
		new Thread() {
			@Override
			public void run() {
				synchronized (LocalResSearch.this) {
					LocalResSearch.this.keyword = keyword;
					LocalResSearch.this.type = type;
					LocalResSearch.this.run();
				}
			}
		}.start();
	}

	private void searchDir(List<MatchItem> list, File dir) {
		if (dir == null) {
			return;
		}
		FileNameFilter ff = new FileNameFilter(keyword, type);
		// The filter accepts every directory, so subdirectories are returned here and walked
		// below. listFiles gives null when the path is not a directory or cannot be read.
		File[] files = dir.listFiles(ff);
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				searchDir(list, file);
			} else {
				MatchItem item = new MatchItem();
				item.title = file.getName();
				item.targetURL = file.getAbsolutePath();
				item.resourceTime = new Date(file.lastModified());
				item.sourceURL = file.getParent();
				list.add(item);
				if (listener != null) {
					// The listener gets the growing list along with each new item, so the list
					// already contains that item.
					listener.onMatchedItem(this, list, item);
				}
			}
		}
	}

	@Override
	public void run() {
		List<MatchItem> list = new ArrayList<MatchItem>();
		// The root defaults to /mnt when the obbetia.search.root property is unset.
		searchDir(list, new File(System.getProperty("obbetia.search.root", "/mnt")));

		if (listener != null) {
			listener.onSearchFinished(this, list);
		}
	}

	class FileNameFilter implements FileFilter {
		private String keyword;
		private int type;

		final String[] TYPE_ENDING_AUDIO = { "mp3", "amr" };
		final String[] TYPE_ENDING_VIDEO = { "mp4", "3gp", "3gpp", "rmvb",
				"avi", "flv", "mpg", "vcd", "dvd", "svcd", "ts", "asf", "wm",
				"wmp", "wmv", "wma", "ram", "rm", "rpm", "rt", "ra", "dat",
				"evo", "vob", "ifo", "mov", "qt", "3g2", "3gp2", "amv", "csf",
				"d2v", "dsm", "m1v", "m2p", "m2v", "m4b", "m4p", "m4v", "mpe",
				"mpeg", "navi", "mkv" };
		final String[] TYPE_ENDING_IMAGE = { "jpg", "png", "bmp", "jpeg", "gif" };

		public FileNameFilter(String keyword, int type) {
			// The keyword is lowercased once here and file names are lowercased in accept, so
			// matching ignores case. A null keyword throws at this point.
			this.keyword = keyword.toLowerCase();
			this.type = type;
		}

		private boolean isRightType(String[] tys, String extName) {
			boolean flag = false;
			for (String ty : tys) {
				if (ty.equals(extName.toLowerCase())) {
					flag = true;
					break;
				}
			}
			return flag;
		}

		@Override
		public boolean accept(File file) {
			if (!file.isDirectory()) {
				if (!file.getName().toLowerCase().contains(keyword)) {
					return false;
				}
				// ST_ALL skips the extension check, so any file whose name matches is accepted.
				if (type == SearchType.ST_ALL) {
					return true;
				}
				String postfix = FileManager.getSuffix(file.getName());
				// A file with no suffix can only match when ST_ALL is requested.
				if (postfix.equals("")) {
					return false;
				}
				// For example, with type ST_VIDEO, "Movie.MKV" and the keyword "movie", the name
				// contains the keyword and the lowercased suffix "mkv" is in the video list, so
				// the file is accepted.
				if (((type & SearchType.ST_AUDIO) > 0)
						&& isRightType(TYPE_ENDING_AUDIO, postfix)) {
					return true;
				} else if (((type & SearchType.ST_VIDEO) > 0)
						&& isRightType(TYPE_ENDING_VIDEO, postfix)) {
					return true;
				} else if (((type & SearchType.ST_IMAGE) > 0)
						&& isRightType(TYPE_ENDING_IMAGE, postfix)) {
					return true;
				}
				return false;
			}
			// directories are accepted so they get searched recursively
			return true;
		}
	}
}
