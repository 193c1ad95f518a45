/*
 * Shows a user's family news feed and lets the view forward, comment on, delete or hide items, or
 * publish text. init builds the clients and requests the item count. The count reply triggers the
 * first page, whose reply replaces dataList. Forward and comment look up their item in dataList by
 * position. Hide and delete take an nw_id directly and so do not need a loaded page. Replies are
 * dispatched by funcName to the visualizer, and position-bound replies report the position stored
 * in newsIndex.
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

public class FamilyContentController extends Controller {
	/**
	 * The view must implement this. getVisulalizer casts the constructor's visualizer to it, so
	 * any other IVisualizer throws a ClassCastException on the first reply.
	 */
	public interface IFamilyContentVisualizer extends IVisualizer {
		public void onCountBack(int count);

		public void onContentGeted(ListUIData<ItemSNSUIData> dataList);

		public void onShared(int result, int position);

		public void onCommented(int result, int position);

		public void onPublished(int result);

		public void onDeleted(int result);

		public void onOnlyForFamily(int result, int position);
	}

	private int u_id;
	/**
	 * Position for the latest share, comment or hide request. It is a single slot, so overlapping
	 * requests report the most recent position.
	 */
	private int newsIndex;
	private SnsUser snsU = null;
	/**
	 * Caps the first page requested; left at 0, a non-zero count would request zero items.
	 */
	private int pageSize;
	private LineNumber n = null;
	/**
	 * Null until a get_family_news reply arrives and replaced whole on each one; the
	 * position-based actions index into it.
	 */
	private ListUIData<ItemSNSUIData> dataList = null;
	private boolean isFirstTime = true;

	public FamilyContentController(IVisualizer visualizer, int u_id) {
		super(visualizer);
		this.u_id = u_id;
	}

	private IFamilyContentVisualizer getVisulalizer() {
		return (visualizer == null) ? null
				: (IFamilyContentVisualizer) visualizer;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public void init() {
		if (snsU == null) {
			snsU = new SnsUser(this);
		}
		if (n == null) {
			n = new LineNumber(this);
		}
		// There is no type filter here: an empty string is sent, matching the page request.
		n.get_family_news_line_number(u_id, "");
	}

	/**
	 * 请求指定页的内容，结果在 onCallbackMainThread 中返回
	 * 
	 * @param page_size
	 *            page 大小
	 * @param page_index
	 *            page 索引
	 */
	public void getContentOfPage(int page_size, int page_index) {
		// Requires init first, because snsU is assigned there.
		snsU.get_family_news(u_id, "", page_size, page_index);
	}

	/**
	 * dataList must hold a page before this runs; position selects the item and is saved for
	 * onShared.
	 */
	public void shareNews(int position, String content) {
		ItemSNSUIData tmp = new ItemSNSUIData();
		tmp = dataList.getItem(position);
		newsIndex = position;
		snsU.add_forward(u_id, tmp.nw_id, content);
	}

	public void _shareNews(int position, String content, int hide) {
		ItemSNSUIData tmp = new ItemSNSUIData();
		tmp = dataList.getItem(position);
		newsIndex = position;
		snsU.add_forward_2(u_id, tmp.nw_id, content, hide);
	}

	public void commentNews(int position, String content) {
		ItemSNSUIData tmp = new ItemSNSUIData();
		tmp = dataList.getItem(position);
		newsIndex = position;
		snsU.add_comment(u_id, tmp.nw_id, content);
	}

	/**
	 * Always publishes as type "txt" with an empty resource and a fixed 0.
	 */
	public void publishNews(String content) {
		snsU.add_news(u_id, content, "txt", "", 0);
	}

	public void _publishNews(String content, int hide) {
		snsU.add_news_2(u_id, content, "txt", "", 0, hide);
	}

	/**
	 * The item is named by nw_id rather than looked up in dataList; position is only stored so
	 * onOnlyForFamily can report it.
	 */
	public void onlyForFamily(int position, int nw_id, int hide) {
		newsIndex = position;
		snsU.hide_news(nw_id, hide);
	}

	/**
	 * No position is stored, and the reply reports only the result code.
	 */
	public void deleteNews(int nw_id) {
		snsU.delete_news(nw_id);
	}

	@Override
	public void uninit() {
		
	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		String funcName = result.funcName;
		if (funcName.equals("get_family_news_line_number")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCountBack(v.toInt());
			// A count of 0 fetches nothing; 3 with pageSize 10 fetches 3; 40 fetches 10, always
			// page 0.
			if (v.toInt() == 0) {
			} else if (v.toInt() < pageSize)
				getContentOfPage(v.toInt(), 0);
			else
				getContentOfPage(pageSize, 0);
		}

		if (funcName.equals("get_family_news")) {
			dataList = new ListUIData<ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);

			// The first page goes to onInited and later pages go to onContentGeted, because the
			// flag never returns to true.
			if (isFirstTime) {
				getVisulalizer().onInited(dataList);
				isFirstTime = false;
			} else {
				getVisulalizer().onContentGeted(dataList);
			}
		}

		if (funcName.equals("add_forward") || funcName.equals("add_forward_2")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onShared(v.toInt(), newsIndex);
		}

		if (funcName.equals("add_comment")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCommented(v.toInt(), newsIndex);
		}

		if (funcName.equals("add_news") || funcName.equals("add_news_2")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onPublished(v.toInt());
		}

		// Delete and hide replies are matched by suffix rather than exact name, so any funcName
		// ending in these strings reaches these branches.
		if (funcName.endsWith("delete_news")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onDeleted(v.toInt());
		}

		if (funcName.endsWith("hide_news")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onOnlyForFamily(v.toInt(), newsIndex);
		}

	}

}
