/*
 * Loads a family's members, logs one of them in, then fetches news; it also updates or deletes
 * members by their position in the loaded list. Call setFamilyId before init, which sends
 * get_members for that id. A successful reply stores members, passes them to onInited and
 * immediately requests news. login, updateInfo and deleteMember read members and use the User
 * client created in init, so they depend on init and on that reply having arrived. Every reply
 * with an error code above zero goes to onErrorGot instead of its normal callback.
 */
package obbetia.ui.sns;

import android.util.Log;

import obbetia.device.SystemInfo;
import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.webservice.Family;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.User;
import obbetia.webservice.sns.SnsUser;

public class MemberListController extends Controller {
	public interface IMemberListVisualizer extends IVisualizer {
		void onLogined(ValueUIData logined);

		void onNewsGot(ListUIData<ItemSNSUIData> news);

		void onUserUpdated(ValueUIData v);

		void onUserDeleted(ValueUIData v);

		void onGetFamily(ListUIData<ItemSNSUIData> family);

		void onErrorGot();
	}

	private ListUIData<ItemSNSUIData> family;
	private int familyId = 0;
	private User u = null;
	private SnsUser snsUser = null;
	private Family f = null;
	/**
	 * Index of the member last passed to login; it is kept even if that login fails, and uninit
	 * reports it.
	 */
	private int loginIndex = 0;
	private ListUIData<ItemSNSUIData> members = null;
	private int newsCount = 0;

	public MemberListController(IVisualizer visualizer, int newsCount) {
		super(visualizer);
		this.newsCount = newsCount;
	}

	private IMemberListVisualizer getVisulalizer() {
		return this.visualizer == null ? null : (IMemberListVisualizer) this.visualizer;
	}

	@Override
	public void init() {
		if (this.u == null) {
			this.u = new User(this);
		}
		this.f = new Family(this);
		// member init
		this.f.get_members(familyId);
	}

	public void getFamily() {
		this.f = new Family(this);
		// Looks the family up by this device's MAC value from SystemInfo, replacing the Family
		// client that init created.
		this.f.get_family(SystemInfo.getSystemInfo("MAC"));
	}

	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}

	public void getNews() {
		if (snsUser == null) {
			this.snsUser = new SnsUser(this);
		}
		// Asks for newsCount items, the value fixed at construction, with an empty first argument.
		this.snsUser.push_news("", newsCount);
	}

	public void set_alldelivery_readed(int u_id) {
		if (this.snsUser == null) {
			this.snsUser = new SnsUser(this);
		}
		this.snsUser.set_all_delivery_news_readed(u_id);
	}

	public void login(int index, String password) {
		loginIndex = index;
		this.u.login(this.members.getItems().get(index).u_name, password);
	}

	public void updateInfo(int memberIndex, String u_name, String u_nickname, String u_password,
			String u_icon, String u_birthday, int u_sex, String u_realname, int autoLogin) {
		// Falls back to u_id 0 when the index is past the end: with three members loaded, index 5
		// sends update_user for 0.
		int uId = 0;
		if (this.members.size() > memberIndex) {
			uId = this.members.getItem(memberIndex).u_id;
		}
		this.u.update_user(uId, u_name, u_nickname, u_password, u_icon, u_birthday, u_sex,
				u_realname, autoLogin);
	}

	public void deleteMember(int memberIndex) {
		// Unlike updateInfo, an index past the end sends nothing and produces no callback.
		if (this.members.size() > memberIndex) {
			int uId = this.members.getItem(memberIndex).u_id;
			this.u.delete_user(uId);
		}
	}

	@Override
	public void uninit() {
		// Hands loginIndex back as the uninit value, with no data object.
		this.getVisulalizer().onUninited(null, new ValueUIData(loginIndex));
	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		String funcName = result.funcName;
		if (funcName.equals("get_family")) {
			if (result.getErrorCode() > 0) {
				this.getVisulalizer().onErrorGot();
			} else {
				family = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone)
						.importDataFrom(result);
				this.getVisulalizer().onGetFamily(family);
			}
		}
		if (funcName.equals("get_members")) {
			if (result.getErrorCode() > 0) {
				this.getVisulalizer().onErrorGot();
			} else {
				members = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone)
						.importDataFrom(result);
				this.getVisulalizer().onInited(members);
				// News is requested only after members load successfully, so on the init path
				// onInited runs before the news request goes out.
				this.getNews();
			}
		}
		if (funcName.equals("login")) {
			if (result.getErrorCode() > 0) {
				this.getVisulalizer().onErrorGot();
			} else {
				// Login counts as successful when the result text is not empty; that text is the session.
				if (!result.toString().equals(""))
					RemoteClient.setSession(result.toString());
				this.getVisulalizer().onLogined(new ValueUIData(!result.toString().equals("")));
			}
		}
		if (funcName.equals("push_news")) {
			if (result.getErrorCode() > 0) {
				this.getVisulalizer().onErrorGot();
			} else {
				this.getVisulalizer().onNewsGot(
						new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone)
								.importDataFrom(result));
			}
		}
		if (funcName.equals("update_user")) {
			if (result.getErrorCode() > 0) {
				this.getVisulalizer().onErrorGot();
			} else {
				this.getVisulalizer().onUserUpdated(new ValueUIData(result.value.toInt()));
			}
		}
		if (funcName.equals("delete_user")) {
			if (result.getErrorCode() > 0) {
				this.getVisulalizer().onErrorGot();
				Log.v("abcd", "result.getErrorCode() is" + result.getErrorCode());
			} else {
				this.getVisulalizer().onUserDeleted(new ValueUIData(result.value.toInt()));
			}
		}

	}

}
