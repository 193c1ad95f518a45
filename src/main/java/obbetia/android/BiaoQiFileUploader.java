/*
 * Uploads files to a cloud storage service after token authentication, and queries free space and
 * stored files. Authentication runs on demand from the first upload or space query. authCheck
 * picks a device id, starts the asynchronous auth call and blocks the worker thread until the
 * callback sets authFinished. On success the token goes into the shared FileUpload instance, which
 * upload and getFreeSpace then use. Each public operation runs on a new thread and reports through
 * its listener; an empty URL or zero sizes mean failure.
 */
package obbetia.android;

import android.content.Context;

import com.biaoqi.cloud.auth.CloudAuth;
import com.biaoqi.cloud.manage.FileUpload;

import java.util.List;
import java.util.Map;

import obbetia.base.AppMode;
import obbetia.device.SystemInfo;
import obbetia.logger.Logger;
import obbetia.net.IFileUploader;

public class BiaoQiFileUploader implements IFileUploader{
	private CloudAuth cloudAuth;
	FileUpload fileUpload=null;
	/**
	 * Set only by the auth callback and read by isAuthed.
	 */
	private boolean authSucceeded = false;
	/**
	 * Once true, isAuthed never authenticates again, so a failed first attempt stays failed for
	 * the life of this uploader.
	 */
	private boolean authFinished = false;
	/**
	 * In authCheck, null and empty are handled differently: null falls back by app mode, while
	 * empty uses the preset id.
	 */
	private String tvMac = null;
	private Context currentContext;
	
	
	//构造函数 mac===电视的mac号
	public BiaoQiFileUploader(Context context,String mac)
	{
		currentContext = context;
		tvMac = mac;
	}
	
	//验证和查询是否验证
	private void authCheck()
	{
		// Sets the device id for authentication: a preset id in debug and test mode or for an empty mac,
		// the system MAC in release mode, otherwise the given mac. Other modes with no mac set nothing.
		cloudAuth = new CloudAuth();
		
		if(tvMac == null)
		{
			if(AppMode.currentMode == AppMode.DEBUG_MODE
					|| AppMode.currentMode == AppMode.TEST_MODE)
			{
				CloudAuth.setAuthPara("00151515161d",currentContext.getFilesDir() + "/");
			}	
			else if(AppMode.currentMode == AppMode.RELEASE_MODE)
			{
				CloudAuth.setAuthPara(SystemInfo.getSystemInfo("MAC"),currentContext.getFilesDir() + "/");
			}
		}
		else
		{
			if(tvMac.equals(""))
				CloudAuth.setAuthPara("00151515161d",currentContext.getFilesDir() + "/");
			else
				CloudAuth.setAuthPara(tvMac,currentContext.getFilesDir() + "/");
		}
		
		
		// The callback treats an error code of zero or below as success and stores the token
		// before marking auth finished.
		cloudAuth.getAuth(new CloudAuth.IAuthListener() {
			@Override
			public void onFinish(CloudAuth.AuthResult result) {
				if (result.getErrorCode() <= 0) {
					String token = result.getToken();
					fileUpload = FileUpload.getInstance();
					fileUpload.setToken(token);
					authSucceeded = true;
					System.out.println("Auth Succeeded:" + result.getToken());
					Logger.info("Auth Succeeded:" + result.getToken());
				}
				// Set on failure too, which is what ends the wait loop below.
				authFinished = true;
			}
		});		
		
		// 等待异步验证结束
		while(authFinished == false)
		{
			// The loop polls every 50 ms with no timeout; it ends only when the auth callback
			// runs.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}
	}
	
	public boolean isAuthed()
	{
		if(authFinished == false)
			authCheck();
		
		return authSucceeded;
	}
	

	@Override
	public void upload(String filePath, final IFileUploader.IUploaderListener listener) {
		System.out.println("$$$$$$$$$$$$$$$$$$$$ uploading");
		new Thread(new Runnable() {
			public void run() {
				// Authentication runs here on the worker thread because authCheck blocks until it
				// finishes.
				if(isAuthed() == false)
				{
					System.out.println("$$$$$$$$$$$$$$$$$$$$ no authen");				
					// An empty string tells the listener the upload failed.
					listener.onFinished("");
				}
				else
				{
					FileUpload fileUpload = FileUpload.getInstance();
					String[] saFilePath = {filePath};
					// The current time in milliseconds serves as the session id, so uploads
					// started in the same millisecond share one.
					String sSessionId = String.valueOf(System.currentTimeMillis());
					fileUpload.addFile(saFilePath, sSessionId, new FileUpload.IAddFileListener() {
								public void onFinish(FileUpload.AddFileResult addFileResult) {
									// Only error code zero counts as success here, while the auth
									// check also accepts negative codes.
									if(addFileResult!=null && addFileResult.getErrorCode() == 0) {
										System.out.println("$$$$$$$$$$$$$$$$$$$$ no error");
										listener.onFinished(addFileResult.getFileUrl());
									} 
									else {
										if(addFileResult == null)
											System.out.println("$$$$$$$$$$$$$$$$$$$$ no error");
										
										if(addFileResult != null && addFileResult.getErrorCode()!=0)
											System.out.println("$$$$$$$$$$$$$$$$$$$$ arg0.getErrorCode() is"+addFileResult.getErrorCode());
										
										System.out.println("$$$$$$$$$$$$$$$$$$$$ errro");
										listener.onFinished("");
									}
								}
				
								// Only the first added file is tracked, matching the single path
								// passed in.
								public void onAddFile(List<FileUpload.AddFileResult> fileList) {
									if(fileList == null || fileList.size() == 0)
										return;
									final FileUpload.AddFileResult result = fileList.get(0);
									// 轮询上传进度直到完成或任务消失
									new Thread(new Runnable() {
										public void run() {
											// Polls every 500 ms until the task disappears from
											// the list or reports all bytes uploaded; a zero total
											// counts as complete.
											do{
												Map<String, FileUpload.FileObject> tasks = FileUpload.getInstance().getTaskList();
												FileUpload.FileObject object = tasks.get(result.getFileId());
												if(object == null) {
													break;
												}
												// For 300 of 1200 bytes uploaded this gives 0.25;
												// the listener gets both this fraction and the raw
												// byte counts.
												float complete = object.getTotalBytes() == 0 ? 1 : ((float) object.getUploadedBytes()) / object.getTotalBytes();
												if(listener != null) {
													listener.onUpload(complete);
													listener.onUpload(object.getUploadedBytes(),object.getTotalBytes());
												}
												if(complete >= 1f) {
													break;
												}
												try {
													Thread.sleep(500);
												} catch (InterruptedException e) {
												}
											}while(true);
										}
									}).start();
								}
					});
				}
			}	
		}).start();
	}
	
	public interface ISpaceListener {
		void onSpace(long fFreeSpace, long fTotalSpace, long fUsedSpace);
	}
	
	/**
	 * 获取网盘存储空间信息：剩余空间，总空间，已使用空间
	 * 
	 * @param listener
	 */
	public void getFreeSpace(final ISpaceListener listener) {
		new Thread(new Runnable() {
			public void run() {
				// A failed auth reports zero sizes, the same as a failed space query.
				if(isAuthed() == false)
					listener.onSpace(0,0,0);
				else
				fileUpload.getFreeSpace(new FileUpload.IGetSpaceListener() {
					public void onFinish(FileUpload.GetSpaceResult getSpaceResult) {
						// Codes above zero are failures; zero or negative codes report the three
						// sizes.
						if (getSpaceResult.getErrorCode() > 0) {
							// 操作失败
							System.out.println(getSpaceResult.getErrorDesc());
							if (listener != null) {
								listener.onSpace(0, 0, 0);
							}
						} else {
							if (listener != null) {
								listener.onSpace(getSpaceResult.getFreeSpace(),
										getSpaceResult.getTotalSpace(),
										getSpaceResult.getUsedSpace());
							}
						}
					}
				});
			}
		}).start();
	}
	

	/**
	 * 获取任务列表，包括网盘中所有文件的信息（文件名，大小等等）
	 */
	public static List<FileUpload.FileObject> getTaskList(int nPage, int nPageNum) {
		// Does not call isAuthed; it uses the shared FileUpload instance as it currently stands.
		List<FileUpload.FileObject> taskList = null;
		taskList = FileUpload.getInstance().listFile(nPage, nPageNum); 
			
		return taskList;
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void init(String token) {
		
	}

	@Override
	public boolean hasTask() {
		return false;
	}

	@Override
	public String upload(String filePath) throws Exception {
		return null;
	}
}
