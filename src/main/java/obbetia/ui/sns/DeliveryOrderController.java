/*
 * Reads family delivery news and a user's orders through SnsUser, which is created on first use,
 * and changes orders by marking them read, updating or deleting them. Order lists are loaded in
 * two steps: a line-number request whose reply, in onCallbackMainThread, requests that many orders
 * as one page at index 0. Every handled reply checks an error code first; on error it only logs
 * and returns, so the visualizer gets no call. Replies to the read-marking and expiry calls are
 * not handled.
 */
package obbetia.ui.sns;

import android.util.Log;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ValueUIData;
import obbetia.webservice.DataTable;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.sns.SnsUser;

/**
 * 家人分享中的下发指令
 * 读取下发指令
 */
public class DeliveryOrderController extends Controller {
	private SnsUser snsuser=null;
	private DataTable dataTable = null;
	private int u_id ;
	
	/**
	 * @param visualizer IVisualizer接口对象
	 */
	public DeliveryOrderController(IDeliveryOrderControllerVisualizer visualizer,int u_id) {
		super(visualizer);
		this.u_id=u_id;
	}
	
	private IDeliveryOrderControllerVisualizer getVisualizer() {
		return (visualizer == null ? null : (IDeliveryOrderControllerVisualizer)visualizer);
	}

	@Override
	public void init() {
		
	}
	
	/**
	 * 获得下发给家庭所有成员的新闻
	 */
	public void getDeliveryNews()
	{
		if(snsuser==null){
			snsuser = new SnsUser(this);
		}
		// The type is fixed to "family", unlike DeliveryController, which takes it as a parameter.
		snsuser.get_delivery_news(this.u_id,"family");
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
	 * 获取指令数目，随后读取指令
	 */
	public void getOrderNews() {
		if(snsuser==null){
			snsuser = new SnsUser(this);
		}
		// The reply triggers get_user_order in onCallbackMainThread, so OnGetUserOrder is the
		// result of this call.
		snsuser.get_user_order_line_number(u_id);
	}
	
	/**
	 * 获得所有指令数目，随后读取所有指令
	 */
	public void getAllOrderNews() {
		if(snsuser==null){
			snsuser = new SnsUser(this);
		}
		// Works like getOrderNews, but goes through the all-order pair of calls and ends in
		// OnGetAllUserOrder.
		snsuser.get_all_user_order_line_number(u_id);
	}
	
	/**
	 * 将已过期的指令设置为已阅读
	 */
	public void setOrdersExpired() {
		if(snsuser==null){
			snsuser = new SnsUser(this);
		}
		// Uses the user id from the constructor; its reply is ignored by onCallbackMainThread.
		snsuser.set_expired_user_order_readed(u_id);
	}
	
	/**
	 * 根据od_id设置指令状态为已阅读
	 * od_id
	 */
	public void setOrderReaded(int od_id) {
		if(snsuser==null){
			snsuser = new SnsUser(this);
		}
		snsuser.set_user_order_readed(od_id);
	}
	
	/**
	 * 删除一条指令
	 * @param od_id
	 */
	public void deleteUserOrder(int od_id) {
		if(snsuser==null){
			snsuser = new SnsUser(this);
		}
		snsuser.delete_user_order(od_id);
	}
	
	/**
	 * 根据指令od_id更新指令
	 * @param od_id
	 * @param command
	 * @param url
	 * @param info
	 * @param time
	 */
	public void updateUserOrder(int od_id, String command, String url, String info, String time) {
		if(snsuser==null){
			snsuser = new SnsUser(this);
		}
		snsuser.update_user_order(od_id, command, url, info, time);
	}
	
	/**
	 * 获取指令的最小有效时间
	 * u_id
	 */
	public void getUserOderRestTime( ) {
		if(snsuser==null){
			snsuser = new SnsUser(this);
		}
		snsuser.get_user_order_rest_time(u_id);
	}
	
   @Override
	public void uninit() {
		
	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		String func = result.funcName;
		if (func.equals("get_delivery_news")) {
			// This error check and the others that read result.getErrorCode() test the call
			// result, while the order-list branches test result.value instead.
			if(result.getErrorCode() > 0){
			System.out.println("DeliveryController get_delivery_news result.getErrorMessage() is "+result.getErrorMessage());
			return;
			}
			dataTable = result.value.toDataTable();
			getVisualizer().onGetDeliveryNews(dataTable);
		}
		
		if (func.equals("get_user_order_line_number")) {
			if(result.getErrorCode() > 0){
				System.out.println("DeliveryController get_user_order_line_number result.getErrorMessage() is "+result.getErrorMessage());
				return;
			}
			ValueUIData v = new ValueUIData(result.value.toInt());
			// snsuser is already set, because the count request was sent through it. The count
			// becomes the page size, so all orders fit on page 0: a count of 12 sends
			// get_user_order(u_id, 12, 0).
			snsuser.get_user_order(u_id,v.toInt(),0);
		}

		if (func.equals("get_user_order")) {
			if( result.value.getErrorCode() > 0 ) {
				System.out.println("OrderController get_user_order result.value.getErrorMessage is "+result.value.getErrorMessage());
				
				return;
			}
			dataTable = result.value.toDataTable();
			getVisualizer().OnGetUserOrder(dataTable);
		}
		
		if (func.equals("get_all_user_order_line_number")) {
			if(result.getErrorCode() > 0){
				System.out.println("DeliveryController get_all_user_order_line_number result.getErrorMessage() is "+result.getErrorMessage());
				return;
			}
			ValueUIData v = new ValueUIData(result.value.toInt());
			// Same rule as the unread orders: a count of 30 requests 30 orders from page 0.
			snsuser.get_all_user_order(u_id, v.toInt(), 0);
		}
		
		if (func.equals("get_all_user_order")) {
			if( result.value.getErrorCode() > 0 ) {
				System.out.println("OrderController get_user_order result.value.getErrorMessage is "+result.value.getErrorMessage());
				
				return;
			}
			dataTable = result.value.toDataTable();
			getVisualizer().OnGetAllUserOrder(dataTable);
		}
		
		if (func.equals("delete_user_order")) {
			if (result.getErrorCode() > 0) {
				// Errors in the delete, update and rest-time branches go to the Android log under
				// the "abcd" tag instead of standard output.
				Log.v("abcd", "OrderController delete_user_order result.value.getErrorMessage is "+result.value.getErrorMessage());
				return;
			}
			getVisualizer().onUserOrderDeleted(new ValueUIData(result.value.toInt()));
		}
		
		if (func.equals("update_user_order")) {
			if (result.getErrorCode() > 0) {
				Log.v("abcd", "OrderController update_user_order result.value.getErrorMessage is "+result.value.getErrorMessage());
				return;
			}
			getVisualizer().onUserOrderUpdated(new ValueUIData(result.value.toInt()));
		}
		
		if (func.equals("get_user_order_rest_time")) {
			if (result.getErrorCode() > 0) {
				Log.v("abcd", "OrderController get_user_order_rest_time result.value.getErrorMessage is "+result.value.getErrorMessage());
				return;
			}
			// The rest time is passed on as a raw int, not wrapped in ValueUIData.
			getVisualizer().onGetOrderRestTime(result.value.toInt());
		}
	}
	
	/**
	 * 接口，接收下发新闻与下发指令的结果
	 *
	 */
	public interface IDeliveryOrderControllerVisualizer extends IVisualizer {
		public void onGetDeliveryNews(DataTable news);
		public void OnGetUserOrder(DataTable orders);
		public void OnGetAllUserOrder(DataTable orders);
		public void onUserOrderDeleted(ValueUIData result);
		public void onUserOrderUpdated(ValueUIData result);
		public void onGetOrderRestTime(int time);
	}
}
