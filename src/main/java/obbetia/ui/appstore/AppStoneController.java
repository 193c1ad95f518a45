/*
 * Controller for the app store view whose init, uninit, LoadStoneApps and reply handler have empty
 * bodies, so remote replies are dropped; IAppStoneController adds an onAppsStoneLoaded callback
 * for the view.
 */
package obbetia.ui.appstore;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.webservice.RemoteClient;

public class AppStoneController extends Controller {  //应用控制组件

	public AppStoneController(IVisualizer visualizer){
		super(visualizer);
	}
	
	@Override
	public void init() {
		
	}
	public void LoadStoneApps(){
	}
	@Override
	public void uninit() {
		
	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
	}
	//应用控制器的视图接口，应用商店
	public static interface IAppStoneController extends IVisualizer{
		public void onAppsStoneLoaded();
	}

}
