/*
 * Fetches the delivery news for the user given at construction and marks deliveries as read
 * through SnsUser, which is created on first use. Only get_delivery_news replies reach the
 * visualizer; replies to the read-marking calls fall through onCallbackMainThread with no effect.
 */
package obbetia.ui.sns;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.webservice.DataTable;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.sns.SnsUser;

/**
 * 家人分享中的下发页面
 * 读取下发数据
 *
 */
public class DeliveryController extends Controller {
	private SnsUser snsuser=null;
	private DataTable dataTable = null;
	private int u_id ;
	
	/**
	 * @param visualizer IVisualizer接口对象
	 */
	public DeliveryController(IDeliveryControllerVisualizer visualizer,int u_id) {
		super(visualizer);
		this.u_id=u_id;
	}
	
	private IDeliveryControllerVisualizer getVisualizer() {
		return (visualizer == null ? null : (IDeliveryControllerVisualizer)visualizer);
	}

	@Override
	public void init() {
		
	}
	
	/**
	 * 获得下发数据
	 * 将type置为"family"时，获得下发给家庭所有成员的新闻
	 * type
	 */
	public void getDeliveryNews(String type)
	{
		if(snsuser==null){
			snsuser = new SnsUser(this);
		}
		// The user id always comes from the constructor; type is passed through unchanged.
		snsuser.get_delivery_news(this.u_id,type);
	}
	
	/**
	 * 根据dn_id设置下发状态为已阅读
	 * dn_id
	 */
	public void setDeliveryReaded(int dn_id)
	{
		if(snsuser==null){
			snsuser = new SnsUser(this);
		}
		snsuser.set_delivery_news_readed(dn_id);
	}

	/**
	 * 根据用户设置该用户所有下发状态为已阅读
	 * u_id
	 */
	public void set_alldelivery_readed(int u_id) 
	{
		if(snsuser==null){
			snsuser = new SnsUser(this);
		}
		// Uses the u_id argument, not the field, so it can mark another user's deliveries.
		snsuser.set_all_delivery_news_readed(u_id);
	}
   @Override
	public void uninit() {
		
	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		if (result.funcName.equals("get_delivery_news")) {
			// An error code above 0 is logged and the visualizer is not called; 0 or below counts
			// as success.
			if(result.getErrorCode() > 0){
			System.out.println("DeliveryController get_delivery_news result.getErrorMessage() is "+result.getErrorMessage());
			return;
			}
			// The raw DataTable is kept as the last result and handed on without conversion to UI
			// items.
			dataTable = result.value.toDataTable();
			getVisualizer().onGetDeliveryNews(dataTable);
		}
	}
	
	/**
	 * 接口，当获得下发记录时执行onGetDeliveryNews
	 *
	 */
	public interface IDeliveryControllerVisualizer extends IVisualizer {
		public void onGetDeliveryNews(DataTable news);
	}
}
