/*
 * Shows a user's collected news items, filtered by resource type, and lets the view forward,
 * comment on or remove them, or publish new items. init sets up the clients and requests the
 * number of collected items. That count reply decides the size of the first page, and the page
 * reply fills dataList. Item actions look up their item in dataList by position and store the
 * position in newsIndex so the reply can be matched. Each remote reply is dispatched by funcName
 * in onCallbackMainThread to the matching visualizer method.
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

public class CollectionController extends Controller {

	/**
	 * Implemented by the view; getVisulalizer casts the constructor's visualizer to this type, so
	 * any other IVisualizer causes a ClassCastException when a reply is dispatched.
	 */
	public interface ICollectionVisualizer extends IVisualizer {
		public void onCountBack(int count);

		public void onContentGeted(ListUIData<ItemSNSUIData> dataList);

		public void onShared(int result,int position);
		
		public void onCollectNewsDeleted(int result,int position);
		
		public void onCommented(int result,int position);

		public void onPublished(int result);
	}

	private int u_id;
	private String res_type = "";
	private SnsUser snsU = null;
	/**
	 * Defaults to 0. If setPageSize is not called, a non-empty collection leads to a page request
	 * of size 0.
	 */
	private int pageSize;
	private LineNumber n = null;
	/**
	 * Null until the first get_news_collection reply arrives; each later reply replaces it.
	 */
	private ListUIData<ItemSNSUIData> dataList = null;
	/**
	 * Only the first page reply is reported through onInited; all later pages go through
	 * onContentGeted.
	 */
	private boolean isFirstTime = true;
	/**
	 * Single shared slot holding the position of the latest item action, echoed back when that
	 * action's reply arrives.
	 */
	private int newsIndex;
	
	public CollectionController(IVisualizer visualizer, int u_id) {
		super(visualizer);
		this.u_id = u_id;
	}

	private ICollectionVisualizer getVisulalizer() {
		return (visualizer == null) ? null : (ICollectionVisualizer) visualizer;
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
		if (n == null) {
			n = new LineNumber(this);
		}
		// Only the count is requested here; the page request follows from its reply.
		n.get_news_collection_line_number(u_id, res_type);
	}

	public void getContentOfPage(int page_size, int page_index) {
		// Depends on snsU, which stays null until init has run.
		snsU.get_news_collection(u_id, res_type, page_size, page_index);
	}

	/**
	 * Resolves position against the current dataList, so at least one page must have loaded first.
	 */
	public void shareNews(int position,String content) {
		ItemSNSUIData tmp=new ItemSNSUIData();
		tmp=dataList.getItem(position);
		newsIndex=position;
		snsU.add_forward(u_id, tmp.nw_id, content);
	}
	
	public void _shareNews(int position,String content,int hide) {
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
	
	/**
	 * The reply to this removal arrives as delete_news_collection and is reported with the
	 * position stored here.
	 */
	public void deleteCollectedNews(int position) {
		ItemSNSUIData tmp=new ItemSNSUIData();
		tmp=dataList.getItem(position);
		newsIndex=position;
		snsU.delete_news_collection(u_id,tmp.nw_id);
	}
	
	/**
	 * Sends the res_type argument, not the collection filter field.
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
		if (funcName.equals("get_news_collection_line_number")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCountBack(v.toInt());
			// A count of 0 requests nothing; a count of 4 with pageSize 10 requests 4 items from
			// page 0; a count of 30 requests pageSize items.
			if (v.toInt() == 0) {
			} else if (v.toInt() < pageSize)
				getContentOfPage(v.toInt(), 0);
			else
				getContentOfPage(pageSize, 0);
		}

		if (funcName.equals("get_news_collection")) {
			dataList = new ListUIData<ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);

			if (isFirstTime) {
				getVisulalizer().onInited(dataList);
				isFirstTime = false;
			} else {
				getVisulalizer().onContentGeted(dataList);
			}
			
		}
		
		// Both forward variants report through onShared using the stored newsIndex.
		if (funcName.equals("add_forward")||funcName.equals("add_forward_2")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onShared(v.toInt(),newsIndex);
		}

		if (funcName.equals("add_comment")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCommented(v.toInt(),newsIndex);
		}

		if (funcName.equals("delete_news_collection")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCollectNewsDeleted(v.toInt(),newsIndex);
		}
		
		// Publish results carry no position.
		if(funcName.equals("add_news")||funcName.equals("add_news_2")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onPublished(v.toInt());
		}

		
	}

}
