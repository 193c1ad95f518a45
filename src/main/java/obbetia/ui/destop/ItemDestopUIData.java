/*
 * Holds one desktop app row as public fields. The static block registers this class's fields with
 * DataTable by name, and then builds EmtpyItemToClone, the template passed to ListUIData when
 * replies are imported.
 */
package obbetia.ui.destop;

import android.graphics.drawable.Drawable;

import java.util.Date;

import obbetia.ui.ItemUIData;
import obbetia.webservice.DataTable;

public class ItemDestopUIData extends ItemUIData {
	public int u_id = 0;
	public String ap_name = "";
	public String ap_icon = "";
	public String ap_package = "";
	public int ap_id = 0;
	public int dt_use_times = 0;
	public Date dt_created_date = null;
	public String ap_introduction = "";
	public String ap_mainactclass = "";
	public String ap_open_para = "";
	public String vs_note = "";
	public Drawable icon;
	public int cg_id = 0;
	public int dt_bg_res = 0;
	
	public static ItemDestopUIData EmtpyItemToClone;
	static{
		// Registration runs once, when the class first loads, before the template item is created.
		DataTable.addClassFields("obbetia.ui.destop.ItemDestopUIData");
		EmtpyItemToClone = new ItemDestopUIData();
	}
}
