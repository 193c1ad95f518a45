/*
 * Pages through news from all users, filtered by the resource type set with setContentType, and
 * lets the visualizer forward, comment, publish and follow. init asks LineNumber for the total
 * count of that type. The count reply in onCallbackMainThread requests the first page through
 * SnsUser, and the page reply fills dataList. Forward, comment and follow replies come back with
 * the list position stored in newsIndex when the request went out. setContentType has to be called
 * before init, and setPageSize before the count reply arrives.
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

public class SeeSeeController extends Controller {

	// //////////////////////////////////////////////

	private int u_id = 0;

	private SnsUser snsUser = null;
	private LineNumber lineNumber = null;

	/**
	 * Empty until setContentType runs. init and every page request pass the current value as it
	 * stands.
	 */
	private String res_type = "";

	// //////////////////////////////////////////////

	private ListUIData<ItemSNSUIData> dataList = null;

	/**
	 * u_id is used only for forwarding, commenting and publishing; the list requests do not take
	 * it.
	 */
	public SeeSeeController(IVisualizer visualizer, int u_id) {
		super(visualizer);
		this.u_id = u_id;
		this.isFirstTime = true;
		System.out.println("userId in controller: " + u_id);
	}

	// //////////////////////////////////////////////

	private ISeeSeeVisualizer getVisulalizer() {
		return (visualizer == null) ? null : (ISeeSeeVisualizer) visualizer;
	}

	// //////////////////////////////////////////////

	private int pageSize;

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Must precede init, because init sends the count request with whatever value is set at that
	 * moment.
	 */
	public void setContentType(String type) {
		res_type = type;
	}

	// //////////////////////////////////////////////

	@Override
	public void init() {
		if (snsUser == null) {
			snsUser = new SnsUser(SeeSeeController.this);
		}
		if (lineNumber == null) {
			lineNumber = new LineNumber(SeeSeeController.this);
		}
		// Counts news of this type across all users, unlike the per-user count.
		lineNumber.get_all_news_line_number(res_type);

	}

	public void getContentOfPage(int page_size, int page_index) {

		snsUser.get_all_news(res_type, page_size, page_index);

	}

	public void shareNews(int position, String comment) {
		ItemSNSUIData property = new ItemSNSUIData();
		// The new item is discarded at once. The item comes from the last page loaded, so a
		// get_all_news reply must have arrived and position must index into it.
		property = dataList.getItem(position);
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

	/**
	 * The follow request uses the two given ids, not u_id. position is stored only so
	 * onFollowAdded can report it, and it shares newsIndex with forwards and comments.
	 */
	public void focusFamily(int position, int u1_id, int u2_id) {
		newsIndex = position;
		snsUser.add_family_follow(u1_id, u2_id);
	}

	public void publishNews(String title, String type, String res) {
		// Caller chooses the type and resource, with 0 always passed as the fifth argument.
		snsUser.add_news(u_id, title, type, res, 0);
	}

	public void _publishNews(String title, String type, String res, int hide_id) {
		snsUser.add_news_2(u_id, title, type, res, 0, hide_id);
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
		if (funcName.equals("get_all_news_line_number")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCountBack(v.toInt());

			if (v.toInt() != 0) {
				// Example with pageSize 15: a count of 9 requests 9 items at index 0, and a count
				// of 40 requests 15. A count of 0 sends nothing.
				if (v.toInt() < pageSize) {
					getContentOfPage(v.toInt(), 0);
				} else {
					getContentOfPage(pageSize, 0);
				}
			}
		}
		if (funcName.equals("get_all_news")) {

			// Each page reply replaces dataList, so later positions refer to this page.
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

		// endsWith also matches any function name that merely ends in add_family_follow.
		if (funcName.endsWith("add_family_follow")) {
			ValueUIData v = new ValueUIData(result.value.toInt());

			getVisulalizer().onFollowAdded(v.toInt(), newsIndex);
			System.out.println("add result: " + v.toInt());
		}
	}

	// ////////////////////////////////////////////

	public interface ISeeSeeVisualizer extends IVisualizer {

		void onContentGeted(ListUIData<ItemSNSUIData> data);

		void onCountBack(int result);

		void onShared(int result, int id);

		void onCommented(int result, int id);

		void onPublished(int result);

		void onFollowAdded(int result, int id);

	}

	// ////////////////////////////////////////

	private boolean isFirstTime;

}
