/*
 * Shows a paged list of one user's news items of type vid, and lets the visualizer forward,
 * comment on and publish news. init creates the clients and sends a count request. When the count
 * arrives in onCallbackMainThread, the first page is requested through SnsUser, and the page reply
 * is stored in dataList and delivered to the visualizer. Forward and comment replies carry the
 * position remembered in newsIndex. Every request method relies on snsUser, so init must run
 * first.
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

public class VideoContentController extends Controller {

	// //////////////////////////////////////////////

	private int u_id = 0;

	/**
	 * Built lazily in init with this controller as callback owner, which routes their replies to
	 * onCallbackMainThread.
	 */
	private SnsUser snsUser = null;
	private LineNumber lineNumber = null;

	// //////////////////////////////////////////////

	private ListUIData<ItemSNSUIData> dataList = null;

	public VideoContentController(IVisualizer visualizer, int u_id) {
		super(visualizer);
		this.u_id = u_id;
		// The first page reply goes to onInited while this flag is true, and later replies go to
		// onContentGeted.
		this.isFirstTime = true;
	}

	// //////////////////////////////////////////////

	private IVideoContentVisualizer getVisulalizer() {
		// The cast fails with ClassCastException if the constructor's visualizer does not
		// implement IVideoContentVisualizer.
		return (visualizer == null) ? null : (IVideoContentVisualizer) visualizer;
	}

	// //////////////////////////////////////////////

	private int pageSize;

	/**
	 * Read only inside the count reply, so it must be set before that reply to size the first
	 * page; it is 0 until then.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	// //////////////////////////////////////////////

	@Override
	public void init() {
		if (snsUser == null) {
			snsUser = new SnsUser(VideoContentController.this);
		}
		if (lineNumber == null) {
			lineNumber = new LineNumber(VideoContentController.this);
		}
		lineNumber.get_news_line_number(u_id, "", "vid");

	}

	public void getContentOfPage(int page_size, int page_index) {

		snsUser.get_news(u_id, "", "vid", page_size, page_index);

	}

	public void shareNews(int position, String comment) {
		ItemSNSUIData property = new ItemSNSUIData();
		// The item is read from the last loaded page, replacing the placeholder, so dataList must
		// be loaded and position must lie within it.
		property = dataList.getItem(position);
		// A single shared field: a second forward or comment sent before this reply makes both
		// replies report the later position.
		newsIndex = position;
		snsUser.add_forward(u_id, property.nw_id, comment);
	}

	public void _shareNews(int position, String comment, int hide_id) {

		ItemSNSUIData property = new ItemSNSUIData();
		property = dataList.getItem(position);
		newsIndex = position;
		snsUser.add_forward_2(u_id, property.nw_id, comment, hide_id);
	}

	public void commentNews(int position, String comment) {
		ItemSNSUIData property = new ItemSNSUIData();
		property = dataList.getItem(position);
		newsIndex = position;
		snsUser.add_comment(u_id, property.nw_id, comment);
	}

	public void publishNews(String title) {
		// Publishes with type txt, an empty resource and 0, independent of this list's vid filter.
		snsUser.add_news(u_id, title, "txt", "", 0);
	}

	public void _publishNews(String title, int hide_id) {
		snsUser.add_news_2(u_id, title, "txt", "", 0, hide_id);
	}

	@Override
	public void uninit() {

	}

	// ////////////////////////////////////////////////

	private int newsIndex;

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		String funcName = result.funcName;

		// 获取新闻总数后再刷新列表
		if (funcName.equals("get_news_line_number")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCountBack(v.toInt());

			if (v.toInt() != 0) {
				// Example with pageSize 12: a count of 5 requests 5 items at index 0, and a count
				// of 30 requests 12. A count of 0 sends no request, so onInited never fires.
				if (v.toInt() < pageSize) {
					getContentOfPage(v.toInt(), 0);
				} else {
					getContentOfPage(pageSize, 0);
				}
			}
		}
		if (funcName.equals("get_news")) {

			// Each page reply replaces the whole list.
			dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);

			if (isFirstTime) {
				getVisulalizer().onInited(dataList);
				isFirstTime = false;
			} else {
				getVisulalizer().onContentGeted(dataList);
			}
		}

		// 分享
		if (funcName.equals("add_forward") || funcName.equals("add_forward_2")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onShared(v.toInt(), newsIndex);
		}

		// 评论
		if (funcName.equals("add_comment")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCommented(v.toInt(), newsIndex);
		}

		// 发布
		if (funcName.equals("add_news") || funcName.equals("add_news_2")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			// The server's integer result is forwarded unchanged; publish replies carry no
			// position.
			getVisulalizer().onPublished(v.toInt());
		}

	}

	// ////////////////////////////////////////////

	public interface IVideoContentVisualizer extends IVisualizer {

		void onContentGeted(ListUIData<ItemSNSUIData> data);

		void onCountBack(int result);

		void onShared(int result, int id);

		void onCommented(int result, int id);

		void onPublished(int result);

	}

	// ////////////////////////////////////////

	private boolean isFirstTime;

}
