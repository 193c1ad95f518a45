/*
 * Acts as the front for three remote services: SnsUser for user orders, news delivery and delivery
 * users, Family for members, and App for pages of the app catalog. init() creates each service
 * once, and the request methods only forward their arguments, so they need init() first. Replies
 * come back through onCallbackMainThread, which matches funcName and turns value into an int or a
 * list before calling the matching IObbetiaCenterVisualizer method. The list fields hold only the
 * latest reply of their kind.
 */
package obbetia.ui.skyworthcenter;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.ui.destop.ItemDestopUIData;
import obbetia.ui.sns.ItemSNSUIData;
import obbetia.webservice.Family;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.appstore.App;
import obbetia.webservice.sns.SnsUser;

public class ObbetiaCenterController extends Controller {
	private App app;
	private Family family;
	private SnsUser snsUser;
	
	/**
	 * Shared by the order, member and friend replies; each of those replies replaces it.
	 */
	private ListUIData<ItemSNSUIData> dataList = null;
	
    private ListUIData<ItemDestopUIData> appList = null;
	
	public ObbetiaCenterController(IVisualizer visualizer) {
		super(visualizer);
	}
	
	private IObbetiaCenterVisualizer getVisulalizer() {
		return (visualizer == null ? null : (IObbetiaCenterVisualizer)visualizer);
	}

	@Override
	public void init() {
		// Each service is created only while its field is null, so calling init() again keeps the
		// existing instances.
		if(snsUser==null) {
			snsUser = new SnsUser(this);
		}
		if(family==null) {
			family = new Family(this);
		}
		// App gets its listener through setAsyncCallbackListener, while SnsUser and Family take
		// the controller in their constructors.
		if(app == null){
			app = new App();
			app.setAsyncCallbackListener(this);	
			
		}
	}
	
	 /**
	  * Its reply arrives as get_app and is parsed with the desktop item template.
	  */
	 public void getContentOfPage(String category,int page_size, int page_index)
	    {
		app.get_app(category,page_size,page_index);
	    }

	public void add_user_order( int u_id, String command, String url, String info, String time ) {
		snsUser.add_user_order(u_id, command, url, info, time);
	}
	
	public void delete_user_order( int od_id ) {
		snsUser.delete_user_order(od_id);
	}

	public void delete_all_user_order( int u_id ) {
		snsUser.delete_all_user_order(u_id);
	}

	public void get_unreaded_user_order( int u_id, int page_size, int page_index ) {
		snsUser.get_unreaded_user_order(u_id, page_size, page_index);
	}
	
	// 全部下发用户记录的代码
	public void _pubishAndDeliverNews(int user_id,String target_ids,String content,
			String res_type,String res,int exist_thumbnail,int hide,int direct_play) {
		// The arguments are forwarded in order; the reply arrives as add_news_and_deliver and its
		// int goes to onAddAndDeliverNews.
		snsUser.add_news_and_deliver(user_id, target_ids, content, res_type, res, exist_thumbnail, hide, direct_play);
	}
	
	// 下发用户
	public void _pubishAndDeliver(int u_id, String target_ids, String content,
			String res_type, String res,int exist_thumbnail, String expired_date,int direct_play) {
		// Unlike the previous method, this takes expired_date instead of hide; the reply arrives
		// as add_delivery_news and goes to onAddAndDeliver.
		snsUser.add_delivery_news(u_id, target_ids, content, 
				res_type, res, exist_thumbnail, expired_date,direct_play);
	}

	public void getMembers(int f_id) {
		family.get_members(f_id);
	}
	
	/**
	 * Friend count and friend list both come from SnsUser's delivery-user calls, not from Family.
	 */
	public void getFriendsCount(int f_id) {
		snsUser.get_delivery_user_line_number(f_id);
	}
	
	public void getFriends(int f_id, int page_size, int page_index) {
		snsUser.get_delivery_user(f_id, page_size, page_index);
	}
	
	@Override
	public void uninit() {
		
	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		// Each branch is a separate if on the exact function name; a name that matches no branch
		// is ignored.
		String func = result.funcName;
		if (func.equals("add_user_order")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onAddUserOrder(v.toInt());
		}
		if (func.equals("delete_user_order")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onDeleteUserOrder(v.toInt());
		}
		if (func.equals("delete_all_user_order")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onDeleteAllUserOrder(v.toInt());
		}
		if (func.equals("get_unreaded_user_order")) {
			dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onGetUnreadedUserOrder(dataList);
		}
		if (func.equals("add_news_and_deliver")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onAddAndDeliverNews(v.toInt());
			
		}
		if (func.equals("add_delivery_news")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onAddAndDeliver(v.toInt());
		}
		if(func.equals("get_members")) {
			dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onGetMembers(dataList);
		}
		
		// Only reports the count; unlike DesktopController, no page fetch follows it.
		if (func.equals("get_app_line_number")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCountBack(v.toInt());
		}
		
		if (func.equals("get_app")) {
			appList = new ListUIData<ItemDestopUIData>(ItemDestopUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onContentGeted(appList);
		}
		if(func.equals("get_delivery_user_line_number")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onFriendCountBack(v.toInt());
		}
		if(func.equals("get_delivery_user")) {
			dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onFriendGeted(dataList);
		}
	}
	
	/**
	 * The int parameters carry the value the service returned for the matching call.
	 */
	public interface IObbetiaCenterVisualizer extends IVisualizer {
		// 指令
		public void onAddUserOrder(int result);
		public void onDeleteUserOrder(int result);
		public void onDeleteAllUserOrder(int result);
		public void onGetUnreadedUserOrder(ListUIData<ItemSNSUIData> orders);
		
		// 下发
		public void onAddAndDeliverNews(int news_id);
		public void onAddAndDeliver(int dn_id);
		
		// 家庭成员
		public void onGetMembers(ListUIData<ItemSNSUIData> members);
		
		public void onCountBack(int count);
		public void onContentGeted(ListUIData<ItemDestopUIData> apps);
		
		public void onFriendCountBack(int count);
		public void onFriendGeted(ListUIData<ItemSNSUIData> friends);
		
	}
}
