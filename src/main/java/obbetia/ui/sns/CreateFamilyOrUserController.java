/*
 * Creates families and members through Family, and fetches the default user through User. Each
 * service is created on first use with this controller as its callback, so init() is not needed.
 * onCallbackMainThread matches each reply by name and passes it to the ICreateFamilyVisualizer,
 * either as an int wrapped in ValueUIData or as a list of ItemSNSUIData.
 */
package obbetia.ui.sns;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.webservice.Family;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.User;

public class CreateFamilyOrUserController extends Controller {
	private Family f = null;
	private User u = null;
	
	public CreateFamilyOrUserController(IVisualizer visualizer) {
		super(visualizer);
	}
	
	private ICreateFamilyVisualizer getVisualizer() {
		return (visualizer==null? null : (ICreateFamilyVisualizer)visualizer);
	}
	
	/**
	 * create a family
	 */
	public void createFamily(String macGuid, String nickName, String icon) {
		// createFamily and createUser share this lazy creation, so both calls go through the same
		// Family instance.
		if(f == null) {
			f = new Family(this);
		}
		f.add_family(macGuid,nickName, icon);
	}
	
	/**
	 * create a user 
	 */
	public void createUser(int familyId,String nickName, String icon) {
		if(f == null) {
			f = new Family(this);
		}
		f.add_member(familyId, nickName, icon);
	}
	
	public void getDefaultUser() {
		if(u == null) {
			u = new User(this);
		}
		u.get_default_user();
	}
	
	@Override
	public void init() {
		
	}
	
	@Override
	public void uninit() {
		
	}
	
	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		String funcName = result.funcName;
		if(funcName.equals("get_default_user")) {
			// The default user reply is imported as a list, even when it holds one row.
			getVisualizer().onGetDefaultUserInfo(new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result));
		}
		if(funcName.equals("add_family")) {
			// The new family's int value is wrapped in ValueUIData unchanged; add_member replies
			// are handled the same way.
			getVisualizer().onFamilyCreated(new ValueUIData(result.value.toInt()));
		} 
		if(funcName.equals("add_member")) {
			getVisualizer().onUserCreated(new ValueUIData(result.value.toInt()));
		}
	}
	
	
	public interface ICreateFamilyVisualizer extends IVisualizer {
		public void onFamilyCreated(ValueUIData family);
		
		public void onUserCreated(ValueUIData user);
		
		public void onGetDefaultUserInfo(ListUIData<ItemSNSUIData> infos);
	}
}
