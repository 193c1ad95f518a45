/*
 * Base for UI controllers: each holds one view, while the message component and the file uploader
 * are static and so shared by every controller. Remote replies enter through onCallbackInThread,
 * which either runs the subclass's onCallbackMainThread at once or hands the result and this
 * controller to the messager for delivery.
 */
package obbetia.ui;

import obbetia.net.IFileUploader;
import obbetia.webservice.RemoteClient;

public abstract class Controller implements RemoteClient.IAsyncCallbackListener {
	
	//UI控制器，所有的Controller必须继承此对象
	
	private static IMessager messager = null;  //消息传递组件
	private static IFileUploader fileUploader = null;  //文件上传组件
	protected IVisualizer visualizer;  //相关联的视图
	
	public Controller(IVisualizer visualizer){
		this.visualizer = visualizer;
	}
	
	//设置全局的消息传递组件
	public static void setMessager(IMessager messager){
		Controller.messager = messager;
	}
	
	//控制器的初始化
	public abstract void init();
	
	//如果有必要，实现特殊的反初始化
	public abstract void uninit();
	
	//IController视图改变
	public void setVisualizer(IVisualizer visualizer){
		this.visualizer = visualizer;
	}
	
	//IController文件上传组件更换
	public static void setFileUploader(IFileUploader fileUploader){
		Controller.fileUploader = fileUploader;
	}
	//上传文件，上传结果反馈给关联的视图
	public void uploadFile(String filePath){
		// Does nothing for a null or empty path or before setFileUploader; the view receives the
		// upload feedback because IVisualizer extends the uploader listener.
		if(filePath != null && !filePath.equals("") &&  fileUploader != null){
			fileUploader.upload(filePath, visualizer);
		}
	}
	
	@Override
	public void onCallbackInThread(RemoteClient.CallResult result){
		// Without a messager, the subclass handler runs on whatever thread delivered the callback.
		if(messager == null )      //如果没有消息传递组件，就直接执行完
			onCallbackMainThread(result);
		else                       //如果有消息传递组件，发送消息
			messager.sendMessage(result, this);
	}
	
	/**
	 * @description 实现此接口的类，将处理的相关消息放在Android的UI线程中处理
	 * */
	public static interface IMessager{
		public void sendMessage(RemoteClient.CallResult result, RemoteClient.IAsyncCallbackListener listener); 
	};

}
