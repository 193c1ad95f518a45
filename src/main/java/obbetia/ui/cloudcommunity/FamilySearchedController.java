/*
 * Runs family searches for a view implementing IFamilySearchedVisualizer, and adds follows for the
 * family given at construction. A field search first asks the server for a count; the count reply
 * then fetches a page with the stored text, page size and index, and later pages come from
 * getContentOfPage. onCallbackMainThread dispatches each reply by function name, sending a
 * search's first page to its own callback and every later page to onNextPage. init must run before
 * any request, as it creates the remote clients.
 */
package obbetia.ui.cloudcommunity;

import android.util.Log;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.ui.sns.ItemSNSUIData;
import obbetia.webservice.Family;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.sns.SnsUser;

public class FamilySearchedController extends Controller{

	/**
	 * Replaced by every list reply.
	 */
	private ListUIData<ItemSNSUIData> dataList = null;
	private Family family = null;
	private SnsUser snsUser = null;
	private int familyId = 0;
	/**
	 * Size of the first page fetched after a count reply; getContentOfPage takes its own size
	 * instead.
	 */
	private int page_size = 0;
	private int page_index;
	
	/**
	 * Set by searchByNicknameAndRegion and cleared by the first page reply that follows.
	 */
	private boolean isFirstTime = true;   
	/**
	 * 1 nickname, 2 address, 3 real name; any other value makes searches send nothing.
	 */
	private int whichId = 1;  //默认为昵称
	private String searcheInfo = "";
	
	public FamilySearchedController(IVisualizer visualizer, int fId,int page_size) {
		super(visualizer);
		this.familyId = fId;
		this.page_size = page_size;
	}
	
	private IFamilySearchedVisualizer getVisulalizer(){
		// The view must implement IFamilySearchedVisualizer, or this cast throws
		// ClassCastException.
		return  (visualizer == null ? null : (IFamilySearchedVisualizer)visualizer);
	}

	@Override
	public void init() {
		if(snsUser == null ) 
			snsUser = new SnsUser(this);
		if(family==null )
			family = new Family(this);
	}
	
	public void searchByName(String u_name){
		// Goes straight to the list request, with no count, and leaves isFirstTime untouched.
		family.search_family_by_name(u_name);
	}
	
	public void searchByNicknameAndRegion(String searcheInfo,int whichId,int page_index){
		this.whichId = whichId;
		this.searcheInfo = searcheInfo;
		this.page_index = page_index;
		// Reset so the first page of this new search is reported as a search result, not as a next
		// page.
		isFirstTime = true;
		// Example: whichId 2 with "abc" sends search_family_by_address_line_number("abc"); its
		// reply then fetches page page_index of size page_size.
		if(whichId == 1)
			family.search_family_by_nickname_line_number(searcheInfo);
		else if(whichId == 2)
			family.search_family_by_address_line_number(searcheInfo);
		else if(whichId == 3)
			family.search_family_by_realname_line_number(searcheInfo);
	}

	@Override
	public void uninit() {
			
	}
	public void getContentOfPage(int page_size,int page_index){
		// Reuses the text and field of the last searchByNicknameAndRegion; before any such call
		// the text is empty and the field is nickname.
		if(whichId == 1)
			family.search_family_by_nickname(searcheInfo, page_size, page_index);
		else if(whichId == 2)
			family.search_family_by_address(searcheInfo, page_size, page_index);
		else if(whichId == 3)
			family.search_family_by_realname(searcheInfo, page_size, page_index);
	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		String func = result.funcName;
		// A positive error code reaches only onError; nothing else in that reply is handled.
		if(result.getErrorCode() > 0 ){
			getVisulalizer().onError(result.getErrorMessage());
		}else{
			if(func.equals("search_family_by_name")){
				dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
				getVisulalizer().onSearchByName(dataList);  
			}
			if(func.equals("search_family_by_nickname")){
				dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
				// The first page of each search reports as a search; later pages go to onNextPage.
				if(isFirstTime){
					getVisulalizer().onSearchByNickname(dataList);
					isFirstTime = false;
				}else{
					getVisulalizer().onNextPage(dataList);
				}
			}
			if(func.equals("search_family_by_address")){
				dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
				// Example: after a count reply, the first address page goes to onSearchByRegion
				// and clears the flag; getContentOfPage(10, 1) then brings a reply that goes to
				// onNextPage.
				if(isFirstTime){
					getVisulalizer().onSearchByRegion(dataList);
					isFirstTime = false;
				}else{
					getVisulalizer().onNextPage(dataList);
				}
			}
			if(func.equals("search_family_by_realname")){
				dataList = new ListUIData<ItemSNSUIData>(ItemSNSUIData.EmtpyItemToClone).importDataFrom(result);
				if(isFirstTime){
					getVisulalizer().onSearchByRealName(dataList);
					isFirstTime = false;
				}else{
					getVisulalizer().onNextPage(dataList);
				}
			}
						
			// The count goes to the view first, then the stored page is requested, so the list
			// arrives in a second callback.
			if(func.equals("search_family_by_nickname_line_number")){
				Log.v("abcd", "by_nickname_line_number result.value is"+result.value.toString());
				// Wrapping and unwrapping leaves the int unchanged, since an int boxes to Integer,
				// the one class ValueUIData.toInt accepts.
				ValueUIData v1 = new ValueUIData(result.value.toInt());
				getVisulalizer().onNicknamePageCount(v1.toInt());
				family.search_family_by_nickname(searcheInfo, page_size, page_index);
				
			}
			if(func.equals("search_family_by_address_line_number")){
				Log.v("abcd", "by_address_line_numbe result.value is"+result.value.toString());
				ValueUIData v1 = new ValueUIData(result.value.toInt());
				getVisulalizer().onRegionPageCount(v1.toInt());
				family.search_family_by_address(searcheInfo, page_size, page_index);
			}
			
			if(func.equals("search_family_by_realname_line_number")){
				Log.v("abcd", "search_family_by_realname_line_number result.value is"+result.value.toString());
				ValueUIData v1 = new ValueUIData(result.value.toInt());
				getVisulalizer().onRealnamePageCount(v1.toInt());
				family.search_family_by_realname(searcheInfo, page_size, page_index);
			}
			
			if(func.equals("add_family_follow")){
				ValueUIData v = new ValueUIData(result.value.toInt());
				// The server's int result for the follow is passed to the view as it is.
				getVisulalizer().onAddFollow(v.toInt());
			}
		}
	}
	/**
	 * View callbacks, one per reply kind, plus onError for replies with an error code.
	 */
	public interface IFamilySearchedVisualizer extends IVisualizer{
		public void onError(String errorMessage); 
		public void onSearchByName(ListUIData<ItemSNSUIData> dataList); 
		public void onSearchByNickname(ListUIData<ItemSNSUIData> dataList);
		public void onSearchByRegion(ListUIData<ItemSNSUIData> dataList);
		public void onSearchByRealName(ListUIData<ItemSNSUIData> dataList);
		public void onNicknamePageCount(int pageCount);
		public void onRegionPageCount(int pageCount);
		public void onRealnamePageCount(int pageCount);
		public void onNextPage(ListUIData<ItemSNSUIData> dataList);
		public void onAddFollow(int result);
	}
	
	public void addFollow(int followee_id){
		// The family from the constructor is the follower; the reply comes back as
		// add_family_follow.
		snsUser.add_family_follow(familyId, followee_id);
	}
	

}
