package obbetia.net;

import com.biaoqi.cloud.auth.CloudAuth;
import com.biaoqi.cloud.manage.FileUpload;

import java.util.List;
import java.util.Map;

/**
 * Uploads one file by asking the cloud service for a token and then uploading with that token.
 * Only the listener form of upload does any work.
 */
public class BiaoQiFileUploaderNoAndroid implements IFileUploader{

	/**
	 * 使用标奇云认证文件上传
	 * 1.调用标奇云认证接口获得token
	 * 2.用获得的token上传文件到标奇云
	 * 3.通过listener通知上传结果
	 * @param filePath 待上传的本地文件路径
	 * @param listener 上传结果的接收器
	 */
	@Override
	public void upload(final String filePath,final IUploaderListener listener) {
		CloudAuth cloudAuth = new CloudAuth();
		CloudAuth.setAuthPara("YOUR_AUTH_ID", "./");
		// Authentication reports back through a callback, so upload returns before any transfer
		// starts.
		cloudAuth.getAuth(new CloudAuth.IAuthListener() {

			public void onFinish(CloudAuth.AuthResult result) {
				// A positive error code ends the attempt, reported to the listener with an empty url.
				if (result.getErrorCode() > 0) {
					// authentication failed, nothing is uploaded
					listener.onFinished("");
				} else {
					// get token
					String token = result.getToken();
					uploadFile(filePath,token, listener);
				}
			}
		});

	}

	private void uploadFile(String filePath,String token,final IUploaderListener listener)
	{
		FileUpload fileUpload = FileUpload.getInstance();
		String[] saFilePath = { filePath };
		// The current time in milliseconds is used as the session id, so two uploads in the same
		// millisecond share one id.
		String sSessionId = String.valueOf(System.currentTimeMillis());
		fileUpload.setToken(token);
		fileUpload.addFile(saFilePath, sSessionId,
				new FileUpload.IAddFileListener() {

					@Override
					public void onFinish(FileUpload.AddFileResult result) {
						if (result.getErrorCode() <= 0) {
							// A non-positive code counts as success; on failure an empty string is
							// passed, which matches the IUploaderListener contract.
							listener.onFinished(result.getFileUrl());
						} else {
							listener.onFinished("");
						}

					}

					public void onAddFile(List<FileUpload.AddFileResult> fileList) {
						if (fileList == null || fileList.size() == 0)
							return;
						// Only the first file is tracked, because exactly one path was added.
						final FileUpload.AddFileResult result = fileList.get(0);
						// A polling thread reports progress every 500 ms and stops once uploaded
						// bytes reach the total. A total of zero counts as complete.
						new Thread(new Runnable() {
							public void run() {
								// update interface to show uploading process
								while (true) {
									Map<String, FileUpload.FileObject> tasks = FileUpload
											.getInstance().getTaskList();
									// Assumes the task is still in the task list; a missing entry
									// gives a NullPointerException.
									FileUpload.FileObject object = tasks.get(result
											.getFileId());
									float complete = object.getTotalBytes() == 0 ? 1 : (float) object
											.getUploadedBytes()
											/ object.getTotalBytes();
									if (listener != null) {
										listener.onUpload(complete);
										listener.onUpload(object.getUploadedBytes(),object.getTotalBytes());
									}
									// if upload completed, break.
									if (complete >= 1) {
										break;
									}

									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {

									}
								}
							}
						}).start();
					}
				});
	}
	class UploadListener implements IUploaderListener
	{

		@Override
		public void onFinished(String fileurl) {
			System.out.println("finish:"+fileurl);
			
		}

		@Override
		public void onUpload(float complete) {
			System.out.println("complete:"+complete);
		}

		@Override
		public void onUpload(long finished, long total) {
		}
		
	}
	public static void main(String args[])
	{
		BiaoQiFileUploaderNoAndroid uploader=new BiaoQiFileUploaderNoAndroid();
		try {
			uploader.upload("./logo_cn.png", uploader.new UploadListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

/* (non-Javadoc)
 * @see obbetia.net.IFileUploader#init(java.lang.String)
 */
@Override
public void init(String domainname) {
	
}

/* (non-Javadoc)
 * @see obbetia.net.IFileUploader#upload(java.lang.String)
 */
@Override
public String upload(String filepath) throws Exception {
	return null;
}

/* (non-Javadoc)
 * @see obbetia.net.IFileUploader#hasTask()
 */
@Override
public boolean hasTask() {
	return false;
}

/* (non-Javadoc)
 * @see obbetia.net.IFileUploader#pause()
 */
@Override
public void pause() {
	
}

/* (non-Javadoc)
 * @see obbetia.net.IFileUploader#resume()
 */
@Override
public void resume() {
	
}

}
