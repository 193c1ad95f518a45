/*
 * Sends a file or byte array to one URL as the raw body of an HTTP POST and returns the first line
 * of the server's reply. Each upload overload opens a new connection and sets content headers. It
 * then writes the data in 1 KB chunks, reporting the fraction sent to the listener, and appends a
 * CRLF plus a closing boundary line. The byte-array overloads take the content type and file name
 * from an optional path, while the path overload reads the file from disk. connection is one
 * shared field, replaced by each call.
 */
package obbetia.net;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpFileUploader {

	URL url = null;
	HttpURLConnection connection = null;
	
	HttpFileUploaderListener listener=null;
	
	public interface HttpFileUploaderListener
	{
		public void onUpload(float complete);
	}
	
	/**
	 * A malformed URL is only printed, url stays null, and later upload calls then throw when
	 * opening the connection.
	 */
	public  HttpFileUploader(String remoteurl)
	{
		try {
			url = new URL(remoteurl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only the closing delimiter "--*****--" is written after the data; no opening boundary or
	 * part headers are sent.
	 */
	static final String boundary = "*****";
    static final String twoHyphens = "--";
    static final String lineEnd = "\r\n";
    
	public void setListener(HttpFileUploaderListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Matches the extension case-insensitively, so "JPG" gives image/jpg, and unlisted extensions
	 * fall back to application/octet-stream.
	 */
	private String getMIMEType(String extendType)
	{
		if (extendType.toLowerCase().equals("jpg")||extendType.toLowerCase().equals("jpeg"))
			return "image/jpg";
		else
		if (extendType.toLowerCase().equals("gif"))
			return "image/gif";
		else
		if (extendType.toLowerCase().equals("png"))
			return "image/png";
		else
		if (extendType.toLowerCase().equals("3gp"))
			return "video/3gp";
		else
		if (extendType.toLowerCase().equals("mp4"))
			return "video/mp4";
		else
		if (extendType.toLowerCase().equals("mp3"))
			return "audio/mp3";
		
		
		
		return "application/octet-stream";
	}
	//上传指定的字节数据，
	public String upload(byte[] data) throws IOException
	{
		try {
			connection = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		// post parameter
		connection.setDoOutput(true);
		

		connection.setReadTimeout(20000);
		connection.setConnectTimeout(20000);

		try {
			connection.setRequestMethod("POST");
		} catch (ProtocolException e) {
			
			e.printStackTrace();
		}
		
		if (connection == null)
			return "";

		connection.setRequestProperty("Content-Type", ("image/jpg"));
		// Content-Length is the data plus the trailer: 5 boundary characters and two rounds of 2
		// hyphens and 2 line-end bytes. So 1000 data bytes give 1013, which matches the CRLF and
		// "--*****--\r\n" written after the data.
		connection.setRequestProperty("Content-Length", String.valueOf(data.length+
				boundary.length()+(twoHyphens.length()+lineEnd.length())*2));
		connection.setRequestProperty("Connection", "Keep-Alive");

        // 发送请求参数
		DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
        int totalLen=0;
        // Chunks are at most 1024 bytes: 2500 bytes go out as 1024, 1024 and 452, with progress
        // 0.41, 0.82 and 1.0.
        while(totalLen<data.length)
        {
        	int sendLen=1024;
        	if ((data.length-totalLen)>1024)
        		sendLen=1024;
        	else
        		sendLen=data.length-totalLen;
            outputStream.write(data, totalLen, sendLen);
            totalLen+=sendLen;
            if (listener!=null)
            	listener.onUpload((float)totalLen/data.length);
        }
        outputStream.writeBytes(lineEnd);
        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
        outputStream.flush();
        
        // Reading the reply completes the request; only its first line is returned, or null if the
        // body is empty.
        BufferedReader outputBuffer = new BufferedReader(new InputStreamReader(connection.getInputStream()));      
        String output = outputBuffer.readLine();  //返回值
		return output;
	}
	//上传指定的字节数据，并指定文件名
	public String upload(byte[] data,String filepath) throws IOException
	{
		
		try {
			connection = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		// post parameter
		connection.setDoOutput(true);
		

		connection.setReadTimeout(20000);
		connection.setConnectTimeout(20000);

		try {
			connection.setRequestMethod("POST");
		} catch (ProtocolException e) {
			
			e.printStackTrace();
		}
		
		if (connection == null)
			return "";

		// Name and extension come from the path after its last slash: "dir/a.PNG" gives "a.PNG"
		// and "PNG", which maps to image/png.
		String filename=getFileName(filepath);
		String extendType=getSuffix(filepath);
		
		connection.setRequestProperty("Content-Type", getMIMEType(extendType));
		connection.setRequestProperty("Content-Length", String.valueOf(data.length+
				boundary.length()+(twoHyphens.length()+lineEnd.length())*2));
		connection.setRequestProperty("Connection", "Keep-Alive");
		// The file name travels as a Content-Disposition request header, not inside the body.
		connection.setRequestProperty("Content-Disposition", ("attachment;filename="+filename));

        // 发送请求参数
		DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
        int totalLen=0;
        while(totalLen<data.length)
        {
        	int sendLen=1024;
        	if ((data.length-totalLen)>1024)
        		sendLen=1024;
        	else
        		sendLen=data.length-totalLen;
            outputStream.write(data, totalLen, sendLen);
            totalLen+=sendLen;
            if (listener!=null)
            	listener.onUpload((float)totalLen/data.length);
        }
        outputStream.writeBytes(lineEnd);
        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
        outputStream.flush();
        
        BufferedReader outputBuffer = new BufferedReader(new InputStreamReader(connection.getInputStream()));      
        String output = outputBuffer.readLine();  //返回值
		return output;
	}
	//上传指定路径的文件
	public String upload(String filepath) throws IOException  {
		
		try {
			connection = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		// post parameter
		connection.setDoOutput(true);
		

		connection.setReadTimeout(20000);
		connection.setConnectTimeout(20000);

		try {
			connection.setRequestMethod("POST");
		} catch (ProtocolException e) {
			
			e.printStackTrace();
		}
		
		if (connection == null)
			return "";

		String filename=filepath;
		int separatePos=filename.lastIndexOf("/");
		filename=filename.substring(separatePos+1);
		
		// A name without a dot yields the whole name as the extension. That maps to
		// application/octet-stream unless it matches a listed type.
		String extendType=filename.substring(filename.lastIndexOf(".")+1);
		
		File file=new File(filepath);
		FileInputStream fis=new FileInputStream(file); 
		// The file length drives both Content-Length and the progress fraction; an empty file
		// sends only the trailer and reports no progress.
		long filelen=file.length();
				
		connection.setRequestProperty("Content-Type", getMIMEType(extendType));
		connection.setRequestProperty("Content-Length", String.valueOf(filelen+
				boundary.length()+(twoHyphens.length()+lineEnd.length())*2));
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Content-Disposition", ("attachment;filename="+filename));

        // 发送请求参数
		DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
        long totalLen=0;
        byte[] inputb=new byte[1024];
        while(true)
        {
        	int readLen=fis.read(inputb, 0, 1024);
        	if (readLen <=0)
        		break;
            outputStream.write(inputb, 0, readLen);
            totalLen+=readLen;
            System.out.println("File uploaded:"+(float)totalLen/filelen);
            
            if (listener!=null)
            	listener.onUpload((float)totalLen/filelen);
        }
        outputStream.writeBytes(lineEnd);
        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
        outputStream.flush();
        
        BufferedReader outputBuffer = new BufferedReader(new InputStreamReader(connection.getInputStream()));      
        String output = outputBuffer.readLine();  //返回值
		return output;
	}
	/**
	 * Returns everything after the last dot of the last path segment, or the whole segment if it
	 * has no dot.
	 */
	private String getSuffix(String filepath)
	{
		String filename=filepath;
		int separatePos=filename.lastIndexOf("/");
		filename=filename.substring(separatePos+1);
		return filename.substring(filename.lastIndexOf(".")+1);
	}
	/**
	 * Returns the text after the last slash, or the whole path when it has none.
	 */
	private String getFileName(String filepath)
	{
		String filename=filepath;
		int separatePos=filename.lastIndexOf("/");
		filename=filename.substring(separatePos+1);
		return filename;
	}
	
	/**
	 * Uploads a local image by relative path to a fixed endpoint and prints the server's reply
	 * line.
	 */
	public static void main(String args[])
	{
		HttpFileUploader uploader=new HttpFileUploader("http://203.0.113.10/sns/imgupload.ashx");
		try {
			String uploadurl=uploader.upload("IMG_2360.JPG");
			System.out.println(uploadurl);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
