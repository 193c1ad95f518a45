/*
 * Drives a paged list of families returned by get_family_follow for one family id, and lets the
 * user remove one of them. init first asks for a total through LineNumber; when that result
 * arrives, the controller reports it and fetches page 0, whose list goes to onInited while later
 * pages go to onNextPage. Every result is dispatched by function name in onCallbackMainThread, so
 * init must come before deleteFollow or getContentOfPage.
 */
package obbetia.ui.cloudcommunity;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.ui.sns.ItemSNSUIData;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.sns.LineNumber;
import obbetia.webservice.sns.SnsUser;

/**
 * 描述：关注 相关Controller
 */
public class MyFollowController extends Controller
{
    /*
         * Model
         */
    private int page_size = 0;              //每页显示的数目
    private SnsUser snsUser = null;
    private LineNumber n = null;
    private ListUIData<ItemSNSUIData> dataList = null;
    /**
     * Cleared after the first list result and never set again, so only the very first page of this
     * controller's life reaches onInited.
     */
    private boolean isFirstTime = true;
    private int familyId = 0;

    /*
         * Controller function
         */
    public MyFollowController(IVisualizer visualizer, int familyId, int page_size)
    {
        super(visualizer);
        this.familyId = familyId;
        this.page_size = page_size;
    }

    private IMyFollowVisualizer getVisulalizer()
    {
        return visualizer == null ? null : (IMyFollowVisualizer) visualizer;
    }

    @Override
    public void init()
    {
        if (snsUser == null)
            snsUser = new SnsUser(MyFollowController.this);
        if (n == null)
            n = new LineNumber(MyFollowController.this);
        // The count and the page requests both pass an empty string as the second argument, so the
        // total and the pages are requested with matching arguments.
        n.get_family_follow_line_number(familyId, "");
    }

    @Override
    public void uninit()
    {

    }

    /**
     * Later pages are requested through this method with the caller's own size and index; its
     * parameter hides the page_size field.
     */
    public void getContentOfPage(int page_size, int page_index)
    {
        snsUser.get_family_follow(familyId,"",
                page_size, page_index);
    }

    @Override
    public void onCallbackMainThread(RemoteClient.CallResult result)
    {
        String func = result.funcName;

        if (func.equals("get_family_follow"))
        {
            dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
            if (isFirstTime)
            {
                getVisulalizer().onInited(dataList);
                isFirstTime = false;
            } else
            {
                getVisulalizer().onNextPage(dataList);
            }
        }
        if (func.equals("get_family_follow_line_number"))
        {
            ValueUIData v = new ValueUIData(result.value.toInt());
            getVisulalizer().onPageCount(v.toInt());
            // Requests no more than the reported total: with page_size 10 and a total of 4, page 0
            // is asked for with size 4; with a total of 30, size 10.
            if (v.toInt() < page_size)
                getContentOfPage(v.toInt(), 0);
            else
                getContentOfPage(page_size, 0);
        }
        if (func.equals("delete_family_follow"))
        {
            ValueUIData v = new ValueUIData(result.value.toInt());
            getVisulalizer().onDeleteFollow(v.toInt());
        }
    }

    /**
     * 取消关注
     * @param followee_id
     */
    public void deleteFollow(int followee_id)
    {
        // The result arrives as delete_family_follow and its int value is handed to onDeleteFollow
        // unchanged.
        snsUser.delete_family_follow(familyId, followee_id);
    }

    public interface IMyFollowVisualizer extends IVisualizer
    {
        void onDeleteFollow(int value);

        void onNextPage(ListUIData<ItemSNSUIData> dataList);

        void onPageCount(int i);
    }
}
