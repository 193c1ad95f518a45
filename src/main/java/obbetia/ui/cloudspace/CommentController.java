/*
 * Pages through the comments on a single news item. init only creates the clients and sends no
 * request. The caller sets the item with setNewsItem, then calls getCommentCount. The count reply
 * chooses the size of the first page, and each page reply goes to onInited the first time and to
 * onCommentGeted afterwards. Both requests do nothing while no item is set.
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

public class CommentController extends Controller {
	private SnsUser snsU = null;
	private LineNumber n = null;
	/**
	 * The news item whose comments are loaded; its nw_id is sent with every request.
	 */
	private ItemSNSUIData item = null;
	private ListUIData<ItemSNSUIData> dataList = null;
	private boolean isFirstTime = true;
	/**
	 * Caps the first page requested after the count reply. At 0, any non-zero count requests a
	 * page of size 0.
	 */
	private int pageSize = 0;

	// for visualizer
	public interface ICommentVisualizer extends IVisualizer {
		public void onCommentCountBack(int count);

		public void onCommentGeted(ListUIData<ItemSNSUIData> dataList);
	}

	public CommentController(IVisualizer visualizer) {
		super(visualizer);
	}

	private ICommentVisualizer getVisulalizer() {
		return (visualizer == null) ? null : (ICommentVisualizer) visualizer;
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
	}

	public void setNewsItem(ItemSNSUIData item) {
		this.item = item;
	}

	/**
	 * n is assigned in init, so init must come before this call.
	 */
	public void getCommentCount() {
		if (item != null)
			n.get_comment_line_number(item.nw_id);
	}

	/**
	 * The pageSize parameter shadows the field; the field only decides what the count reply passes
	 * in here.
	 */
	public void getContentOfPage(int pageSize, int pageIndex) {
		if (snsU != null && item != null)
			snsU.get_comment(item.nw_id, pageSize, pageIndex);
	}

	@Override
	public void uninit() {

	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		String funcName = result.funcName;
		if (funcName == "get_comment_line_number") {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCommentCountBack(v.toInt());

			// A count of 0 loads nothing; 6 with pageSize 20 loads 6; 50 loads 20, all from page
			// 0.
			if (v.toInt() == 0) {

			} else if (v.toInt() < pageSize) {
				getContentOfPage(v.toInt(), 0);
			} else {
				getContentOfPage(pageSize, 0);
			}
		}

		if (funcName == "get_comment") {
			dataList = new ListUIData<ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			// The first page goes to onInited and every later page goes to onCommentGeted; the
			// flag is never reset.
			if (isFirstTime) {
				getVisulalizer().onInited(dataList);
				isFirstTime = false;
			} else {
				getVisulalizer().onCommentGeted(dataList);
			}
		}
	}
}
