/*
 * Drives the delivery-news screen: public methods send requests to the remote service through a
 * lazily created SnsUser, and onCallbackMainThread routes each reply by its function name to a
 * callback on IDeliveryControllerVisualizer. Listing takes two steps: getAllDeliveryNewsLinenumber
 * asks for a count, and the reply to that request fetches page 0, sized by the smaller of the
 * count and pageSize. Both news-list replies share the isFirstTime flag, so whichever arrives
 * first goes to onInited and later ones go to their own callbacks. setPageSize should be called
 * before any count reply arrives.
 */
package obbetia.ui.sns;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.webservice.Family;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.sns.LineNumber;
import obbetia.webservice.sns.SnsUser;

public class SpaceDeliveryController extends Controller {

	private SnsUser snsuser = null;
	private ListUIData<ItemSNSUIData> dataList = null;
	/**
	 * Cleared by the first news-list reply of either kind; it routes that reply to onInited
	 * instead of onGetDeliveryNews or onGetAllDeliveryNews.
	 */
	private boolean isFirstTime = true;
	private Family family = null;
	private LineNumber n = null;
	private int my_id = 0;
	/**
	 * Remembered by getAllDeliveryNewsLinenumber so the count reply can request the first page
	 * with the same type.
	 */
	private String dn_type = "";
	private int u_id = 0;
	private int newsIndex;
	private int pageSize;
	
	public SpaceDeliveryController(IDeliveryControllerVisualizer visualizer, int u_id) {
		super(visualizer);
		this.u_id = u_id;
	}
	
	private IDeliveryControllerVisualizer getVisualizer(){
		return visualizer == null? null : (IDeliveryControllerVisualizer)visualizer;
	}
	
	public interface IDeliveryControllerVisualizer extends IVisualizer
	{
	void onCountBack(int count);
	
	void onGetDeliveryNews(ListUIData<ItemSNSUIData> dataList);
	
	void onGetAllDeliveryNews(ListUIData<ItemSNSUIData> dataList);
	
	void onCommentedDeliveryNews(int result);
	
	void onCommentGeted(ListUIData<ItemSNSUIData> comments);
	
	void onPublished(int result);
	
	void onGetBdnCommentNumber(int count);
	}

	@Override
	public void init() {
		// Each helper is created once and then reused; methods below that repeat the null check on
		// snsuser also work before init.
		if (snsuser == null) {
			
			snsuser = new SnsUser(this);
		}
		if (family == null) {
			
			family = new Family(this);
		}
		if (n == null){
			n = new LineNumber(this);
		}
	}

	@Override
	public void uninit() {
	
	}
	
	public void setMyId(int my_id){
		this.my_id = my_id;
	}
	public void setPageSize(int pageSize){
		this.pageSize = pageSize;
	}

	public void getDeliveryNews(String type)
	{ 
		if (snsuser == null) {
			
			snsuser = new SnsUser(this);
		}
		snsuser.get_delivery_news(u_id,type);		
	}
	public void setDeliveryReaded(int dn_id)
	{ 
		if (snsuser == null) {
			
			snsuser = new SnsUser(this);
		}
		snsuser.set_delivery_news_readed(dn_id);		
	}
	
	public void getContentOfPage(String dn_type,int page_size, int page_index) {
		if (snsuser == null) {
			
			snsuser = new SnsUser(this);
		}
		

		snsuser.get_all_delivery_news(u_id, dn_type, page_size, page_index);
	}
	
	public void getAllDeliveryNewsLinenumber(String dn_type)
	{
		if (snsuser == null) {
			
			snsuser = new SnsUser(this);
		}
		this.dn_type = dn_type;
		snsuser.get_all_delivery_news_line_number(u_id,dn_type);
	}
	
	
	/**
	 * Sends the given u_id, not the controller's own; needs init first, since snsuser is not
	 * created here.
	 */
	public void commentDeliveryNews(int u_id, int bdn_id, String content){
		snsuser.add_bdn_comment(u_id, bdn_id, content);		
	}
	
	public void getBdnCommentLineNumber(int bdn_id)
	{
		snsuser.get_bdn_comment_line_number(bdn_id);
	}
	
	public void getCommentation(int bdn_id,int page_size)
	{
		// Always asks for comment page 0.
		snsuser.get_bdn_comment(bdn_id, page_size, 0);
	}
	public void set_alldelivery_readed(int u_id)
	{
		if (snsuser == null) {
			
			snsuser = new SnsUser(this);
		}
		snsuser.set_all_delivery_news_readed(u_id);
	}
	
	public void publishNews(String content, String res_type, String res)
	{
		snsuser.add_news(u_id, content, res_type,res,0);
	}
	
	/**
	 * Same as publishNews, but also passes hide to the add_news_2 call.
	 */
	public void _publishNews(String content, String res_type, String res, int hide)
	{
		snsuser.add_news_2(u_id, content, res_type,res,0,hide);
	}
	
	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		
		String func = result.funcName;
		if (func.equals("get_delivery_news")) {
			dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			if (isFirstTime) {
				getVisualizer().onInited(dataList);
				isFirstTime = false;
			}
			else
				{getVisualizer().onGetDeliveryNews(dataList);
				}
		}
		if (func.equals("get_all_delivery_news")) {
			// When the error code is above zero, the reply is only printed and no visualizer
			// callback fires.
			if(result.getErrorCode()>0){
				System.out.println("get_all_delivery_news result.getErrorMessage() is "+result.getErrorMessage());
			}
			else{
				dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
				if (isFirstTime) {
					getVisualizer().onInited(dataList);
					isFirstTime = false;
				}
				else
					{getVisualizer().onGetAllDeliveryNews(dataList);
					}
			}
			
		}		
		if (func.equals("get_all_delivery_news_line_number")) {
			if(result.getErrorCode()>0){
				System.out.println("get_all_delivery_news_line_number result.getErrorMessage() is "+result.getErrorMessage());
			}
			else
			{
				// Example: a count of 3 with pageSize 10 requests 3 items, and a count of 25
				// requests 10; a count of 0 fetches nothing but is still reported.
				ValueUIData v = new ValueUIData(result.value.toInt());
				getVisualizer().onCountBack(v.toInt());
				if (v.toInt() != 0)
					{
				      if(v.toInt()<pageSize){
						 getContentOfPage(dn_type, v.toInt(), 0);
					}
					else 
					{
						getContentOfPage(dn_type, pageSize, 0);
					}}						
			}
		}
		if (func.equals("add_bdn_comment")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisualizer().onCommentedDeliveryNews(v.toInt());							
		}
		if (func.equals("get_bdn_comment")) {
			// Local list, so the dataList field keeps the last news list rather than the comments.
			ListUIData<ItemSNSUIData> dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			getVisualizer().onCommentGeted(dataList);							
		}
		if (func.equals("get_bdn_comment_line_number")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisualizer().onGetBdnCommentNumber(v.toInt());							
		}
		
		// Both publish variants report their integer result through the same onPublished callback.
		if (func.equals("add_news")||func.equals("add_news_2")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisualizer().onPublished(v.toInt());							
		}
	}

}
