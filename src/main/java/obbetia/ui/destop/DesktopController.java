/*
 * Loads a user's desktop apps from the remote DestopApp service and reports the results to an
 * IDesktopVisualizer. init() creates the service, registers this controller as its async listener
 * and asks for the app count. onCallbackMainThread dispatches each reply by function name: a count
 * reply starts the first page fetch, and insert or delete replies fetch the page stored by
 * insertApp or deleteApp again. Folder contents follow the same count-then-page path, but only
 * after setFolderId has set an id other than -1. Every request method except the folder ones needs
 * init() first, because desktop stays null until then.
 */
package obbetia.ui.destop;

import obbetia.ui.Controller;
import obbetia.ui.IVisualizer;
import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.destop.DestopApp;

public class DesktopController extends Controller {
	private int u_id = 0;
	private String platform = "";
	
	public DesktopController(IVisualizer visualizer, int u_id, String platform) {
		super(visualizer);
		this.u_id = u_id;
		this.platform = platform;
	}
	
	/**
	 * The cast assumes the visualizer given to the constructor implements IDesktopVisualizer; any
	 * other implementation throws ClassCastException here.
	 */
	private IDesktopVisualizer getVisulalizer() {
		return (visualizer == null ? null : (IDesktopVisualizer)visualizer);
	}
	
	/**
	 * Caps the size of the first page and is the page size for every refetch; it stays 0 until
	 * setPageSize is called.
	 */
	private int pageSize = 0;
	public void setPageSize( int page_size )
	{
		this.pageSize = page_size;
	}
	
	private DestopApp desktop = null;
	private ListUIData<ItemDestopUIData> appList = null;
	
	@Override
	public void init() {

			desktop = new DestopApp();
			desktop.setAsyncCallbackListener(this);	
			desktop.get_destop_app_line_number_2(u_id, platform);
	
	}
	
	/**
	 * Only the first get_destop_app_2 reply goes to onInited; every later page goes to
	 * onContentGeted.
	 */
	private boolean isFirstTime = true;
	public void getContentOfPage(int page_size, int page_index)
	{
		desktop.get_destop_app_2(u_id, platform, page_size, page_index);
	}
	
	/**
	 * The page fetched again once an app is inserted or deleted.
	 */
	private int pageIndex = 0;
	/**
	 * The add_destop_app reply reloads page pageIndex with pageSize items.
	 */
	public void insertApp(int ap_id, int pageIndex)
	{
		this.pageIndex = pageIndex;
		desktop.add_destop_app(u_id, ap_id);
	}

	public void deleteApp(int ap_id, int pageIndex)
	{
		this.pageIndex = pageIndex;
		desktop.delete_destop_app(u_id, ap_id);
	}

	/**
	 * -1 means no folder is selected, and both folder requests are skipped while it holds that
	 * value.
	 */
	private int folder_id = -1;
	
	public void setFolderId(int folder_id)
	{
		this.folder_id = folder_id;
	}
	
	public void getFolderAppCount()
	{
		if(desktop != null && this.folder_id != -1)
			desktop.get_destop_folder_app_line_number_2(u_id, this.folder_id, platform);
	}
	
	public void getFolderApp( int page_size, int page_index)
	{
		if(desktop != null && this.folder_id != -1)
			desktop.get_destop_folder_app_2(u_id, this.folder_id, platform, page_size, page_index);
	}
	
	@Override
	public void uninit() {
		
	}

	@Override
	public void onCallbackMainThread(RemoteClient.CallResult result) {
		if (result.funcName.equals("get_destop_app_line_number_2")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onCountBack(v.toInt());
			// The first page never asks for more items than exist: a count of 7 with pageSize 20
			// fetches 7 items from page 0, and a count of 50 fetches 20. A count of 0 is still
			// reported but fetches nothing.
			if (v.toInt() > 0) {
				if(v.toInt() < pageSize)
					getContentOfPage(v.toInt(), 0);
				else
					getContentOfPage(pageSize, 0);
			}
		}
		
		if (result.funcName.equals("get_destop_app_2")) {
			appList = new ListUIData<ItemDestopUIData>(ItemDestopUIData.EmtpyItemToClone).importDataFrom(result);
			
			if (this.isFirstTime) {
				getVisulalizer().onInited(appList);
				this.isFirstTime = false;
			} else {
				getVisulalizer().onContentGeted(appList);
			}
		}
		
		// The refetch uses pageSize rather than the count, so the reloaded page may be shorter
		// than a full page.
		if (result.funcName.equals("add_destop_app")) {
			getVisulalizer().onAppInserted();
			getContentOfPage(pageSize, pageIndex);
		}

		if (result.funcName.equals("delete_destop_app")) {
			getVisulalizer().onAppDeleted();
			getContentOfPage(pageSize, pageIndex);
		}

		if (result.funcName.equals("get_destop_folder_app_line_number_2")) {
			ValueUIData v = new ValueUIData(result.value.toInt());
			getVisulalizer().onFolderAppCountBack(v.toInt());
			// Same rule as the desktop count: the fetch size is the smaller of the count and
			// pageSize, starting at page 0.
			if (v.toInt() > 0)
				if(v.toInt() < pageSize)
					getFolderApp(v.toInt(), 0);
				else
					getFolderApp(pageSize, 0);
		}
		
		if (result.funcName.equals("get_destop_folder_app_2")) {
			appList = new ListUIData<ItemDestopUIData>(ItemDestopUIData.EmtpyItemToClone).importDataFrom(result);
			getVisulalizer().onFolderAppGeted(appList);
		}
	}
	
	public interface IDesktopVisualizer extends IVisualizer {
		void onCountBack(int count);
		void onContentGeted(ListUIData<ItemDestopUIData> apps);
		void onFolderAppCountBack(int count);
		void onFolderAppGeted(ListUIData<ItemDestopUIData> apps);
		void onAppInserted();
		void onAppDeleted();
	}
}
