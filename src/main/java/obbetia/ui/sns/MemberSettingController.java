/*
 * Registers its visualizer with Controller and nothing more; init, uninit and onCallbackMainThread
 * have empty bodies, so every result is dropped.
 */
package obbetia.ui.sns;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.webservice.RemoteClient;

public class MemberSettingController extends Controller{
	public MemberSettingController(IVisualizer visualizer) {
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
