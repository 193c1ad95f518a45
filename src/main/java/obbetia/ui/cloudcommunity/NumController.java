/*
 * Fetches two totals for one family id through LineNumber, one from get_family_follow_line_number
 * and one from get_family_followed_line_number. Each getter only sends the request; the callback
 * tells the two apart by function name and passes the int to onMyFollowNumGeted or
 * onMyFansNumGeted.
 */
package obbetia.ui.cloudcommunity;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ValueUIData;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.sns.LineNumber;

/**
 * 描述：关注数与粉丝数 相关Controller
 */
public class NumController extends Controller
{
    private LineNumber n = null;
    private int f_id;

    public NumController(IVisualizer visualizer, int f_id)
    {
        super(visualizer);
        this.f_id = f_id;
    }

    private INumVisualizer getVisulalizer()
    {
        return visualizer == null ? null : (INumVisualizer) visualizer;
    }

    @Override
    public void init()
    {
        // init must run before either getter, because both call methods on n.
        if (n == null)
            n = new LineNumber(this);
    }

    public void getMyFollowNum()
    {
        // The empty-string second argument matches the count request made by the follow-list
        // controller.
        n.get_family_follow_line_number(f_id, "");
    }

    public void getMyFansNum()
    {
        n.get_family_followed_line_number(f_id);
    }

    @Override
    public void uninit()
    {

    }

    @Override
    public void onCallbackMainThread(RemoteClient.CallResult result)
    {
        String func = result.funcName;
        // Both answers come to this one callback, so the two totals can arrive in any order.
        if (func.equals("get_family_follow_line_number"))
        {
            ValueUIData v = new ValueUIData(result.value.toInt());
            getVisulalizer().onMyFollowNumGeted(v.toInt());
        }
        if (func.equals("get_family_followed_line_number"))
        {
            ValueUIData v = new ValueUIData(result.value.toInt());
            getVisulalizer().onMyFansNumGeted(v.toInt());
        }
    }

    public interface INumVisualizer extends IVisualizer
    {

        void onMyFansNumGeted(int v);

        void onMyFollowNumGeted(int v);
    }
}
