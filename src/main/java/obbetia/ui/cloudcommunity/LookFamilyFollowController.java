/*
 * Shows the follow list of family f_id page by page, and adds follows for the family given at
 * construction. init asks for the follow count; its reply reports the count and fetches page 0,
 * which goes to onInited, while later pages from getContentOfPage go to onNextPage. setInfo must
 * be called before init, since init sends f_id.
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

public class LookFamilyFollowController extends Controller{

	private int page_size=0;
	private SnsUser snsUser = null;
	private LineNumber n = null;
	private ListUIData<ItemSNSUIData> dataList = null;
	
	/**
	 * Never reset, so only the first follow-list reply this controller receives reaches onInited.
	 */
	private boolean isFirstTime = true; 
	private int f_id = 0;
	private int familyId=0;
	
	public LookFamilyFollowController(IVisualizer visualizer, int familyId,int page_size) {
		super(visualizer);
		this.page_size = page_size;
		this.familyId = familyId;
	}
	
	private ILookFamilyFollowVisualizer getVisulalizer(){
		return  (visualizer == null ? null : (ILookFamilyFollowVisualizer)visualizer);
	}
	
	@Override
	public void init() {
		if(snsUser == null ) 
			snsUser = new SnsUser(this);  
		if(n==null)
			n = new LineNumber(this);
		// Sends the f_id set by setInfo, or 0 if setInfo was never called.
		n.get_family_follow_line_number(f_id, "");
	}

	@Override
	public void uninit() {
		
	}
	
	public void getContentOfPage(int page_size, int page_index){
		snsUser.get_family_follow(f_id, "", page_size, page_index);
	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		String func = result.funcName;
		// No error check: every reply is dispatched by funcName alone.
		if(func.equals("get_family_follow")){
			dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
			if(isFirstTime){
				getVisulalizer().onInited(dataList);
				isFirstTime = false;
			}
			else{
				getVisulalizer().onNextPage(dataList);
			}
			
		}
		if(func.equals("get_family_follow_line_number")){
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onPageCount(v.toInt());
			// The first page holds the smaller of the count and page_size: a count of 3 with
			// page_size 10 asks for 3 rows of page 0, and a count of 25 asks for 10.
			if(v.toInt() < page_size )
				getContentOfPage(v.toInt(), 0);
			else
				getContentOfPage(page_size, 0);
		}
		
		//关注家庭之后
		if(func.equals("add_family_follow")){
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onAddFollow(v.toInt());
		}
		
	}
	public interface ILookFamilyFollowVisualizer extends IVisualizer{
		public void onNextPage(ListUIData<ItemSNSUIData> dataList);
		public void onPageCount(int pageCount);
		public void onAddFollow(int result);
	}
	
	public void setInfo(int f_id){		
		this.f_id=f_id;
	}
	
	public void addFollow(int followee_id){
		snsUser.add_family_follow(familyId, followee_id);
	}
	

}
