/*
 * Sends news, comment and share requests for the current user and turns their results into
 * visualizer callbacks. Each public method issues one remote call and returns at once;
 * onCallbackMainThread later matches the function name and passes either a parsed item list or a
 * single int to the matching INewsDetailVisualizer method. init must run before any request so the
 * helpers exist, and setMyId should run first as well, because most requests send my_id.
 */
package obbetia.ui.cloudcommunity;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.ui.sns.ItemSNSUIData;
import obbetia.webservice.Family;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.sns.LineNumber;
import obbetia.webservice.sns.SnsUser;

/**
 * 描述：新闻详情 相关Controller
 */
public class NewsDetailController extends Controller
{

    private SnsUser snsUser = null;
    private Family family = null;
    private LineNumber n = null;

    public NewsDetailController(IVisualizer visualizer)
    {
        super(visualizer);
    }

    private INewsDetailVisualizer getVisualizer()
    {
        return visualizer == null ? null : (INewsDetailVisualizer) visualizer;
    }

    /**
     * Sent as the acting user's id by share, comment and most news queries; until setMyId is
     * called those requests carry 0.
     */
    private int my_id = 0;

    @Override
    public void init()
    {
        if (snsUser == null)
            snsUser = new SnsUser(NewsDetailController.this);
        if (family == null)
            family = new Family(NewsDetailController.this);
        if (n == null)
            n = new LineNumber(this);
    }

    public void setMyId(int id)
    {
        this.my_id = id;
    }

    //////share
    public void _shareNews(int nw_id, String forward_content,
                           int hide)
    {
        // Uses add_forward_2; the callback also accepts add_forward, and both report to onShared.
        snsUser.add_forward_2(my_id, nw_id,
                forward_content, hide);
    }

    //////comment
    public void commentNews(int nw_id, String content)
    {
        snsUser.add_comment(my_id,
                nw_id, content);
    }

    //////reComment
    public void reCommentNews(int target_u_id, int nw_id,
                              String content)
    {
        snsUser.add_comment_2(my_id,
                target_u_id, nw_id, content);
    }

    //////user news
    public void getUserNews(int u_id, String res_type,
                            int page_size, int page_index)
    {
        snsUser.get_user_news(u_id,
                res_type, page_size, page_index);
    }

    //////news
    public void getNews(String res_type,
                        int page_size, int page_index)
    {
        // Passes the current user's id plus an empty string as the second argument, whereas
        // getUserNews sends the id given by the caller.
        snsUser.get_news(my_id,
                "",
                res_type, page_size, page_index);
    }

    //////My collection
    public void getNewsCollection(String res_type,
                                  int page_size, int page_index)
    {
        snsUser.get_news_collection(my_id
                , res_type,
                page_size, page_index);
    }

    //////MyFollowNews
    public void getFamilyNews(String res_type,
                              int page_size, int page_index)
    {
        snsUser.get_family_news(my_id
                , res_type,
                page_size, page_index);
    }

    ///////all news
    public void getAllNews(String res_type,
                           int page_size, int page_index)
    {
        // The only news query that sends no user id at all.
        snsUser.get_all_news(
                res_type,
                page_size, page_index);
    }

    ///////get Commented
    public void getCommentation(int nw_id, int page_size)
    {
        // Always asks for page index 0, so page_size alone decides how many comments come back.
        snsUser.get_comment(nw_id, page_size,
                0);
    }

    @Override
    public void uninit()
    {

    }

    @Override
    public void onCallbackMainThread(RemoteClient.CallResult result)
    {
        String func = result.funcName;
        // Five different news queries share one branch and one callback, so if two are in flight
        // at once the visualizer cannot tell which query a list belongs to.
        if (func.equals("get_user_news") || func.equals("get_news") ||
                func.equals("get_news_collection") || func.equals("get_family_news") ||
                func.equals("get_all_news"))
        {
            // The empty item is the template that importDataFrom clones for each entry of the
            // result.
            ListUIData<ItemSNSUIData> dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
            getVisualizer().onNewsGeted(dataList);
        }
        if (func.equals("add_forward") || func.equals("add_forward_2"))
        {
            ValueUIData v = new ValueUIData(result.value.toInt());
            getVisualizer().onShared(v.toInt());
        }
        if (func.equals("add_comment"))
        {
            ValueUIData v = new ValueUIData(result.value.toInt());
            getVisualizer().onCommented(v.toInt());
        }
        // add_comment and add_comment_2 stay separate so a plain comment reports to onCommented
        // and a reply reports to onReCommented.
        if (func.equals("add_comment_2"))
        {
            ValueUIData v = new ValueUIData(result.value.toInt());
            getVisualizer().onReCommented(v.toInt());
        }
        if (func.equals("get_comment"))
        {
            ListUIData<ItemSNSUIData> dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
            getVisualizer().onCommentGeted(dataList);
        }
    }

    public interface INewsDetailVisualizer extends IVisualizer
    {
        void onCommentGeted(ListUIData<ItemSNSUIData> dataList);

        void onCommented(int value);

        void onNewsGeted(ListUIData<ItemSNSUIData> dataList);

        void onReCommented(int value);

        void onShared(int value);
    }
}
