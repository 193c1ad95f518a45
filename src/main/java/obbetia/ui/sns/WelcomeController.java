/*
 * Controller with empty lifecycle and reply methods, so it issues no requests; getVisualizer casts
 * the stored visualizer to IWelcomeVisualizer, which declares nothing beyond IVisualizer.
 */
package obbetia.ui.sns;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.webservice.Family;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.User;

public class WelcomeController extends Controller {

	private User u = null;
	private Family f = null;

	public WelcomeController(IVisualizer visualizer) {
		super(visualizer);
	}

	private IWelcomeVisualizer getVisualizer() {
		return (IWelcomeVisualizer) visualizer;
	}

	public interface IWelcomeVisualizer extends IVisualizer {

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
