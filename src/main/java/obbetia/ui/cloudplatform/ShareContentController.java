/*
 * Forwards the UI's sharing, following, commenting, collecting and family-search requests to four
 * remote service objects, filling in the family id or user id fixed at construction and a page
 * size of 5. Replies come back through onCallbackMainThread, which matches the reply's function
 * name and passes either an imported item list or an int to the matching visualizer callback. init
 * must run before any request, because the service fields start out null and are only created
 * there. Collect and uncollect requests store a caller-supplied news index in a field, and that
 * index is handed back with the reply.
 */
package obbetia.ui.cloudplatform;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.ui.sns.ItemSNSUIData;
import obbetia.webservice.Family;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.User;
import obbetia.webservice.sns.LineNumber;
import obbetia.webservice.sns.SnsUser;

public class ShareContentController extends Controller
{
	/**
	 * Callbacks the controller invokes once a remote reply is matched: the int variants receive
	 * the reply's integer value, and the list variants receive the reply imported as ItemSNSUIData
	 * items. Both share-page requests report through onInited, which the controller calls on this
	 * interface and which comes from IVisualizer.
	 */
	public interface IShareContentVisualizer extends IVisualizer
	{
		void onPublishNews(int value);

		void onForwardNews(int value);

		void onCommentNews(int value);

		void onGetComment(ListUIData<ItemSNSUIData> dataList);

		void onGetMyFans(ListUIData<ItemSNSUIData> dataList);

		void onGetMyFollow(ListUIData<ItemSNSUIData> dataList);

		void onGetMembers(ListUIData<ItemSNSUIData> dataList);

		void onGetFamilyNews(ListUIData<ItemSNSUIData> dataList);

		/**
		 * newsIndex is the value stored by the latest collectNews call, not something the server
		 * returns.
		 */
		void onCollected(int value, int newsIndex);

		void onDeleteComment(int value);

		void onDeleteFollow(int value);

		void onSearchByRegion(ListUIData<ItemSNSUIData> dataList);

		void onSearchByName(ListUIData<ItemSNSUIData> dataList);

		void onSearchByNickname(ListUIData<ItemSNSUIData> dataList);

		void onGetAllNews(ListUIData<ItemSNSUIData> dataList);

		void onDeleteNews(int value);

		void onGetMyCollection(ListUIData<ItemSNSUIData> dataList);

		void onAddAndDeliverNews(int value);

		/**
		 * Receives the list from getFriends, while onFriendCountBack receives the count from
		 * getFriendsCount.
		 */
		void onFriendGeted(ListUIData<ItemSNSUIData> dataList);

		void onFriendCountBack(int value);

		void onGetCommentLineNumber(int value);

		void onGetMemberInfo(ListUIData<ItemSNSUIData> dataList);

		void onUpdateUser(int value);

		void onCancleMyCollection(int value, int newsIndex);

		void onAddFollow(int value);
	}

	/**
	 * f_id is the family used by the follow and fans requests, and u_id is the user used by
	 * forwarding, commenting, collections, share pages and profile updates.
	 */
	public ShareContentController(IVisualizer visualizer, int f_id, int u_id)
	{
		super(visualizer);
		this.f_id = f_id;
		this.u_id = u_id;
	}

	/**
	 * The cast needs the visualizer given to the constructor to implement IShareContentVisualizer,
	 * or a ClassCastException is thrown here.
	 */
	private IShareContentVisualizer getVisulalizer()
	{
		return this.visualizer == null ? null
				: (IShareContentVisualizer) this.visualizer;
	}

	/**
	 * Always updates the user fixed at construction; the reply arrives as update_user and goes to
	 * onUpdateUser.
	 */
	public void updateInfo(String u_name, String u_nickname, String u_password,
			String u_icon, String u_birthday, int u_sex, String u_realname,
			int autoLogin)
	{
		this.user.update_user(u_id, u_name, u_nickname, u_password, u_icon,
				u_birthday, u_sex, u_realname, autoLogin);
	}

	/**
	 * The null checks let init be called more than once without replacing service objects that
	 * already exist.
	 */
	public void init()
	{
		if (this.snsUser == null)
		{
			this.snsUser = new SnsUser(this);
		}
		if (this.user == null)
		{
			this.user = new User(this);
		}
		if (this.family == null)
		{
			this.family = new Family(this);
		}

		if (this.lineNumber == null)
		{
			this.lineNumber = new LineNumber(this);
		}
	}

	/**
	 * The parameter hides the field, so this fetches the given user rather than the constructed
	 * one.
	 */
	public void getMemberInfo(int u_id)
	{
		this.user.get_user_info(u_id);
	}

	public void deleteFollow(int followee_id)
	{
		this.snsUser.delete_family_follow(f_id, followee_id);
	}

	/**
	 * The parameter hides the field, so any family's members can be requested.
	 */
	public void getMembers(int f_id)
	{
		this.family.get_members(f_id);
	}

	public void deleteComment(int u_cm_id)
	{
		this.snsUser.delete_comment(u_cm_id);
	}

	/**
	 * Pages hold page_size (5) entries, and the empty string is sent as the second argument.
	 */
	public void getMyFollow(int page_index)
	{
		this.snsUser.get_family_follow(f_id, "", page_size, page_index);
	}

	public void getMyFans(int page_index)
	{
		this.snsUser.get_family_followed(f_id, page_size, page_index);
	}

	/**
	 * The reply goes to onInited, the same callback getFriendSharePage uses, so the visualizer
	 * can't tell from the callback which of the two pages arrived.
	 */
	public void getMySharePage(int page_index)
	{
		this.snsUser.get_user_news_with_comment(u_id, "",
				page_size, page_index);
	}

	public void getComment(int nw_id, int page_index)
	{
		this.snsUser.get_comment(nw_id, page_size, page_index);
	}

	/**
	 * The reply add_news goes to onPublishNews, the same callback as _publishNews.
	 */
	public void publishNews(int user_id, String content, String res_type,
			String res, int exist_thumbnail)
	{
		this.snsUser.add_news(user_id, content, res_type, res, exist_thumbnail);
	}

	/**
	 * Same as publishNews with an extra hide flag; its reply add_news_2 shares the onPublishNews
	 * callback.
	 */
	public void _publishNews(int user_id, String content, String res_type,
			String res, int exist_thumbnail, int hide)
	{
		this.snsUser.add_news_2(user_id, content, res_type, res, exist_thumbnail,
				hide);
	}

	/**
	 * Publishes and delivers to target_ids in one call, and the reply goes to onAddAndDeliverNews.
	 */
	public void _pubishAndDeliverNews(int user_id, String target_ids,
			String content, String res_type, String res, int exist_thumbnail,
			int hide, int direct_play)
	{
		this.snsUser.add_news_and_deliver(user_id, target_ids, content,
				res_type, res, exist_thumbnail, hide, direct_play);
	}

	public void getFriendSharePage(int page_index)
	{
		this.snsUser.get_news_with_comment(u_id, "", "",
				page_size, page_index);
	}

	/**
	 * u_id here is the argument, not the stored user.
	 */
	public void getFamilyNews(int u_id, String res_type, int page_index)
	{
		this.snsUser.get_family_news(u_id, res_type, page_size,
				page_index);
	}

	public void get_all_news(int page_index)
	{
		this.snsUser.get_all_news("", page_size, page_index);
	}

	/**
	 * Both forward variants report through onForwardNews.
	 */
	public void forwardNews(int nw_id, String content)
	{
		this.snsUser.add_forward(u_id, nw_id, content);
	}

	public void _forwardNews(int nw_id, String content, int hide)
	{
		this.snsUser.add_forward_2(u_id, nw_id, content, hide);
	}

	public void commentNews(int nw_id, String content)
	{
		this.snsUser.add_comment(u_id, nw_id, content);

	}

	/**
	 * The reply is recognised by a suffix match on delete_news, not an exact name.
	 */
	public void deleteNews(int nw_id)
	{
		this.snsUser.delete_news(nw_id);
	}

	public void getMyCollection(int page_index)
	{
		this.snsUser.get_news_collection(u_id, "",
				page_size, page_index);
	}

	/**
	 * The index is kept until the reply arrives, so it must be stored before the request is sent.
	 */
	public void collectNews(int nw_id, int newsIndex)
	{
		this.newsIndex = newsIndex;
		this.snsUser.add_news_collection(u_id, nw_id);
	}

	public void uninit()
	{

	}

	public void searchByName(String u_name)
	{
		this.family.search_family_by_name(u_name);
	}

	/**
	 * whichId 1 searches by nickname and 2 by address; any other value sends no request, so no
	 * callback follows.
	 */
	public void searchByNicknameAndRegion(String searcheInfo, int whichId,
			int page_index)
	{
		if (whichId == 1)
		{
			this.family.search_family_by_nickname(searcheInfo,
					page_size, page_index);
		}
		else if (whichId == 2)
		{
			this.family
					.search_family_by_address(searcheInfo, page_size, page_index);
		}
	}

	/**
	 * The constructed family is the follower and followee_id is the family to follow.
	 */
	public void addFollow(int followee_id)
	{
		this.snsUser.add_family_follow(f_id, followee_id);
	}

	public void get_comment_line_number(int nw_id)
	{
		this.lineNumber.get_comment_line_number(nw_id);
	}

	/**
	 * Shares the newsIndex field with collectNews, so the two overwrite each other's pending
	 * index.
	 */
	public void cancleMyCollection(int nwId, int newsIndex)
	{
		this.newsIndex = newsIndex;
		this.snsUser.delete_news_collection(u_id, nwId);
	}

	/**
	 * The count reply goes to onFriendCountBack.
	 */
	public void getFriendsCount(int f_id)
	{
		this.snsUser.get_delivery_user_line_number(f_id);
	}

	/**
	 * This page_size parameter hides the field, so unlike the other paged requests the caller
	 * picks the page size.
	 */
	public void getFriends(int f_id, int page_size, int page_index)
	{
		this.snsUser.get_delivery_user(f_id, page_size, page_index);
	}

	/**
	 * Every branch is a separate if, so each reply name is tested against every case, and names
	 * that match none are ignored. List replies replace the dataList field before the callback;
	 * value replies are wrapped in ValueUIData and read back with toInt. A reply such as
	 * "get_comment" builds a list from the cloned empty item and goes to onGetComment.
	 */
	public void onCallbackMainThread(RemoteClient.CallResult result)
	{
		String func = result.funcName;
		if (func.equals("get_user_news_with_comment"))
		{
			dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onInited(dataList);
		}

		if (func.equals("get_news_with_comment"))
		{
			dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onInited(dataList);
		}

		if (func.equals("search_family_by_name"))
		{
			dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onSearchByName(dataList);
		}

		if (func.equals("search_family_by_nickname"))
		{
			dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer()
					.onSearchByNickname(dataList);
		}

		if (func.equals("search_family_by_address"))
		{
			dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onSearchByRegion(dataList);
		}

		if (func.equals("add_family_follow"))
		{
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onAddFollow(v.toInt());
		}

		if (func.equals("add_news") || func.equals("add_news_2"))
		{
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onPublishNews(v.toInt());
		}

		if (func.equals("add_forward") || func.equals("add_forward_2"))
		{
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onForwardNews(v.toInt());
		}

		if (func.equals("add_comment"))
		{
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCommentNews(v.toInt());
		}

		if (func.equals("get_comment"))
		{
			dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onGetComment(dataList);
		}

		if (func.equals("get_family_followed"))
		{
			dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onGetMyFans(dataList);
		}

		if (func.equals("get_family_follow"))
		{
			dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onGetMyFollow(dataList);
		}

		if (func.equals("get_members"))
		{
			dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onGetMembers(dataList);
		}

		if (func.equals("get_family_news"))
		{
			dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onGetFamilyNews(dataList);
		}

		if (func.equals("delete_family_follow"))
		{
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onDeleteFollow(v.toInt());
		}

		if (func.equals("delete_comment"))
		{
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onDeleteComment(v.toInt());
		}

		if (func.equals("update_user"))
		{
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onUpdateUser(v.toInt());
		}

		if (func.equals("get_user_info"))
		{
			dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onGetMemberInfo(dataList);
		}

		if (func.equals("get_comment_line_number"))
		{
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onGetCommentLineNumber(v.toInt());
		}

		if (func.equals("get_all_news"))
		{
			dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onGetAllNews(dataList);
		}

		// endsWith matches delete_news and any longer name ending in it; delete_news_collection
		// does not end with it, so it doesn't trigger this branch.
		if (func.endsWith("delete_news"))
		{
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onDeleteNews(v.toInt());
		}

		if (func.equals("get_news_collection"))
		{
			dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onGetMyCollection(
					dataList);
		}

		if (func.equals("add_news_collection"))
		{
			ValueUIData v = new ValueUIData(result.value.toInt());
			// The index handed back is the one stored by the latest collectNews or cancleMyCollection
			// call, so a second call before the reply arrives replaces it.
			getVisulalizer().onCollected(v.toInt(), this.newsIndex);
		}

		// Hands back whatever newsIndex the most recent collect or uncollect call stored.
		if (func.equals("delete_news_collection"))
		{
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCancleMyCollection(v.toInt(),
					this.newsIndex);
		}
		if (func.equals("add_news_and_deliver"))
		{
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onAddAndDeliverNews(v.toInt());
		}

		if (func.equals("get_delivery_user_line_number"))
		{
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onFriendCountBack(v.toInt());
		}

		if (func.equals("get_delivery_user"))
		{
			this.dataList = new ListUIData<obbetia.ui.sns.ItemSNSUIData>(
					ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onFriendGeted(this.dataList);
		}

	}

	private int f_id;
	private int u_id;
	private SnsUser snsUser = null;
	private User user = null;
	/**
	 * Holds the most recently imported list reply, whichever request produced it.
	 */
	private ListUIData<ItemSNSUIData> dataList = null;
	private Family family = null;
	private LineNumber lineNumber;
	/**
	 * Used by every paged request except getFriends, which takes its own size.
	 */
	private int page_size = 5;
	/**
	 * Set by collectNews and cancleMyCollection and read only when their replies arrive.
	 */
	private int newsIndex;
}
