/*
 * Fetches and updates one user's profile through a lazily created User client and reports each
 * result to a MemberInfoEditVisualizer. Either request method creates the client on first use.
 * onCallbackMainThread wraps the get_user_info rows in a ListUIData and the update_user integer in
 * a ValueUIData.
 */
package obbetia.ui.sns;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.User;

public class MemberInfoEditController extends Controller {
	public interface MemberInfoEditVisualizer extends IVisualizer{
		void onGetMemberInfo(ListUIData<ItemSNSUIData> info);
		void onMemberUpdated(ValueUIData v);
	}
	private User u = null;
	public MemberInfoEditController(IVisualizer visualizer) {
		super(visualizer);
	}

	/**
	 * Casts the constructor's visualizer, so it has to implement MemberInfoEditVisualizer for the
	 * callbacks below.
	 */
	private MemberInfoEditVisualizer getVisualizer() {
		return this.visualizer == null ? null : (MemberInfoEditVisualizer) this.visualizer;
	}
	@Override
	public void init() {
		
	}

	/**
	 * The same User instance serves both request methods, so at most one client exists per
	 * controller.
	 */
	public void getMemberInfo(int u_id){
		if(this.u == null){
			this.u = new User(this);
		}
		this.u.get_user_info(u_id);
	}
	
	public void updateMemberInfo(int u_id, String u_name, String u_nickname,
            String u_password, String u_icon, String u_birthday, int u_sex,
            String u_realname, int autoLogin) {
		if(this.u == null) {
			this.u = new User(this);
		}
		this.u.update_user(u_id, u_name, u_nickname, u_password, u_icon, u_birthday, u_sex, u_realname, autoLogin);		
	}
	@Override
	public void uninit() {
		
	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		String funcName = result.funcName;
		if(funcName.equals("get_user_info")){
			this.getVisualizer().onGetMemberInfo(new ListUIData<ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result));
		}
		if(funcName.equals("update_user")){
			this.getVisualizer().onMemberUpdated(new ValueUIData(result.value.toInt()));
		}
	}

}
