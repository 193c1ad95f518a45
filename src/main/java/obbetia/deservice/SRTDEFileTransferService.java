/*
 * Sends or receives one file at a time over the base service, one frame per round trip. The sender
 * announces the name, an optional target path and the size. The receiver checks that the path
 * stays under its root folder, opens the output and accepts, or rejects when an identical file
 * exists. Each frame of up to 8192 bytes is answered by an ack carrying the frame count, and an
 * end message closes the transfer. The same counters and streams serve whichever role this side
 * plays, and on the receiver a daemon timer repeats the last ack every second.
 */
package obbetia.deservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SRTDEFileTransferService extends SRTDEService {
	/**
	 * Repeats the ack for the count it was built with; one is scheduled after every received
	 * frame, so a lost ack or frame gets asked for again.
	 */
	class SendAckTask extends TimerTask {
		private int currentFrame = 0;

		public SendAckTask(int currentFrame) {
			this.currentFrame = currentFrame;
		}

		@Override
		public void run() {
			SRTDEData data = new SRTDEData();
			data.addValue("ack", currentFrame);
			System.out.println("resend request:" + currentFrame);
			sendData(data.toByteArray());
		}
	};

	public interface SRTDEFileTransferListener extends SRTDEServiceListener {
		public void onComplete(float process);

		public void onComplete(long l, long fileLength);

		public boolean onFileBegin(String filename, int fileSize);

		public void onFinished(String filename, int timeElapsedMS);
	}

	private File file = null;
	private FileInputStream fis = null;
	private FileOutputStream fos = null;

	/**
	 * Announced size of the current file, taken from file.length() when sending and from the
	 * filesize field when receiving.
	 */
	int fileLength = 0;
	int totalSentLen = 0;

	/**
	 * Frames counted so far; the sender compares incoming acks with it, and the receiver sends it
	 * back after each frame.
	 */
	int currentFrame = 0;
	int frameSize = 8192;

	boolean autoAccept = false;

	/**
	 * filePath is the directory for the current received file and can gain a subfolder from an
	 * announce; folder stays the root that every received path must lie inside.
	 */
	private String filePath = "./dereceived";
	private String folder = filePath;

	long beginTime = 0;
	private String filename;
	Timer requestPackage = null;
	Timer sendPackage = null;
	/**
	 * The last frame sent, kept so that an ack repeating currentFrame can re-send it unchanged.
	 */
	SRTDEData currentFrameData = null;

	public SRTDEFileTransferService() {
		super("FileTransferService");
		// Sized to frameSize, the largest payload sendNextFrame builds.
		setTransferBufferSize(frameSize);
		setSingleMode(true);
	}

	public void setFilePath(String path) {
		filePath = folder = path;
	}

	public void sendFile(String path) throws IOException {
		sendFile(path, "");
	}

	/**
	 * Only opens the file and announces it; frames follow once the peer answers accept. The name
	 * is the text after the last slash, so a path with no slash is used whole.
	 */
	public void sendFile(String path, String targetPath) throws IOException {
		int index = path.lastIndexOf("/");
		String name = path.substring(index + 1);

		file = new File(path);
		fis = new FileInputStream(file);
		fileLength = (int) file.length();

		SRTDEData data = new SRTDEData();
		data.addValue("filename", name);
		if (!"".equals(targetPath))
			data.addValue("filepath", targetPath);
		data.addValue("filesize", fileLength);
		sendData(data.toByteArray());
	}

	/**
	 * Reads min(frameSize, bytes left), so a 20000-byte file goes out as 8192, 8192 and 3616
	 * bytes. It returns false without sending when everything has gone or when a single read
	 * returns fewer bytes than asked.
	 */
	private boolean sendNextFrame() throws IOException {
		if (totalSentLen == fileLength)
			return false;

		long len = (fileLength - totalSentLen);
		if (len > frameSize)
			len = frameSize;
		byte[] data = new byte[(int) len];

		int actLen = fis.read(data, 0, (int) len);
		if (actLen != len) {
			System.out.println("read error");
			return false;
		}

		totalSentLen += actLen;
		if (listener != null) {
			((SRTDEFileTransferListener) listener)
					.onComplete((float) totalSentLen / fileLength);
			((SRTDEFileTransferListener) listener).onComplete(totalSentLen,
					fileLength);
		}
		currentFrameData = new SRTDEData();
		currentFrameData.setMegaData(data);
		sendData(currentFrameData.toByteArray());
		return true;
	}

	public void setAutoAccept(boolean state) {
		autoAccept = state;
	}

	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved before the parent
	 * check; if resolution fails, the file does not count as a child.
	 */
	private static boolean isDirectChild(File dir, File f) {
		try {
			File parent = f.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Path.startsWith compares whole name elements, so /a/recv2 does not count as inside /a/recv;
	 * a resolution failure counts as outside.
	 */
	private static boolean isInside(File dir, File f) {
		try {
			return f.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath());
		} catch (IOException e) {
			return false;
		}
	}

	public void accept() {
		SRTDEData data = new SRTDEData();

		data.addValue("accept", true);
		sendData(data.toByteArray());
	}

	public void reject() {
		SRTDEData data = new SRTDEData();

		data.addValue("accept", false);
		sendData(data.toByteArray());
	}

	@Override
	public void onProcessData(String targetKey, byte[] dat, int len) {
		// The message kind is chosen by its fields in this order: frame data, ack, end, filename
		// announce, accept true, then accept false. The first match wins.
		SRTDEData data = new SRTDEData(dat, len);
		System.out.println(data.toString());
		if (data.isMegaData()) {
			// The first frame of a file starts the clock whose elapsed time onFinished reports.
			if (currentFrame == 0)
				beginTime = System.currentTimeMillis();
			totalSentLen += len;
			try {
				fos.write(data.getMegaData(), 0, len);
			} catch (IOException e) {
				e.printStackTrace();
				if (requestPackage != null)
					requestPackage.cancel();
				reject();
				return;
			}

			if (listener != null) {
				((SRTDEFileTransferListener) listener)
						.onComplete((float) totalSentLen / fileLength);
				((SRTDEFileTransferListener) listener).onComplete(totalSentLen,
						fileLength);
			}

			SRTDEData pData = new SRTDEData();
			// The ack carries the count including this frame, for example 1 after the first frame;
			// the sender reads it as a request for the next frame.
			currentFrame++;
			pData.addValue("ack", currentFrame);
			sendData(pData.toByteArray());

			// The old timer is cancelled and replaced, because a cancelled Timer cannot be
			// scheduled again; this also drops the retry for the previous count.
			if (requestPackage == null) {
				requestPackage = new Timer(true);
			} else {
				requestPackage.cancel();
				requestPackage = new Timer(true);
			}
			requestPackage.schedule(new SendAckTask(currentFrame), 1000, 1000);
		} else if (data.hasValue("ack")) {
			int frame = data.getIntValue("ack");
			// An ack equal to currentFrame means the receiver is still waiting for the same frame,
			// so the saved copy is re-sent. Any other value advances the count by one and reads
			// the next frame.
			if (frame == currentFrame) {
				sendData(currentFrameData.toByteArray());
			} else {
				boolean finished = false;
				currentFrame++;
				if (frame != currentFrame)
					System.out.println("=========File Transfer Error==========");
				try {
					finished = !sendNextFrame();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Set when sendNextFrame returned false, either because the file is done or
				// because a read came back short; in both cases the receiver is sent end.
				if (finished) {
					SRTDEData endData = new SRTDEData();
					endData.addValue("end", true);
					sendData(endData.toByteArray());
					System.out.println("totalSendLen:" + totalSentLen);
				}
			}
		} else if (data.hasValue("end") && data.getBooleanValue("end")) {
			// Receiving end stops the retry timer, closes the output and reports the full path
			// with the milliseconds since the first frame.
			long elapsedTime = System.currentTimeMillis() - beginTime;
			if (requestPackage != null)
				requestPackage.cancel();
			requestPackage = null;

			try {
				fos.flush();
				fos.close();
				currentFrame = 0;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			if (listener != null)
				((SRTDEFileTransferListener) listener).onFinished(filePath
						+ filename, (int) elapsedTime);

		} else if (data.hasValue("filename")) {
			filename = data.getStringValue("filename");
			totalSentLen = 0;
			currentFrame = 0;
			if (data.hasValue("filepath"))
				filePath = new File(folder, data.getStringValue("filepath")).getPath();
			if (!filePath.endsWith("/")) {
				filePath += "/";
			}
			fileLength = data.getIntValue("filesize");
			file = new File(filePath);
			// A directory outside folder, for example a filepath of ../x, ends handling with no
			// reply sent.
			if (!isInside(new File(folder), file))
				return;
			if (!file.exists()) {
				if (!file.mkdirs())
					return;
			}
			file = new File(filePath + filename);
			// A second check keeps a filename that contains separators or .. from leaving the
			// chosen directory.
			if (!isDirectChild(new File(filePath), file))
				return;

			System.out.println("file exists:" + file.exists());
			System.out.println("file length:" + file.length());
			System.out.println("file length target:" + fileLength);
			// A file already present with the announced size counts as received: the listener is
			// told with 0 ms and the sender gets reject, so no frames are sent.
			if (file.exists() && file.length() == fileLength) {
				System.out.println("File exist, finish direct");
				if (listener != null)
					((SRTDEFileTransferListener) listener).onFinished(
							file.getAbsolutePath(), 0);
				reject();
			} else {
				try {
					fos = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}

				if (listener != null)
					((SRTDEFileTransferListener) listener).onFileBegin(
							filename, fileLength);
				// Without autoAccept, the application must call accept or reject after
				// onFileBegin.
				if (autoAccept)
					accept();
			}
		} else if (data.hasValue("accept") && data.getBooleanValue("accept")) {
			// On the sender, accept resets the counters and sends the first frame; an empty file
			// goes straight to end.
			try {
				totalSentLen = 0;
				currentFrame = 0;
				if (listener != null)
					((SRTDEFileTransferListener) listener).onFileBegin(filename,
							fileLength);
				if (!sendNextFrame()) {
					SRTDEData endData = new SRTDEData();
					endData.addValue("end", true);
					sendData(endData.toByteArray());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (data.hasValue("accept") && !data.getBooleanValue("accept")
				&& file != null) {
			// Clears file and closes the input stream that sendFile opened.
			file = null;
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
