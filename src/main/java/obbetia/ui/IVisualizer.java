/*
 * The view side of a controller: it gets the initial data after init, is told when uninit
 * finishes, and gets upload results through the inherited uploader listener.
 */
package obbetia.ui;

import obbetia.net.IFileUploader;

public interface IVisualizer  extends IFileUploader.IUploaderListener{  //为控制器提供UI反馈
	
	//控制器初始化完成，带有初始化的数据
	public void onInited(UIData data);  
	
	//控制器反初始化完成
	public void onUninited(Controller controller, UIData data);
		
}
