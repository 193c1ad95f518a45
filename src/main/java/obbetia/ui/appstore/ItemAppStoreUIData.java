/*
 * An ItemUIData with app, category, introduction and version columns added, plus a shared empty
 * instance that ListUIData clones once per row.
 */
package obbetia.ui.appstore;

import obbetia.ui.ItemUIData;
import obbetia.webservice.DataTable;

public class ItemAppStoreUIData extends ItemUIData {
	
	//应用表字段
	public int ap_id = 0;
	public String ap_name="";
	public String ap_package="";
	public int ap_icon=0;
	public String ap_developer="";
	public int ap_download_times=0;
	
	//应用分类
	public int cg_id=0;
	
	//应用说明字段
	public String ap_inroduction="";
	public String ap_open_para ="";
	
	//应用版本更新
	public int vs_id = 0;
	public int vs_code = 0;
	public String vs_name = "";
	public int vs_res = 0;
	public String vs_cover = "";
	public int vs_filesize = 0;
	public int vs_minsdkversion = 0;
	public String vs_note="";
	
	static {
		// Runs when the class initializes, before EmtpyItemToClone is built, as static
		// initializers run in order; the string is this class's full name and must follow it if
		// the class is renamed or moved.
		DataTable.addClassFields("obbetia.ui.appstore.ItemAppStoreUIData");
	}
	/**
	 * Shared template; callers clone it and fill the copies, never this instance.
	 */
	public static ItemAppStoreUIData EmtpyItemToClone = new ItemAppStoreUIData();
	 
}
