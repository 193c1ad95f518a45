/*
 * Drives a paged list of families returned by get_family_followed for one family id, and lets the
 * user follow one of them back. init creates the two remote helpers and asks only for a total; the
 * callback for that total reports it to the visualizer and then requests page 0.
 * onCallbackMainThread routes each result by its remote function name, so init must run before
 * getContentOfPage or addFollow.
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
 * 描述：粉丝 相关Controller
 */
public class MyFansController extends Controller
{
    /*
     * Model
     */
    private int page_size = 0;              //每页显示的数目
    private SnsUser snsUser = null;
    private LineNumber n = null;
    private ListUIData<ItemSNSUIData> dataList = null;
    /**
     * Decides whether a list result goes to onInited (first page) or onNextPage (later pages); it
     * is set false once and never reset, so running init again on the same controller sends the
     * new page 0 to onNextPage.
     */
    private boolean isFirstTime = true;
    private int familyId = 0;
    /*
     * Controller function
     */
    public MyFansController(IVisualizer visualizer, int familyId, int page_size)
    {
        super(visualizer);
        this.familyId = familyId;
        this.page_size = page_size;
    }

    private IMyFansVisualizer getVisulalizer()
    {
        return visualizer == null ? null : (IMyFansVisualizer) visualizer;
    }

    @Override
    public void init()
    {
        // Helpers are created only when missing, so repeated init calls reuse them; the first page
        // is not fetched here because the line-number callback starts that fetch.
        if (snsUser == null)
            snsUser = new SnsUser(MyFansController.this);
        if (n == null)
            n = new LineNumber(MyFansController.this);
        n.get_family_followed_line_number(familyId);
    }

    @Override
    public void uninit()
    {

    }

    /**
     * The page_size parameter shadows the field, so callers choose the size per request, as the
     * callback does when it trims the first page.
     */
    public void getContentOfPage(int page_size, int page_index)
    {
        snsUser.get_family_followed(familyId,
                page_size, page_index);
    }

    @Override
    public void onCallbackMainThread(RemoteClient.CallResult result)
    {
        String func = result.funcName;

        if (func.equals("get_family_followed"))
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
        if (func.equals("get_family_followed_line_number"))
        {
            // The same value goes to onPageCount and sizes the first request; example: with
            // page_size 20, a value of 7 requests 7 items at index 0, 50 requests 20, and 0
            // requests a page of size 0.
            ValueUIData v = new ValueUIData(result.value.toInt());
            getVisulalizer().onPageCount(v.toInt());
            /**
             * 如果粉丝少于最大人数
             * 就将之设为第一页的最大人数
             */
            if (v.toInt() < page_size)
                getContentOfPage(v.toInt(), 0);
            else
                getContentOfPage(page_size, 0);
        }
        if (func.equals("add_family_follow"))
        {
            ValueUIData v = new ValueUIData(result.value.toInt());
            getVisulalizer().onAddFollow(v.toInt());
        }
    }

    /**
     * 回粉
     *
     * @param followee_id
     */
    public void addFollow(int followee_id)
    {
        // The answer arrives as add_family_follow and its int value is passed straight to
        // onAddFollow.
        snsUser.add_family_follow(familyId, followee_id);
    }

    public interface IMyFansVisualizer extends IVisualizer
    {

        void onAddFollow(int v);

        void onNextPage(ListUIData<ItemSNSUIData> dataList);

        void onPageCount(int i);
    }
}
