/*
 * Drives the order screen for user u_id: request methods call the remote service through a lazily
 * created SnsUser, and onCallbackMainThread routes each reply by function name to
 * IOrderControllerVisualizer. init starts the paged listing at once by asking for the total order
 * count. That reply reports the count and fetches page 0 of at most pageSize orders, which arrive
 * as a list through OnGetAllUserOrder. getOrderNews follows a separate count-then-fetch path that
 * loads every order in one page as a DataTable. Error replies are only printed or logged.
 */
package obbetia.ui.sns;

import android.util.Log;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.webservice.DataTable;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.sns.SnsUser;

public class SpaceOrderController extends Controller {

	private SnsUser snsuser = null;
	private int newsIndex = 0;
	private int pageSize;
	/**
	 * Replaced by each successful get_user_order reply and handed to OnGetUserOrder.
	 */
	private DataTable dataTable = null;
	private ListUIData<ItemSNSUIData> dataList = null;
	private int u_id = 0;

	public SpaceOrderController(IOrderControllerVisualizer visualizer, int u_id) {
		super(visualizer);
		this.u_id = u_id;
	}

	private IOrderControllerVisualizer getVisualizer() {
		return visualizer == null ? null
				: (IOrderControllerVisualizer) visualizer;

	}

	public interface IOrderControllerVisualizer extends IVisualizer {
		void onCountBack(int count);

		void OnGetUserOrder(DataTable userOrderData);

		void OnGetAllUserOrder(ListUIData<ItemSNSUIData> dataList);

		void onPublished(int result);

		void onUserOrderDeleted(ValueUIData result);

		void onUserOrderUpdated(ValueUIData result);

		void onGetOrderRestTime(int result);

	}

	@Override
	public void init() {

		if (snsuser == null) {
			snsuser = new SnsUser(this);
		}
		// Because the count request is sent here, setPageSize must be called before its reply
		// arrives; pageSize starts at 0.
		snsuser.get_all_user_order_line_number(u_id);
	}

	@Override
	public void uninit() {

	}

	public void setPageSize(int pageSize) {

		this.pageSize = pageSize;
	}

	public void getOrderNews() {
		if (snsuser == null) {

			snsuser = new SnsUser(this);
		}

		// The reply triggers get_user_order with the returned count as the page size, so all
		// orders come back in one request.
		snsuser.get_user_order_line_number(u_id);
	}

	public void getAllOrderNews() {
		if (snsuser == null) {

			snsuser = new SnsUser(this);
		}

		snsuser.get_all_user_order_line_number(u_id);
	}

	public void getContentOfPage(int page_size, int page_index) {
		if (snsuser == null) {

			snsuser = new SnsUser(this);
		}

		// The reply arrives as get_all_user_order and goes to OnGetAllUserOrder.
		snsuser.get_all_user_order(u_id, page_size, page_index);
	}

	public void setOrdersExpired() {
		if (snsuser == null) {

			snsuser = new SnsUser(this);
		}
		snsuser.set_expired_user_order_readed(u_id);
	}

	public void setOrderReaded(int od_id) {
		if (snsuser == null) {

			snsuser = new SnsUser(this);
		}
		snsuser.set_user_order_readed(od_id);
	}

	public void deleteUserOrder(int od_id) {
		if (snsuser == null) {

			snsuser = new SnsUser(this);
		}
		snsuser.delete_user_order(od_id);
	}

	/**
	 * Forwards all order fields to update_user_order; the reply reaches onUserOrderUpdated.
	 */
	public void updateUserOrder(int od_id, String command, String url, String info,
			String time) {

		if (snsuser == null) {

			snsuser = new SnsUser(this);
		}
		snsuser.update_user_order(od_id, command, url, info, time);

	}
	
	 public void getUserOderRestTime(){
		 if (snsuser == null) {

				snsuser = new SnsUser(this);
			}
		snsuser.get_user_order_rest_time(u_id);
	}
	
	 /**
	  * Posts a text-only news item, with resource type "txt" and an empty resource; needs snsuser,
	  * which init creates.
	  */
	 public void publishNews(String content) {
			snsuser.add_news(u_id, content, "txt", "", 0);
		}

		
		/**
		 * Same post, passing hide on to add_news_2.
		 */
		public void _publishNews(String content, int hide) {
			snsuser.add_news_2(u_id, content, "txt", "", 0, hide);
		}


	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {

		String func = result.funcName;

		if (func.equals("get_user_order_line_number")) {
			if(result.getErrorCode()>0){
				System.out.println("DeliveryController get_user_order_line_number result.getErrorMessage() is "+result.getErrorMessage());
			}
			else
			{
				ValueUIData v = new ValueUIData(result.value.toInt());
			// Example: a count of 12 requests 12 orders starting at index 0.
			snsuser.get_user_order(u_id, v.toInt(), 0);											
			}
		}
		if (func.equals("get_user_order")) {
			// This reply's error code is read from result.value, while the count replies read it
			// from result.
			if (result.value.getErrorCode() > 0) {
				System.out.println("OrderController get_user_order result.value.getErrorMessage is "+ result.value.getErrorMessage());
			} else {
				dataTable = result.value.toDataTable();
				getVisualizer().OnGetUserOrder(dataTable);
			}
		}
		if (func.equals("get_all_user_order_line_number")) {
			if(result.getErrorCode()>0){
				System.out.println("DeliveryController get_all_user_order_line_number result.getErrorMessage() is "+result.getErrorMessage());
			}
			else
			{
				ValueUIData v = new ValueUIData(result.value.toInt());
				getVisualizer().onCountBack(v.toInt());
				// With zero orders the count is reported but nothing is fetched; otherwise the
				// page size is min(count, pageSize), so 4 orders with pageSize 10 requests 4.
				if(v.toInt()!=0){
					if (v.toInt() < pageSize) {
						getContentOfPage(v.toInt(), 0);
					} else {
						getContentOfPage(pageSize, 0);
					}
				}
			}
		}
		if (func.equals("get_all_user_order")) {
			if (result.value.getErrorCode() > 0) {
				System.out.println("OrderController get_user_order result.value.getErrorMessage is "+ result.value.getErrorMessage());
			} else {
				dataList = new ListUIData<ItemSNSUIData>(
						ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
				getVisualizer().OnGetAllUserOrder(dataList);
			}
		}

		// Delete and update results are wrapped in ValueUIData; the rest-time result below is
		// passed as a plain int.
		if (func.equals("delete_user_order")) {
			if (result.getErrorCode() > 0) {
				Log.v("abcd",
						"OrderController delete_user_order result.value.getErrorMessage is "
								+ result.value.getErrorMessage());
			} else {
				getVisualizer().onUserOrderDeleted(
						new ValueUIData(result.value.toInt()));
			}
		}
		
       if (func.equals("update_user_order")) {
			if (result.getErrorCode() > 0) {
				Log.v("abcd",
						"OrderController update_user_order result.value.getErrorMessage is "
								+ result.value.getErrorMessage());
			} else {
				getVisualizer().onUserOrderUpdated(
						new ValueUIData(result.value.toInt()));
			}
		}
	if (func.equals("get_user_order_rest_time")) {
			if (result.getErrorCode() > 0) {
				Log.v("abcd",
						"OrderController get_user_order_rest_time result.value.getErrorMessage is "
								+ result.value.getErrorMessage());
			} else {
				
				getVisualizer().onGetOrderRestTime(result.value.toInt());
			}
		}	
        
       // Replies from both publish variants go to onPublished without an error-code check.
       if (func.equals("add_news")||func.equals("add_news_2")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisualizer().onPublished(v.toInt());							
		}
	}

}
