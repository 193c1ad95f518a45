/*
 * Lists hot news across the service, filtered by resource type, and lets the view forward, comment
 * on, collect or publish items. init creates the SnsUser client and asks it for the item count.
 * The count reply sets the size of the first page, and the page reply replaces dataList. Item
 * actions resolve their position in dataList and keep it in newsIndex until the reply arrives.
 * Variants carrying a hide value are overloads here, but their replies share the same branches in
 * onCallbackMainThread.
 */
package obbetia.ui.cloudspace;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.ui.sns.ItemSNSUIData;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.sns.LineNumber;
import obbetia.webservice.sns.SnsUser;

public class HotTopicController extends Controller {
	/**
	 * getVisulalizer casts the visualizer to this interface, so the view must implement it or
	 * replies fail with a ClassCastException.
	 */
	public interface IHotTopicVisualizer extends IVisualizer {
		public void onCountBack(int count);
		
		public void onContentGeted(ListUIData<ItemSNSUIData> dataList);
		
		public void onShared(int result,int position);
		
		public void onCollected(int result,int position);
		
		public void onCommented(int result,int position);
		
		public void onPublished(int result);
	}
	
	/**
	 * Sent only with the share, comment, collect and publish requests; the count and page requests
	 * carry no user id.
	 */
	private int u_id;
	/**
	 * Holds the position of the last item action and is echoed in that action's reply; a second
	 * request overwrites it.
	 */
	private int newsIndex;
	private String res_type = "";
	private SnsUser snsU = null;
	/**
	 * Upper limit for the first page request; at the default 0, a non-empty count asks for zero
	 * items.
	 */
	private int pageSize;
	private LineNumber n = null;
	/**
	 * Empty (null) until the first get_hot_news reply arrives; replaced on each one.
	 */
	private ListUIData<ItemSNSUIData> dataList = null;
	private boolean isFirstTime = true;

	public HotTopicController(IVisualizer visualizer,int u_id) {
		super(visualizer);
		this.u_id=u_id;
	}
	
	private IHotTopicVisualizer getVisulalizer(){
		return (visualizer == null) ? null : (IHotTopicVisualizer)visualizer;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	/**
	 * 设置要展示的类型
	 * 
	 * @param contentType
	 *            资源类型
	 */
	public void setContentType(String contentType) {
		this.res_type = contentType;
	}

	@Override
	public void init() {
		if (snsU == null) {
			snsU = new SnsUser(this);
		}
		
		// The count comes from snsU, not from a LineNumber client, and is filtered only by
		// res_type.
		snsU.get_hot_news_line_number(res_type);
		
	}

	/**
	 * 请求指定页的内容，结果在 onCallbackMainThread 中返回
	 * @param page_size
	 *            page 大小
	 * @param page_index
	 *            page 索引
	 */
	public void getContentOfPage(int page_size, int page_index) {
		// snsU exists only after init, so this must follow it.
		snsU.get_hot_news(res_type, page_size, page_index);
	}
	
	/**
	 * A page must already be loaded, since the item is taken from dataList at this position.
	 */
	public void shareNews(int position,String content) {
		ItemSNSUIData tmp=new ItemSNSUIData();
		tmp=dataList.getItem(position);
		newsIndex=position;
		snsU.add_forward(u_id, tmp.nw_id, content);
	}
	
	/**
	 * Overload carrying the hide value; it sends add_forward_2 and is answered through the same
	 * onShared branch.
	 */
	public void shareNews(int position,String content,int hide) {
		ItemSNSUIData tmp=new ItemSNSUIData();
		tmp=dataList.getItem(position);
		newsIndex=position;
		snsU.add_forward_2(u_id, tmp.nw_id, content,hide);
	}
	
	public void commentNews(int position,String content) {
		ItemSNSUIData tmp=new ItemSNSUIData();
		tmp=dataList.getItem(position);
		newsIndex=position;
		snsU.add_comment(u_id, tmp.nw_id, content);
	}
	
	public void collectNews(int position) {
		ItemSNSUIData tmp=new ItemSNSUIData();
		tmp=dataList.getItem(position);
		newsIndex=position;
		snsU.add_news_collection(u_id, tmp.nw_id);
	}
	
	public void publishNews(String content,String res_type,String res) {
		snsU.add_news(u_id, content, res_type, res,0);
	}
	
	/**
	 * Overload carrying the hide value; it sends add_news_2, and the fifth argument stays fixed at
	 * 0.
	 */
	public void publishNews(String content,String res_type,String res,int hide) {
		snsU.add_news_2(u_id, content, res_type, res,0,hide);
	}
	
	@Override
	public void uninit() {
		
	}
	
	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result){
		String funcName = result.funcName;
		if (funcName.equals("get_hot_news_line_number")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCountBack(v.toInt());
			// A count of 0 fetches nothing; 8 with pageSize 10 fetches 8 items; 100 fetches 10,
			// all from page 0.
			if(v.toInt()==0){}
			else if(v.toInt()<pageSize)	getContentOfPage(v.toInt(), 0);
			else getContentOfPage(pageSize, 0);
		}
		
		if(funcName.equals("get_hot_news")) {
			dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			// The first page goes to onInited and later pages go to onContentGeted.
			if(isFirstTime){
				getVisulalizer().onInited(dataList);
				isFirstTime=false;
			}else{
				getVisulalizer().onContentGeted(dataList);
			}
		}
		
		
		if (funcName.equals("add_forward")||funcName.equals("add_forward_2")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onShared(v.toInt(),newsIndex);
		}

		if (funcName.equals("add_comment")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCommented(v.toInt(),newsIndex);
		}

		// The collect reply reports the position stored by collectNews.
		if (funcName.equals("add_news_collection")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCollected(v.toInt(),newsIndex);
		}
		
		
		// Both publish variants end here and report only the result code.
		if(funcName.equals("add_news")||funcName.equals("add_news_2")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onPublished(v.toInt());
		}

	}



}
