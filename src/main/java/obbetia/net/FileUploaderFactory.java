/*
 * Creates one shared factory on the first getGlobalInstance call; createFileUploader returns null
 * for every type.
 */
package obbetia.net;

public class FileUploaderFactory {
	private static FileUploaderFactory instance;
	private final String tcpFileUploadServer="upload.example";
	private final int tcpFileUploadServerPort=30002;
	private FileUploaderFactory()
	{
		
	}
	public static FileUploaderFactory getGlobalInstance()
	{
		if (instance==null)
			instance=new FileUploaderFactory();
		return instance;
	}
	public IFileUploader createFileUploader(String type)
	{
		return null;
	}

}
