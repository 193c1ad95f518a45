/*
 * One record for display, with public fields named after family, user and em_ columns, holding
 * zero, empty strings or null until DataTable.transferRowToItem fills them. Subclasses add
 * columns, and clone supplies the copies that ListUIData fills row by row.
 */
package obbetia.ui;

import java.util.Date;

import obbetia.webservice.DataTable;

public class ItemUIData extends UIData implements Cloneable {
	//家庭表字段
		public int f_id = 0;
		public String f_nickname = "";
		public String f_password = "";
		public String f_icon="";
		public String f_mac_guid = "";
		public String f_address = "";
		public Date f_created_date=null;
		public int f_star= 0;

		//用户表字段
		public int u_id = 0;
		public String u_name = "";
		public String u_password="";
		public String u_nickname="";
		public String u_icon = "";
		public Date u_birthday=null;
		public int u_sex = 0;
		public String u_realname = "";
		public Date u_created_date=null;
		public int u_auto_login = 0;
		
		public String em_name = "";
		public String em_res="";
		public int em_id = 0;
		
	public ItemUIData(){
		type = UIDataType.Item;
	}
	public ItemUIData(DataTable dt){
		this();
		// Copies only row 0 of the table into this item.
		dt.transferRowToItem(0, this);
	} 
	
	@Override
	public Object clone(){
		Object o = null;	
		try {
			// Object.clone makes a shallow copy, so the Date fields are shared between copies;
			// because the class is Cloneable, the catch does not fire, and o would stay null only
			// if it did.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	
}
