/*
 * Drives a paged news feed for one user, filtered by resource type, and lets the view forward,
 * comment on, collect or publish items. init creates the SnsUser and LineNumber clients and asks
 * for the total item count. The count reply in onCallbackMainThread requests the first page, and
 * each page reply replaces dataList. Position-based actions look their item up in dataList and
 * remember the position so the reply can report it. setPageSize and setContentType should be
 * called before init, because the count request and its reply read those fields.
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

public class AllContentController extends Controller {
	/**
	 * Callbacks the view must provide. The constructor accepts any IVisualizer, but getVisulalizer
	 * casts it to this interface, so a visualizer that does not implement it fails with a
	 * ClassCastException on the first reply.
	 */
	public interface IAllContentVisualizer extends IVisualizer {
		public void onCountBack(int count);
		
		public void onContentGeted(ListUIData<ItemSNSUIData> dataList);
		
		/**
		 * result is the server's integer reply, and position is the list index recorded when the
		 * request was sent.
		 */
		public void onShared(int result,int position);
		
		public void onCollected(int result,int position);
		
		public void onCommented(int result,int position);

		public void onPublished(int result);
	}
	
	private int u_id;
	/**
	 * Position of the item targeted by the latest share, comment or collect call. There is only
	 * one slot, so if two requests are pending, both replies report the later position.
	 */
	private int newsIndex;
	/**
	 * Filter sent with both the count request and the page request; the empty default is passed
	 * through unchanged.
	 */
	private String res_type = "";
	private SnsUser snsU = null;
	/**
	 * Upper bound on the first page fetched once the count arrives. It stays 0 unless setPageSize
	 * is called, so a non-zero count would then request a page of size 0.
	 */
	private int pageSize;
	private LineNumber n = null;
	/**
	 * Most recent page received. It is null until the first get_news reply and is replaced
	 * wholesale on every reply, so positions always index the latest page.
	 */
	private ListUIData<ItemSNSUIData> dataList = null;
	private boolean isFirstTime = true;
	
	public AllContentController(IVisualizer visualizer,int u_id) {
		super(visualizer);
		this.u_id=u_id;
	}
	
	private IAllContentVisualizer getVisulalizer(){
		return (visualizer == null) ? null : (IAllContentVisualizer)visualizer;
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
		// The clients are built once and reused, so calling init again only reissues the count
		// request.
		if (snsU == null) {
			snsU = new SnsUser(this);
		}
		if (n == null) {
			n = new LineNumber(this);
		}
		n.get_news_line_number(u_id,"",res_type);
	}

	/**
	 * 请求指定页的内容，结果在 onCallbackMainThread 中返回
	 * @param page_size
	 *            page 大小
	 * @param page_index
	 *            page 索引
	 */
	public void getContentOfPage(int page_size, int page_index) {
		// snsU is created in init, so init must run before this is called.
		snsU.get_news(u_id,"", res_type, page_size, page_index);
	}
	
	/**
	 * Needs dataList, so a page must have arrived first. The position is stored for the onShared
	 * reply.
	 */
	public void shareNews(int position,String content) {
		ItemSNSUIData tmp=new ItemSNSUIData();
		tmp=dataList.getItem(position);
		newsIndex=position;
		snsU.add_forward(u_id, tmp.nw_id, content);
	}
	
	/**
	 * Same lookup as shareNews, but it sends add_forward_2 with the extra hide value; the reply
	 * goes through the same branch.
	 */
	public void _shareNews(int position,String content,int hide){
		ItemSNSUIData tmp=new ItemSNSUIData();
		tmp=dataList.getItem(position);
		newsIndex=position;
		snsU.add_forward_2(u_id, tmp.nw_id, content, hide);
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
	
	/**
	 * Sends the res_type argument rather than the filter field, with a fixed 0 as the fifth
	 * argument.
	 */
	public void publishNews(String content,String res_type,String res) {
		snsU.add_news(u_id, content, res_type, res,0);
	}
	
	public void _publishNews(String content,String res_type,String res,int hide) {
		snsU.add_news_2(u_id, content, res_type, res,0,hide);
	}
	
	@Override
	public void uninit() {

	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		String funcName = result.funcName;
		// Choosing the first page: a count of 0 fetches nothing; a count of 7 with pageSize 10
		// fetches 7 items of page 0; a count of 25 with pageSize 10 fetches 10.
		if (funcName.equals("get_news_line_number")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCountBack(v.toInt());
			if(v.toInt()==0){}
			else if(v.toInt()<pageSize)	getContentOfPage(v.toInt(), 0);
			else getContentOfPage(pageSize, 0);
		}
		
		if(funcName.equals("get_news")) {
			dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			// The first page goes to onInited and every later page goes to onContentGeted; the
			// flag is never reset.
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

		if (funcName.equals("add_news_collection")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCollected(v.toInt(),newsIndex);
		}
		
		// Publish replies report no position, because publishing does not target a list item.
		if(funcName.equals("add_news")||funcName.equals("add_news_2")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onPublished(v.toInt());
		}

	}

}
