/*
 * Shows a paged list of one user's news items of type pic and lets the visualizer forward, comment
 * on or publish news. init asks LineNumber for the item count, and the count reply, handled in
 * onCallbackMainThread, requests the first page through SnsUser. The page reply fills dataList.
 * Replies are matched by function name, and forward and comment results carry the list position
 * saved in newsIndex when the request went out. init must run before any other request method,
 * because it creates snsUser.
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

public class ImageContentController extends Controller {

	// //////////////////////////////////////////////

	private int u_id = 0;

	/**
	 * Both clients are built lazily in init with this controller as their callback owner, which is
	 * how their replies reach onCallbackMainThread.
	 */
	private SnsUser snsUser = null;
	private LineNumber lineNumber = null;

	// //////////////////////////////////////////////

	private ListUIData<ItemSNSUIData> dataList = null;

	public ImageContentController(IVisualizer visualizer, int u_id) {
		super(visualizer);
		this.u_id = u_id;
		// Starts true so the first page reply goes to onInited and every later one goes to
		// onContentGeted.
		this.isFirstTime = true;
	}

	// //////////////////////////////////////////////

	private IImageContentVisualizer getVisulalizer() {
		return (visualizer == null) ? null : (IImageContentVisualizer) visualizer;
	}

	// //////////////////////////////////////////////

	private int pageSize;

	/**
	 * Read only when the count reply arrives, so it must be set before that reply to affect the
	 * first page; it stays 0 otherwise.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	// //////////////////////////////////////////////

	@Override
	public void init() {
		if (snsUser == null) {
			snsUser = new SnsUser(ImageContentController.this);
		}
		if (lineNumber == null) {
			lineNumber = new LineNumber(ImageContentController.this);
		}
		lineNumber.get_news_line_number(u_id, "", "pic");

	}

	public void getContentOfPage(int page_size, int page_index) {

		snsUser.get_news(u_id, "", "pic", page_size, page_index);

	}

	public void shareNews(int position, String comment) {
		ItemSNSUIData property = new ItemSNSUIData();
		// The fresh item is overwritten at once. The real one comes from the last loaded page, so
		// a get_news reply must already have arrived and position must index into that page.
		property = dataList.getItem(position);
		// newsIndex is one shared field: with two forwards or comments in flight, both replies
		// report the position of the later request.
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

			// Example with pageSize 20: a count of 7 requests 7 items at index 0, and a count of
			// 35 requests 20. A count of 0 requests nothing, so onInited is not reached.
			if (v.toInt() != 0) {
				if (v.toInt() < pageSize) {
					getContentOfPage(v.toInt(), 0);
				} else {
					getContentOfPage(pageSize, 0);
				}
			}
		}
		if (funcName.equals("get_news")) {

			// Each page reply replaces dataList, so positions passed later refer to this page.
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
			// The integer the server returned is passed on unchanged, together with the position
			// stored by the request.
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
			getVisulalizer().onPublished(v.toInt());
		}
	}

	// ////////////////////////////////////////////

	public interface IImageContentVisualizer extends IVisualizer {

		void onContentGeted(ListUIData<ItemSNSUIData> data);

		void onCountBack(int result);

		void onShared(int result, int id);

		void onCommented(int result, int id);

		void onPublished(int result);

	}

	// ////////////////////////////////////////

	private boolean isFirstTime;

}
