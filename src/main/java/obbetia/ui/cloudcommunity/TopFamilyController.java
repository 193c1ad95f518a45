/*
 * Drives a paged ranking list from Family and lets the current family follow an entry. init
 * creates both helpers and asks only for the total; its callback reports that total and fetches
 * page 0, which reaches onInited, while later pages fetched through getContentOfPage reach
 * onNextPage. List and count requests go through Family, while following goes through SnsUser.
 */
package obbetia.ui.cloudcommunity;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.ui.sns.ItemSNSUIData;
import obbetia.webservice.Family;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.sns.SnsUser;

/**
 * 描述：达人榜 相关Controller
 */
public class TopFamilyController extends Controller
{
    /*
         * Model
         */
    private int page_size = 0;              //每页显示的数目
    private Family family = null;      //获取分页数,一共有多少页达人
    private SnsUser snsUser = null;

    private ListUIData<ItemSNSUIData> dataList = null;
    private boolean isFirstTime = true;
    /**
     * Used only as the follower's id in addFollow; the list and total requests do not send it.
     */
    private int familyId = 0;

    /*
         * Controller function
         */
    public TopFamilyController(IVisualizer visualizer, int fId, int page_size)
    {
        super(visualizer);
        familyId = fId;
        this.page_size = page_size;
    }

    private ITopFamilyVisualizer getVisulalizer()
    {
        return visualizer == null ? null : (ITopFamilyVisualizer) visualizer;
    }

    @Override
    public void init()
    {
        if (snsUser == null)
            snsUser = new SnsUser(TopFamilyController.this);
        if (family == null)
            family = new Family(TopFamilyController.this);
        // The first page is not requested here; the get_hot_family_line_number callback starts it
        // once the total is known.
        family.get_hot_family_line_number();
    }

    @Override
    public void uninit()
    {

    }

    /**
     * Unlike the follow and fan controllers, pages come from Family rather than SnsUser; the
     * parameter hides the page_size field.
     */
    public void getContentOfPage(int page_size, int page_index)
    {
        family.get_hot_family(page_size,
                page_index);
    }

    @Override
    public void onCallbackMainThread(RemoteClient.CallResult result)
    {
        String func = result.funcName;

        if (func.equals("get_hot_family"))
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
        if (func.equals("get_hot_family_line_number"))
        {
            ValueUIData v = new ValueUIData(result.value.toInt());
            getVisulalizer().onPageCount(v.toInt());
            // Keeps page 0 no larger than the total: page_size 15 with a total of 6 asks for 6
            // items; a total of 40 asks for 15.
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
     * 关注
     * @param askFId 被关注方的familyId
     */
    public void addFollow(int askFId)
    {
        // The result returns as add_family_follow and is reported through onAddFollow.
        snsUser.add_family_follow(familyId, askFId);
    }

    public interface ITopFamilyVisualizer extends IVisualizer
    {

        void onAddFollow(int v);

        void onNextPage(ListUIData<ItemSNSUIData> dataList);

        void onPageCount(int i);
    }
}
