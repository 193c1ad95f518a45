/*
 * Updates one user's name, nickname and icon through User.update_user, which is created on first
 * use, and reports the int reply to FamilyInfoEditVisualizer as a ValueUIData.
 */
package obbetia.ui.sns;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ValueUIData;
import obbetia.webservice.Family;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.User;

public class FamilyInfoEditController extends Controller {

	private Family f = null;
	private User u = null;
	
	public FamilyInfoEditController(IVisualizer visualizer) {
		super(visualizer);
	}
	
	private FamilyInfoEditVisualizer getVisualizer() {
		return (visualizer == null ? null : (FamilyInfoEditVisualizer)visualizer);
	}
	
	@Override
	public void init() {

	}
	
	public void updateFamilyInfo(int u_id,String u_name,String u_nickname,String u_icon) {
		if(f == null) {
			f = new Family(this);
		}
		if(u==null) {
			u = new User(this);
		}
		// The other arguments are fixed, as empty strings, -1 and 1, so callers can set only the
		// id, name, nickname and icon.
		u.update_user(u_id, u_name, u_nickname, "", u_icon, "", -1, "", 1);
	}
	

	@Override
	public void uninit() {

	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		if(result.funcName.equals("update_user")) {
			// No error code is checked, so whatever int the reply holds is reported.
			getVisualizer().onFamilyUpdated( new ValueUIData( result.value.toInt()) );
		}
	}
	
	public interface FamilyInfoEditVisualizer extends IVisualizer {
		public void onFamilyUpdated( ValueUIData result );
	}
}
