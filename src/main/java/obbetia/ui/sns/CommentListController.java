/*
 * Has no behaviour: init, uninit and the callback are empty, so it sends no requests and ignores
 * every reply.
 */
package obbetia.ui.sns;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.webservice.RemoteClient;

public class CommentListController extends Controller {
	
	public CommentListController(IVisualizer visualizer) {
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
