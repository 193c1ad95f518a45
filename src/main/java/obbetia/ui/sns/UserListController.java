/*
 * Controller whose init, uninit and reply handler are all empty, so it sends no remote requests
 * and ignores every reply it receives.
 */
package obbetia.ui.sns;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.webservice.RemoteClient;

public class UserListController extends Controller {

	public UserListController(IVisualizer visualizer) {
		super(visualizer);

	}

	@Override
	public void init() {
	

	}

	@Override
	public void uninit() {
	

	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {

	}

}
