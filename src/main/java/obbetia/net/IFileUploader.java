package obbetia.net;

/**
 * Upload backends; the listener contract uses an empty string to signal failure.
 */
public interface IFileUploader {
	/**
	 * 文件上传进度的接收器类.
	 * 上传接口将把结果回调notify到此处.
	 */
	public interface IUploaderListener {
		/**
		 * 文件上传进度回调
		 * @param complete 完成进度的百分比，取值范围为0-1.0
		 */
		public void onUpload(float complete);
		/** 
		 * 字节数回调
		 * @param finished 完成传送的字节数 
		 * @param total 文件总字节数
		 */
		public void onUpload(long finished,long total);
		/**
		 * 当文件上传完成后回调.
		 * @param fileurl 如果失败，则返回空串，否则为文件上传成功后的url
		 */
		public void onFinished(String fileurl);
    }
	/**
	 * 初始化函数
	 * 建立和服务器端的通讯连接
	 * 各接口只有在成功连接后方可执行
	 */
	public void init(String serverip);
	/**
	 * 同步方式上传指定的本地文件,直到上传成功或失败才返回.
	 * 如果成功，则返回当前文件的网络url,否则返回空串
	 * @param filename 要上传的本地文件路径名
	 * @return 上传文件的网络url 
	 */
	public String upload(String filename) throws Exception;
	/**
	 * 异步方式上传指定的文件.不阻塞调用线程<br>
	 * 上传完成后会触发listener中的onFinished回调<br> 
	 * 上传时间取决于文件的大小和网络状况,当文件较大时,上传可能需要较长时间，需耐心等待 
	 * @param filename 要上传的本地文件路径名
	 * @param listener 上传结果接收器
	 */
	public void upload(String filename,IUploaderListener listener);
	/**
	 * 检查是否当前仍有上传任务正在进行.
	 * @return 如果当前有上传任务则返回true,否则返回false
	 */
	public boolean hasTask();
	/**
	 * 暂停目前所有的上传任务.
	 */
	public void pause();
	/**
	 * 继续目前所有的上传任务.<br>
	 * 只有在调用过pause()函数后才有效
	 */
	public void resume();

}
