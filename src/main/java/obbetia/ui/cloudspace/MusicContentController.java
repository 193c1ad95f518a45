/*
 * Lists one user's news items of type aud page by page and relays forward, comment and publish
 * actions for them. The flow starts in init with a count request to LineNumber. Its reply, handled
 * in onCallbackMainThread, sends the first-page request through SnsUser, and that reply is stored
 * in dataList and pushed to the visualizer. Forward and comment replies are reported with the
 * position remembered in newsIndex. The request methods use snsUser, which exists only after init.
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

public class MusicContentController extends Controller {

	// //////////////////////////////////////////////

	private int u_id = 0;

	/**
	 * Created on the first init call only, with this controller as the receiver of their replies.
	 */
	private SnsUser snsUser = null;
	private LineNumber lineNumber = null;

	// //////////////////////////////////////////////

	private ListUIData<ItemSNSUIData> dataList = null;

	public MusicContentController(IVisualizer visualizer, int u_id) {
		super(visualizer);
		this.u_id = u_id;
		// isFirstTime decides whether a page reply is sent to onInited (first time) or
		// onContentGeted (after that).
		this.isFirstTime = true;
	}

	// //////////////////////////////////////////////

	private IMusicContentVisualizer getVisulalizer() {
		// The cast throws ClassCastException when the visualizer given to the constructor does not
		// implement IMusicContentVisualizer.
		return (visualizer == null) ? null : (IMusicContentVisualizer) visualizer;
	}

	// //////////////////////////////////////////////

	private int pageSize;

	/**
	 * Only the count reply reads this value, so setting it after that reply has no effect on the
	 * first page.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	// //////////////////////////////////////////////

	@Override
	public void init() {
		if (snsUser == null) {
			snsUser = new SnsUser(MusicContentController.this);
		}
		if (lineNumber == null) {
			lineNumber = new LineNumber(MusicContentController.this);
		}
		lineNumber.get_news_line_number(u_id, "", "aud");

	}

	public void getContentOfPage(int page_size, int page_index) {
		snsUser.get_news(u_id, "", "aud", page_size, page_index);
	}

	public void shareNews(int position, String comment) {
		ItemSNSUIData property = new ItemSNSUIData();
		// The placeholder item is replaced immediately. The item is read from the most recent
		// page, so dataList must be loaded and position must be inside it.
		property = dataList.getItem(position);
		// Only one position is kept. If another forward or comment is sent before this reply, the
		// reply reports the newer position.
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
		// Always posts type txt with an empty resource and 0, whatever the list type.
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

		if (funcName.equals("get_news_line_number")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCountBack(v.toInt());

			if (v.toInt() != 0) {
				// Asks for no more items than exist. Example: pageSize 10 and count 4 requests 4
				// at index 0, and count 25 requests 10. A count of 0 sends no request.
				if (v.toInt() < pageSize) {
					getContentOfPage(v.toInt(), 0);
				} else {
					getContentOfPage(pageSize, 0);
				}
			}
		}
		if (funcName.equals("get_news")) {

			// A new list replaces the old one on every page reply.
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
			getVisulalizer().onPublished(v.toInt());
		}

	}

	// ////////////////////////////////////////////

	public interface IMusicContentVisualizer extends IVisualizer {

		void onContentGeted(ListUIData<ItemSNSUIData> data);

		void onCountBack(int result);

		void onShared(int result, int id);

		void onCommented(int result, int id);

		void onPublished(int result);

	}

	// ////////////////////////////////////////

	private boolean isFirstTime;

}
