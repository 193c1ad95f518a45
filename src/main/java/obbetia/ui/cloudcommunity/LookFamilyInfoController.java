/*
 * Drives a family's info screen: init loads the members of f_id, getUserShare loads one user's
 * news page after first asking for its count, and share, comment, collect and publish send actions
 * for the user set by setMyId. onCallbackMainThread dispatches each reply by function name to an
 * ILookFamilyInfoVisualizer view. setInfo must come before init and setMyId before any action, or
 * 0 is sent.
 */
package obbetia.ui.cloudcommunity;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.ui.sns.ItemSNSUIData;
import obbetia.webservice.Family;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.sns.LineNumber;
import obbetia.webservice.sns.SnsUser;

public class LookFamilyInfoController extends Controller{

	/**
	 * The acting user for forwards, comments, collections and new posts; 0 until setMyId.
	 */
	private int my_id;
	private int u_id;
	/**
	 * pageSize comes from setInfo; page_size, stored by getUserShare, caps the page fetch.
	 */
	private int pageSize=0,page_size;
	private int page_index;
	private SnsUser snsUser = null;
	private Family family = null;
	private int f_id = 0;
	private LineNumber n = null;
	private ListUIData<ItemSNSUIData> dataList = null;
	/**
	 * The position of the last item acted on; one value serves all pending actions, so a reply
	 * reports whichever position was set last.
	 */
	private int newsIndex;
	
	public LookFamilyInfoController(IVisualizer visualizer) {
		super(visualizer);
	}
	
	private ILookFamilyInfoVisualizer getVisulalizer(){
		return  (visualizer == null ? null : (ILookFamilyInfoVisualizer)visualizer);
	}

	@Override
	public void init() {
		if(snsUser == null ) 
			snsUser = new SnsUser(this);
		if(family==null )
			family = new Family(this); 
		if(n==null)
			n = new LineNumber(this);
		// The members reply replaces dataList, so position-based actions index the member list
		// until a news page arrives.
		family.get_members(f_id);
	}

	@Override
	public void uninit() {
		
	}
	
	public void setMyId(int my_id){
		this.my_id=my_id;
	}
	
	/**
	 * Stores the page request and asks only for the count; the page itself is fetched when the
	 * count reply arrives.
	 */
	public void getUserShare(int u_id,int page_size,int page_index){
		this.u_id=u_id;
		this.page_size=page_size;
		this.page_index=page_index;
		n.get_user_news_line_number(this.u_id, "");
	}
	
	public void getContentOfPage(int page_size, int page_index){
		snsUser.get_user_news(u_id, "", page_size, page_index);
	}
	
	public void shareNews(int position,String content){
		ItemSNSUIData item = new ItemSNSUIData();
		// position indexes whichever list the latest list reply stored in dataList; a list reply
		// must have arrived first.
		item=dataList.getItem(position);
		newsIndex=position;
		snsUser.add_forward(my_id, item.nw_id,content);
	}
	
	public void _shareNews(int position,String content,int classify){
		ItemSNSUIData item = new ItemSNSUIData();
		item=dataList.getItem(position);
		// Remembered so the reply can tell the view which item was shared.
		newsIndex=position;
		snsUser.add_forward_2(my_id, item.nw_id,content,classify);
		
	}
	
	public void commentNews(int position, String content){
		ItemSNSUIData item = new ItemSNSUIData();
		item=dataList.getItem(position);
		newsIndex=position;
		snsUser.add_comment(my_id, item.nw_id, content);
	}
	
	public void collectNews(int n_id){
		ItemSNSUIData item = new ItemSNSUIData();
		// n_id is used as a list position, just like position in the other actions.
		item=dataList.getItem(n_id);
		newsIndex=n_id;
		snsUser.add_news_collection(my_id, item.nw_id);
	}
	
	public void publishNews(String text,String res_type,String res_content){
		snsUser.add_news(my_id,text, res_type, res_content, 0);
	}
	
	public void _publishNews(String text,String res_type,String res_content,int classify){
		snsUser.add_news_2(my_id, text, res_type, res_content, 0, classify);
	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		// No error check: every reply is dispatched by funcName alone.
		String func = result.funcName;
		if(func.equals("get_members")){
			dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onInited(dataList);
		}
		
		if(func.equals("get_user_news")){
			dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onUserShare(dataList);
		}
		if(func.equals("get_user_news_line_number")){
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onPageCount(v.toInt());
			// Example: a count of 4 with page_size 10 requests 4 rows at the stored page_index; a
			// count of 30 requests 10.
			if(v.toInt() < page_size )
				getContentOfPage(v.toInt(),page_index);
			else
				getContentOfPage(page_size,page_index);
		}
		//分享新闻之后
		if(func.equals("add_forward") || func.equals("add_forward_2")){
			// Both forward variants reply through onShared, with the stored position.
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onShared(v.toInt(),newsIndex);
		}
		//评论新闻之后
		if(func.equals("add_comment")){
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCommented(v.toInt(),newsIndex);
		}
		//收藏新闻之后
		if(func.equals("add_news_collection")){
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCollected(v.toInt(),newsIndex);
		}
		//发布新闻之后
		if(func.equals("add_news") || func.equals("add_news_2")){
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onPublished(v.toInt());
		}
	}
	/**
	 * View callbacks for the replies; the members list comes through the inherited onInited.
	 */
	public interface ILookFamilyInfoVisualizer extends IVisualizer{
		public void onUserShare(ListUIData<ItemSNSUIData> dataList);
		public void onPageCount(int pageCount);
		public void onShared(int result,int newsIndex);
		public void onCommented(int result,int newsIndex);
		public void onCollected(int result,int newsIndex);
		public void onPublished(int result);
	}
	
	public void setInfo(int pageSize,int f_id){		
		this.pageSize=pageSize;
		this.f_id=f_id;
	}
}
