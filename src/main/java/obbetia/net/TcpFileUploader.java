/*
 * Uploads files over one long-lived TCP connection using text commands: a begin command, the raw
 * file bytes, then for streamed files an updateheader command with the first 46 bytes sent again,
 * and finally end-. The reader thread stores the server's answer in skyUrl, and each upload joins
 * that thread for up to 5 s before returning the value. listenForReply must run before the begin
 * command so an old reply is cleared; uploadStreaming keeps tailing the file until another thread
 * calls finishStream. Short 100 ms pauses sit between several of the writes.
 */
package obbetia.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Opens the connection and starts the reply reader in the constructor. Replies are read on
 * receiveThread, and the first non-empty reply becomes the value returned by upload; each upload
 * starts the reader again once it has ended.
 */
public class TcpFileUploader implements Runnable, IFileUploader {
	/**
	 * Sets the socket send and receive buffer sizes and the chunk size of each file read (8192
	 * bytes).
	 */
	private int bufferSize = 8 * 1024;// 8kb;
	/**
	 * Defaults used only by the no-argument constructor.
	 */
	private String serverIP = "upload.example";
	private int port = 30002;
	private String skyUrl = "";
	private int timeOut = 1000;
	private Thread receiveThread;
	private Socket socket;
	
	private long streamingSentSize = 0;
	private volatile boolean streamingFinished = true;// 流数据结束
	/**
	 * Connects at once, so an unreachable server makes construction throw; TCP_NODELAY sends the
	 * short commands without a coalescing delay.
	 */
	public TcpFileUploader() throws UnknownHostException, IOException {
		socket = new Socket(serverIP, port);
		socket.setSendBufferSize(bufferSize);
		socket.setReceiveBufferSize(bufferSize);
		socket.setTcpNoDelay(true);
		
		receiveThread = new Thread(this, "receiveDataThread");
		
		receiveThread.start();
	}
	
	public TcpFileUploader(String ip, int portParam) throws UnknownHostException, IOException {
		serverIP = ip;
		port = portParam;
		socket = new Socket(serverIP, port);
		socket.setSendBufferSize(bufferSize);
		socket.setReceiveBufferSize(bufferSize);
		socket.setTcpNoDelay(true);
		
		receiveThread = new Thread(this, "receiveDataThread");
		
		receiveThread.start();
	}
	

	@Override
	public boolean hasTask() {
		return false;
	}
	
	
    /**
     * Optional; while null, no progress is reported.
     */
    private TcpFileUploaderListener listener = null;
	public void setListener(TcpFileUploaderListener l) {
		listener = l;
	}
	//首先发送 begin-fileName=文件名&fileSize=0；
	//然后以流的方式持续发送文件数据，直到调用 finishStream()，再补发文件中剩余的数据；
	//最后重新发送文件头部用于更新，并发送 end- 结束上传。
	public String uploadStreaming(File f) throws IOException {
		String fileName = f.getAbsolutePath();
		int pos = fileName.lastIndexOf("/");
		fileName = fileName.substring(pos + 1);
		listenForReply();
		//send begin
		String begincommand = "begin-fileName="+fileName+"&fileSize="+0;
		socket.getOutputStream().write(begincommand.getBytes());
        InputStream fis = new FileInputStream(f);
		byte[] bs = new byte[bufferSize];
		int len = 0;
		long sentLength = 0;
		try {
			// streamingFinished is written by finishStream on another thread; it is volatile, so this
			// loop sees the change.
			streamingFinished = false;
			// At the end of the current content, read returns -1, so the loop waits 500 ms and
			// reads again, picking up any bytes appended since; progress totals use the file's
			// current length.
			while (!streamingFinished) {
				len = fis.read(bs, 0, bufferSize);
				if (len <= 0) {
				     try {
						Thread.sleep(500);
					 } catch (InterruptedException e) {
						e.printStackTrace();
					 }
					continue;
				}
				socket.getOutputStream().write(bs, 0, len);
				sentLength += len;
				if (listener != null)
				    listener.onUpload(sentLength, f.length());
			}
			// After finishStream, sends what remains until sentLength matches the file length at
			// each check, stopping early at end of file.
			while (sentLength != f.length()) {
				len = fis.read(bs, 0, bufferSize);
				if (len <= 0) {
					break;
				}
				socket.getOutputStream().write(bs, 0, len);
				sentLength += len;
				if (listener != null)
				   listener.onUpload(sentLength, f.length());
			
			}
		} finally {
			fis.close();
		}
		System.out.println("Uploading finished, wait for write header");
		 socket.getOutputStream().flush();
		 try {
			Thread.sleep(100);
		 } catch (InterruptedException e) {
			e.printStackTrace();
		}
		//重新读取文件头部并发送给服务器更新
		 int headerStart= 0;
		 // The first 46 bytes are read again from the finished file and resent, so the server can
		 // replace the start it received while streaming; the command text is
		 // "updateheader-offset=0&len=46".
		 int headerSize = 46;
		 
		 fis = new FileInputStream(f);
		 fis.read(bs,headerStart, headerSize);
		 fis.close();
		 
		 String updateHeaderCommand = "updateheader-offset="+headerStart+"&len="+headerSize;
		 socket.getOutputStream().write(updateHeaderCommand.getBytes());
		 socket.getOutputStream().flush();
		 try {
			Thread.sleep(100);
		 } catch (InterruptedException e) {
			e.printStackTrace();
		}
		 
		 socket.getOutputStream().write(bs, headerStart, headerSize);
		 socket.getOutputStream().flush();
		 try {
				Thread.sleep(100);
		 } catch (InterruptedException e) {
				e.printStackTrace();
		}
		 System.out.println("update header finished");
			 String command = "end-";
             socket.getOutputStream().write(command.getBytes());
             socket.getOutputStream().flush();
            try {
    			// Waits up to 5 s for the server reply. If none arrives, skyUrl keeps the empty
    			// string set at the start of this upload.
    			receiveThread.join(5000);
    		} catch (InterruptedException e) {
    		}
            System.out.println("The file is upploaded");
		return skyUrl;
	}
	
	public void finishStream() {
		// Called from another thread; the loop in uploadStreaming sees the change at its next
		// check, up to about 500 ms later while it waits for data.
		streamingFinished = true;
	}

	/** Clears the last reply and starts the reply reader again if it has ended. */
	private void listenForReply() {
		skyUrl = "";
		if (!receiveThread.isAlive()) {
			receiveThread = new Thread(this, "receiveDataThread");
			receiveThread.start();
		}
	}

	/** Closes the connection; the reply reader then ends. */
	public void close() throws IOException {
		socket.close();
	}
	@Override
	public String upload(String filepath) throws IOException {
		String fileName = filepath;
		int pos = fileName.lastIndexOf("/");
		fileName = fileName.substring(pos + 1);
		// Example: "/data/clip.mp4" gives fileName "clip.mp4" and suffix "mp4", so the begin
		// command is "begin-fileName=xxx.mp4&fileSize=" plus the byte length; a name without '.'
		// is used whole as the suffix.
		String fileSuffix = fileName.substring(fileName.lastIndexOf(".")+1);
		File f = new File(filepath);
        InputStream fis = new FileInputStream(f);
		try {
			long fileLength = f.length();
			String begincommand = "begin-fileName=xxx."+fileSuffix+"&fileSize="+fileLength;
			listenForReply();
			System.out.println("upload--- the begincommand length is "+begincommand.length());	
			socket.getOutputStream().write(begincommand.getBytes());
			socket.getOutputStream().flush();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			byte[] bs = new byte[bufferSize];
			int len = 0;
			long sentLength = 0;
			// An empty file ends the loop at the first read, so no progress is reported and the
			// fraction never divides by zero.
			while (true) {
				len = fis.read(bs, 0, bufferSize);
				if (len <= 0) {
					break;
				}
				socket.getOutputStream().write(bs, 0, len);
				sentLength += len;
				System.out.println("File uploaded:"+((float)sentLength/fileLength));
				if (listener != null)
				  listener.onUpload((float)sentLength/fileLength);
			}
		} finally {
			fis.close();
		}
		
		System.out.println("The file is upploaded");
			 socket.getOutputStream().flush();
		        try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
	        String command = "end-";
            socket.getOutputStream().write(command.getBytes());
            socket.getOutputStream().flush();
            try {
    			receiveThread.join(5000);
    		} catch (InterruptedException e) {
    		}
		return skyUrl;
	}

	@Override
	public void upload(String filepath, IFileUploader.IUploaderListener listener) {
		
	}
	
	/**
	 * Loops until the first non-empty read. It also ends when the connection is closed or a read
	 * fails, leaving skyUrl empty.
	 */
	@Override
	public void run() {
		
		byte[] bs = new byte[1024];
		while (true) {
			try {
					// Only the first non-empty read is kept, at most 1024 bytes, decoded with the
					// platform default charset.
					int len = socket.getInputStream().read(bs);
					if (len > 0) {
						skyUrl = new String(bs,0,len);
						break;
					}
					if (len < 0)
						break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
	}
	@Override
	public void init(String from)
	{
		
	}


	@Override
	public void pause() {
		
	}


	@Override
	public void resume() {
		
	}

	/**
	 * upload reports the fraction sent; uploadStreaming reports bytes sent and the file's current
	 * length.
	 */
	public interface TcpFileUploaderListener {
		public void onUpload(float uploaded);
		public void onUpload(long pUploaded, long pTotal);
	}
}
