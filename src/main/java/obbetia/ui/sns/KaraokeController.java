/*
 * Sends family-member and delivery requests for one user and family, and routes the answers back
 * to an IKaraokeVisualizer. The constructor fixes u_id and f_id and creates the SnsUser, User and
 * Family clients, each given this controller. Their results arrive in onCallbackMainThread and are
 * matched by function name.
 */
package obbetia.ui.sns;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.webservice.Family;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.User;
import obbetia.webservice.sns.SnsUser;

public class KaraokeController extends Controller {
	/**
	 * The visualizer passed to the constructor must implement this interface, because results are
	 * delivered by casting to it.
	 */
	public interface IKaraokeVisualizer extends IVisualizer {
		void onDelivered(int deliveryId);

		void onDeliverAndAddNews(int newsId);

		void onMemberGeted(ListUIData<ItemSNSUIData> members);
	}

	private SnsUser snsUser = null;
	private User user = null;
	private Family family = null;
	private int f_id;
	private int u_id;

	public KaraokeController(IVisualizer visualizer, int u_id, int f_id) {
		super(visualizer);
		this.f_id = f_id;
		this.u_id = u_id;
		if (snsUser == null) {
			this.snsUser = new SnsUser(this);
		}
		if (this.user == null) {
			this.user = new User(this);
		}
		if (this.family == null) {
			this.family = new Family(this);
		}
	}

	private IKaraokeVisualizer getVisulalizer() {
		return this.visualizer == null ? null : (IKaraokeVisualizer) this.visualizer;
	}

	@Override
	public void init() {

	}

	public void getMember() {
		this.family.get_members(f_id);
	}

	/**
	 * u_id from the constructor is passed as the first argument, and the integer the call returns
	 * reaches onDelivered.
	 */
	public void deliver(String target_ids, String content, String res_type, String res,
			int exist_thumbnail, String expired_date, int direct_play) {
		this.snsUser.add_delivery_news(u_id, target_ids, content, res_type, res, exist_thumbnail,
				expired_date, direct_play);
	}

	/**
	 * Same shape as deliver, but it sends hide instead of an expiry date; its integer result goes
	 * to onDeliverAndAddNews.
	 */
	public void deliverAndAddNews(String target_ids, String content, String res_type, String res,
			int exist_thumbnail, int hide, int direct_play) {
		this.snsUser.add_news_and_deliver(u_id, target_ids, content, res_type, res,
				exist_thumbnail, hide, direct_play);
	}

	@Override
	public void uninit() {

	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		String func = result.funcName;
		// The branches are independent ifs on the function name, and a name matching none of them
		// is ignored without notice.
		if (func.equals("get_members")) {
			ListUIData<ItemSNSUIData> dataList = new ListUIData<ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onMemberGeted(dataList);
		}
		if (func.equals("add_delivery_news")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onDelivered(v.toInt());
		}
		if (func.equals("add_news_and_deliver")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onDeliverAndAddNews(v.toInt());
		}
	}
}
