/*
 * Downloads an HTTP resource either into a file under downloadPath or into a stream the caller
 * supplies. The file is named after the last path segment of the final URL. Each asyncDownload
 * overload runs the matching download method on a new thread and turns a false result or an
 * exception into onFailed. download reports progress and onFinished itself. The connection, thread
 * and absoluteLocalPath are single fields, so one instance tracks one download at a time.
 */
package obbetia.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用于支持Http协议的文件下载功能.
 */
public class HttpFileDownloader {

	URL url = null;
	HttpURLConnection connection = null;

	String downloadPath = "./";
	HttpFileDownloaderListener listener = null;

	/**
	 * Passed back with every listener callback to tell downloads apart.
	 */
	int downloadID = 0;
	String currentDownloadURL=null;
	public String absoluteLocalPath="";
	
	/**
	 * Declared volatile because cancel runs on a different thread from the read loop that checks
	 * it.
	 */
	private volatile boolean downloadCanceled;
	private Thread downloadThread;
	
	/**
	 * 设置下载时的id,可以用id作为下载完成或进度回调时的标记
	 * @param id
	 */
	public void setID(int id)
	{
		downloadID=id;
	}
	/**
	 * 接收下载结果和进度的接收器类.
	 */
	public interface HttpFileDownloaderListener {

		/**
		 * 当前下载进度回调.
		 * @param downloadId 下载id
		 * @param percent 当前下载完成进度
		 */
		public void onDownload(int downloadId, float percent);
		/**
		 * 当前下载字节数,文件字节数回调
		 * @param downloadId 下载id
		 * @param downloaded 当前下载数据大小
		 * @param total 文件总大小
		 */
		public void onProcess(int downloadId,float downloaded,float total);
		/**
		 * 下载成功完成回调.
		 * @param downloadId 本次下载的id
		 * @param downloaduri 下载后的本地文件路径
		 */
		public void onFinished(int downloadId, String downloaduri);
		/**
		 * 当下载过程中出现异常回调
		 * @param downloadId 本次下载的id
		 */
		public void onFailed(int downloadId);
	}

	/**
	 * 设置接收下载结果和进度的接收器
	 * @param listener
	 */
	public void setListener(HttpFileDownloaderListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置文件下载地址.<br> 文件下载后，名字取自下载url中的文件名.
	 * @param path 待设置的文件下载地址.
	 */
	public void setDownloadPath(String path) {
		downloadPath = path;
	}

	public static String getFileName(String remoteUrl) {
		int seperatorPos;
		String filename = "";

		seperatorPos = remoteUrl.lastIndexOf("/");
		if (seperatorPos > 0)
			filename = remoteUrl.substring(seperatorPos + 1, remoteUrl.length());

		seperatorPos = filename.lastIndexOf("?");
		if (seperatorPos > 0)
			filename = filename.substring(0, seperatorPos);

		return filename;
	}
	/**
	 * 异步下载(也就是说下载完成后，通过listener返回下载结果)
	 * @param remoteurl 下载的全路径名
	 */
	public void asyncDownload(final String remoteurl)
	{
		 downloadThread=new Thread(new Runnable() { 
				@Override 
				public void run() {
					try {
						// A false result is reported here as onFailed, including the one download
						// returns when the URL yields no file name. An exception leads to onFailed
						// only when a listener is set.
						if (!download(remoteurl) && listener!=null)
							listener.onFailed(downloadID);
					} catch (Exception e) {
						if (listener!=null)
						{
							System.out.println(e.toString());
							listener.onFailed(downloadID);
						}
					}
					
				} 
			}); 
		downloadThread.start();
	}
	public void cancel()
	{
		downloadCanceled=true;
	}


	/**
	 * Same threading as the one-argument overload, but the data goes to the caller's stream, and
	 * filename is only handed to onFinished.
	 */
	public void asyncDownload(final String remoteurl,final String filename,final FileOutputStream output)
	{
		 downloadThread=new Thread(new Runnable() { 
				@Override 
				public void run() {
					try {
						if (!download(remoteurl,filename,output) && listener!=null)
							listener.onFailed(downloadID);
					} catch (Exception e) {
						if (listener!=null)
						{
							System.out.println(e.toString());
							listener.onFailed(downloadID);
						}
					}
					
				} 
			}); 
		downloadThread.start();
		
	}
	//将指定url的数据保存到指定的文件中,如果成果则触发finish消息,失败则触发fail
	public boolean download(String remoteurl,String filename,FileOutputStream output) throws Exception
	{
		url = new URL(remoteurl);

		connection = (HttpURLConnection) url.openConnection();

		connection.setDoOutput(true);

		connection.setReadTimeout(20000);
		connection.setConnectTimeout(20000);

		// Sends the request and waits for the response, so the content length read next is
		// available.
		connection.getResponseCode();
		// Holds -1 when the server sends no length; progress callbacks are then skipped and the
		// completeness check below passes.
		int fileLength = connection.getContentLength();

		byte[] buffer = new byte[1024];

		
		InputStream in = connection.getInputStream();
		int totalDownloadLen=0;
		// Reset here, so a cancel issued before the transfer starts has no effect.
		downloadCanceled=false;
		while (true) {
			int readBytesLen = in.read(buffer);
			if (readBytesLen <= 0||downloadCanceled ==true)
				break;
			
			output.write(buffer, 0, readBytesLen);
			totalDownloadLen += readBytesLen;
			if (listener != null ) {
				if (fileLength>0)
				{
					listener.onProcess(downloadID, totalDownloadLen,fileLength);
					// 512000 of 1024000 bytes gives 0.5; at 1.0 the loop stops without waiting for
					// end of stream.
					float percent = (float) totalDownloadLen / fileLength;
					listener.onDownload(downloadID, percent);
					if (percent>=1.0) break;
				}
					
			}
		}
		// A short read or a cancel returns false without calling onFailed; asyncDownload reports
		// it to the listener through onFailed.
		if (totalDownloadLen<fileLength) //如果没下载完
		{
			System.out.println("Download canceled");
			return false;
		}


		if (listener != null)
			listener.onFinished(downloadID, filename);
		
		return true;
	}
	public boolean download(String remoteurl) throws Exception {

		url = new URL(remoteurl);
		System.out.println("pic url :" + url.toString());

		connection = (HttpURLConnection) url.openConnection();

		connection.setDoOutput(true);

		connection.setReadTimeout(20000);
		connection.setConnectTimeout(20000);

		connection.getResponseCode();

		// Read after the request is sent, so after a followed redirect this is the final URL, and
		// its last segment names the local file.
		String redirectURL = connection.getURL().toString();

		if (connection == null)
			return false;

		String filename = getFileName(redirectURL);
		if (filename.equals(""))
			return false;


		int fileLength = connection.getContentLength();

		
		
		// Plain concatenation, so downloadPath must end with a separator, as the default "./"
		// does.
		filename = downloadPath + filename;
		this.absoluteLocalPath=filename;
		
		
		File downfile = new File(filename);
		if (downfile.exists())
			downfile.delete();
		downfile.createNewFile();

		FileOutputStream output = new FileOutputStream(downfile);
		
		byte[] buffer = new byte[1024];

		InputStream in = connection.getInputStream();
		int totalDownloadLen=0;
		downloadCanceled=false;
		while (true) {
			int readBytesLen = in.read(buffer);
			if (readBytesLen <= 0||downloadCanceled ==true)
				break;
			
			output.write(buffer, 0, readBytesLen);
			totalDownloadLen += readBytesLen;
			if (listener != null ) {
				if (fileLength>0)
				{
					listener.onProcess(downloadID, totalDownloadLen,fileLength);
					float percent = (float) totalDownloadLen / fileLength;
					listener.onDownload(downloadID, percent);
					if (percent>=1.0) break;
				}
					
			}
		}
		// Closed before the completeness check, so a partial file stays on disk when false is
		// returned.
		output.close();
		if (totalDownloadLen<fileLength) //如果没下载完
		{
			System.out.println("Download canceled");
			return false;
		}


		if (listener != null)
			listener.onFinished(downloadID, filename);

		return true;

	}

	/**
	 * Starts a download, cancels it after ten seconds and waits ten more for the worker thread.
	 */
	public static void main(String[] args) {
		HttpFileDownloader downloader = new HttpFileDownloader();
	
		try {
			downloader.asyncDownload("http://download.cisco.com/swc/esd/05/282414016/anon/WRVS4400Nv2_v2.0.2.1.img");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {

		}
		downloader.cancel();
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {

		}

	}

}
