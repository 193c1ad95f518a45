/*
 * Reads, marks, edits and deletes one user's orders through a lazily created SnsUser client, and
 * reports results to an IOrderControllerVisualizer. Fetching orders takes two calls. getOrderNews
 * or getAllOrderNews first asks for a line number, and the callback feeds that integer into
 * get_user_order or get_all_user_order, whose table is then stored and delivered. Failures are
 * only printed or logged, so the visualizer gets no callback for a failed call. setOrdersExpired
 * and setOrderReaded have no matching branch in the callback, so their results are ignored.
 */
package obbetia.ui.sns;

import android.util.Log;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ValueUIData;
import obbetia.webservice.DataTable;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.sns.SnsUser;

public class OrderController extends Controller {
	public interface IOrderControllerVisualizer extends IVisualizer{
		void OnGetUserOrder(DataTable orders);
		void OnGetAllUserOrder(DataTable orders);
		void onUserOrderDeleted(ValueUIData v);
		void onUserOrderUpdated(ValueUIData v);
		void onGetOrderRestTime(int time);
	}
	
	private SnsUser snsuser = null;
	/**
	 * Holds the most recent table from either order fetch; each success overwrites it before the
	 * visualizer sees it.
	 */
	private DataTable dataTable = null;
	private int u_id;
	/**
	 * The u_id fixed here is the user for every fetch, expiry and rest-time request; the per-order
	 * methods take od_id instead.
	 */
	public OrderController(IOrderControllerVisualizer visualizer, int u_id) {
		super(visualizer);
		this.u_id = u_id;
	}
	
	private IOrderControllerVisualizer getVisualizer(){
		return this.visualizer == null ? null : (IOrderControllerVisualizer)this.visualizer;
	}
	@Override
	public void init() {
		
	}
	
	public void getOrderNews(){
		if(this.snsuser == null){
			this.snsuser = new SnsUser(this);
		}
		this.snsuser.get_user_order_line_number(this.u_id);
	}
	
	public void getAllOrderNews(){
		if(this.snsuser == null){
			this.snsuser = new SnsUser(this);
		}
		this.snsuser.get_all_user_order_line_number(this.u_id);
	}
	
	public void setOrdersExpired(){
		if(this.snsuser == null){
			this.snsuser = new SnsUser(this);
		}
		this.snsuser.set_expired_user_order_readed(this.u_id);
	}
	
	public void setOrderReaded(int od_id){
		if(this.snsuser == null){
			this.snsuser = new SnsUser(this);
		}
		this.snsuser.set_user_order_readed(od_id);
	}
	
	public void deleteUserOrder(int od_id){
		if(this.snsuser == null){
			this.snsuser = new SnsUser(this);
		}
		this.snsuser.delete_user_order(od_id);
	}

	public void updateUserOrder(int od_id, String command, String url, String info,
			String time){
		if(this.snsuser == null){
			this.snsuser = new SnsUser(this);
		}
		this.snsuser.update_user_order(od_id, command, url, info, time);
	}
	public void getUserOderRestTime(){
		if(this.snsuser == null){
			this.snsuser = new SnsUser(this);
		}
		this.snsuser.get_user_order_rest_time(this.u_id);
	}
	@Override
	public void uninit() {
		
	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		String func = result.funcName;
		if(func.equals("get_user_order_line_number")){
			if (result.getErrorCode() > 0){
				System.out.println("DeliveryController get_user_order_line_number result.getErrorMessage() is "
						+ result.getErrorMessage());
			}
			else{
				ValueUIData v = new ValueUIData(result.value.toInt());
				// snsuser is non-null here because getOrderNews created it before this reply could
				// arrive. The returned integer becomes the second argument and 0 the third, so a
				// reply of 7 sends get_user_order(u_id, 7, 0).
				this.snsuser.get_user_order(this.u_id, v.toInt(), 0);
			}
		}
		if(func.equals("get_user_order")){
			// This step and get_all_user_order read the error code from result.value, while the
			// other branches read it from result itself.
			if(result.value.getErrorCode() > 0){
				System.out.println("OrderController get_user_order result.value.getErrorMessage is " 
						+ result.value.getErrorMessage());
			}
			else{
				this.dataTable = result.value.toDataTable();
				this.getVisualizer().OnGetUserOrder(this.dataTable);
			}
		}
		if(func.equals("get_all_user_order_line_number")){
			if(result.getErrorCode() > 0){
				System.out.println("DeliveryController get_all_user_order_line_number result.getErrorMessage() is "
						+ result.getErrorMessage());
			}
			else{
				ValueUIData v = new ValueUIData(result.value.toInt());
				// Mirrors the single-user path: a reply of 3 triggers get_all_user_order(u_id, 3,
				// 0).
				this.snsuser.get_all_user_order(this.u_id, v.toInt(), 0);
			}
		}
		if(func.equals("get_all_user_order")){
			if(result.value.getErrorCode() > 0){
				System.out.println("OrderController get_user_order result.value.getErrorMessage is " 
						+ result.value.getErrorMessage());
			}
			else{
				this.dataTable = result.value.toDataTable();
				this.getVisualizer().OnGetAllUserOrder(this.dataTable);
			}
		}
		if(func.equals("delete_user_order")){
			if(result.getErrorCode() > 0){
				Log.v("abcd", "OrderController delete_user_order result.value.getErrorMessage is " 
						+ result.value.getErrorMessage());
			}
			else{
				this.getVisualizer().onUserOrderDeleted(new ValueUIData(result.value.toInt()));
			}
		}
		if(func.equals("update_user_order")){
			if(result.getErrorCode() > 0){
				Log.v("abcd", "OrderController update_user_order result.value.getErrorMessage is " 
						+ result.value.getErrorMessage());
			}
			else{
				this.getVisualizer().onUserOrderUpdated(new ValueUIData(result.value.toInt()));
			}			
		}
		if(func.equals("get_user_order_rest_time")){
			if(result.getErrorCode() > 0){
				Log.v("abcd", "OrderController get_user_order_rest_time result.value.getErrorMessage is " 
						+ result.value.getErrorMessage());
			}
			else{
				// The integer is passed on as is, without a ValueUIData wrapper.
				this.getVisualizer().onGetOrderRestTime(result.value.toInt());
			}
			
		}
	}

}
