/*
 * Stand-in for the cloud SDK's file store, com.biaoqi.cloud.manage.FileUpload, which cannot be had
 * here. Only the members the project calls. The "cloud disk" is the folder named by the setting
 * biaoqi.cloud.dir (default: biaoqi-cloud in the temp folder). Every call needs the token from
 * CloudAuth; addFile copies the files there on another thread, keeps each transfer's progress in
 * the task list and reports the stored file's URL when done.
 */
package com.biaoqi.cloud.manage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileUpload {
	private static FileUpload instance;
	private volatile String token;
	private final Map<String, FileObject> tasks = new ConcurrentHashMap<String, FileObject>();

	public interface IAddFileListener {
		/** The files taken into the task list, before any byte is sent. */
		void onAddFile(List<AddFileResult> fileList);

		/** Once for each file, when it is stored or has failed. */
		void onFinish(AddFileResult result);
	}

	public interface IGetSpaceListener {
		void onFinish(GetSpaceResult result);
	}

	public static class FileObject {
		private final long totalBytes;
		private volatile long uploadedBytes;

		FileObject(long uploadedBytes, long totalBytes) {
			this.uploadedBytes = uploadedBytes;
			this.totalBytes = totalBytes;
		}

		public long getUploadedBytes() {
			return uploadedBytes;
		}

		public long getTotalBytes() {
			return totalBytes;
		}
	}

	public static class AddFileResult {
		private final int errorCode;
		private final String fileId;
		private final String fileUrl;

		AddFileResult(int errorCode, String fileId, String fileUrl) {
			this.errorCode = errorCode;
			this.fileId = fileId;
			this.fileUrl = fileUrl;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getFileId() {
			return fileId;
		}

		public String getFileUrl() {
			return fileUrl;
		}
	}

	public static class GetSpaceResult {
		private final int errorCode;
		private final String errorDesc;
		private final long freeSpace;
		private final long usedSpace;

		GetSpaceResult(int errorCode, String errorDesc, long freeSpace, long usedSpace) {
			this.errorCode = errorCode;
			this.errorDesc = errorDesc;
			this.freeSpace = freeSpace;
			this.usedSpace = usedSpace;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getErrorDesc() {
			return errorDesc;
		}

		public long getFreeSpace() {
			return freeSpace;
		}

		public long getTotalSpace() {
			return freeSpace + usedSpace;
		}

		public long getUsedSpace() {
			return usedSpace;
		}
	}

	public static synchronized FileUpload getInstance() {
		if (instance == null) {
			instance = new FileUpload();
		}
		return instance;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Map<String, FileObject> getTaskList() {
		return tasks;
	}

	private static File folder() {
		File dir = new File(System.getProperty("biaoqi.cloud.dir",
				new File(System.getProperty("java.io.tmpdir"), "biaoqi-cloud").getPath()));
		dir.mkdirs();
		return dir;
	}

	public void addFile(final String[] paths, final String session, final IAddFileListener listener) {
		final boolean signedIn = token != null;
		new Thread(new Runnable() {
			public void run() {
				if (!signedIn) {
					listener.onFinish(new AddFileResult(1, null, null));
					return;
				}
				List<AddFileResult> added = new ArrayList<AddFileResult>();
				for (int i = 0; i < paths.length; i++) {
					String id = session + "-" + i;
					tasks.put(id, new FileObject(0, new File(paths[i]).length()));
					added.add(new AddFileResult(0, id, null));
				}
				listener.onAddFile(added);
				for (int i = 0; i < paths.length; i++) {
					String id = added.get(i).getFileId();
					File target = new File(folder(), id + "-" + new File(paths[i]).getName());
					try {
						copy(paths[i], target, tasks.get(id));
						listener.onFinish(new AddFileResult(0, id, target.toURI().toString()));
					} catch (IOException e) {
						listener.onFinish(new AddFileResult(2, id, null));
					}
				}
			}
		}, "FileUpload").start();
	}

	private static void copy(String path, File target, FileObject task) throws IOException {
		InputStream in = new FileInputStream(path);
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
				task.uploadedBytes += len;
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public void getFreeSpace(final IGetSpaceListener listener) {
		final boolean signedIn = token != null;
		new Thread(new Runnable() {
			public void run() {
				if (!signedIn) {
					listener.onFinish(new GetSpaceResult(1, "not signed in", 0, 0));
					return;
				}
				long used = 0;
				for (File f : folder().listFiles()) {
					used += f.length();
				}
				listener.onFinish(new GetSpaceResult(0, "", folder().getUsableSpace(), used));
			}
		}, "FileUpload").start();
	}

	/** The stored files, by name, page nPage (from 0) of nPageNum files. */
	public List<FileObject> listFile(int nPage, int nPageNum) {
		List<FileObject> list = new ArrayList<FileObject>();
		if (token == null) {
			return list;
		}
		File[] files = folder().listFiles();
		Arrays.sort(files);
		for (int i = nPage * nPageNum; i < files.length && i < (nPage + 1) * nPageNum; i++) {
			list.add(new FileObject(files[i].length(), files[i].length()));
		}
		return list;
	}
}
