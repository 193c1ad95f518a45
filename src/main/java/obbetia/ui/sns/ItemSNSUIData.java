/*
 * Holds one row of remote data as a flat set of public fields grouped by name prefix, so one item
 * type serves every list that the controllers in this package build. The static initializer
 * registers the class with DataTable and then creates EmtpyItemToClone, which those controllers
 * pass to each ListUIData they construct. Fields such as u_id and u_name that the controllers read
 * are not declared here; they come from ItemUIData.
 */
package obbetia.ui.sns;

import java.util.Date;

import obbetia.ui.ItemUIData;
import obbetia.webservice.DataTable;

public final class ItemSNSUIData extends ItemUIData{
	/**---------------------------------------------------------------------
	 * member static 
	 ---------------------------------------------------------------------*/  
	public static ItemSNSUIData EmtpyItemToClone;

    /**
     * Integer fields start at 0, so an item whose field was never assigned reads 0. Flag-like
     * fields such as nw_hide and already_collect are ints rather than booleans.
     */
    public int nw_id  = 0;

    public String nw_content  = "";

    public String nw_res_type  = "";

    public String nw_res  = "";

    public int nw_forwarded_count  = 0;

    public int nw_collected_count  = 0;

    public int nw_commented_count  = 0;

    public int original_nw_id  = 0;

    public int original_nw_forwarded_count  = 0;

    /**
     * Date fields default to null rather than to a placeholder date, so code reading them has to
     * handle null.
     */
    public Date nw_created_date  = null;

    public int nw_exist_thumbnail  = 0;

    public int already_collect  = 0;

    public int nw_hide  = 0;

    public int cm_id  = 0;

    public String cm_content  = "";

    public Date cm_created_date  = null;

    public int cm_is_new  = 0;

    public int cm_u_id  = 0;

    public String cm_u_nickname  = "";

    public String cm_u_icon  = "";

    public int rs_id  = 0;

    public String rs_origin  = "";

    public String rs_large  = "";

    public String rs_middle  = "";

    public String rs_small  = "";

    public String ff_group  = "";

    public int already_follow  = 0;

    public int gr_id  = 0;

    public String gr_name  = "";

    public Date gr_created_date  = null;

    public int permission  = 0;

    public int sf_follow_count  = 0;

    public int sf_followed_count  = 0;

    public int su_publish_count  = 0;

    public int su_comment_count  = 0;

    public int su_commented_count  = 0;

    public int su_forward_count  = 0;

    public int su_forwarded_count  = 0;

    public int su_collect_count  = 0;

    public int su_collected_count  = 0;

    public int su_total_news_count  = 0;

    public int su_total_family_news_count  = 0;

    public int dn_id  = 0;

    public String dn_content  = "";

    public String dn_res_type  = "";

    public String dn_res  = "";

    public int delivery_u_id  = 0;

    public String delivery_u_nickname  = "";

    public String delivery_u_icon  = "";

    public Date dn_created_date  = null;

    public int dn_exist_thumbnail  = 0;

    public Date dn_expired_date  = null;

    public String delivery_f_nickname  = "";

    public int direct_play  = 0;

    public String dn_type  = "";

    public int od_id  = 0;

    public String od_command  = "";

    public String od_url  = "";

    public String od_info  = "";

    public String od_time  = "";

    public Date od_created_date  = null;

    public String target_u_nickname  = "";

    public String target_u_icon  = "";

    public String target_f_nickname  = "";

    public int bdn_id  = 0;

    public int bdn_commented_count  = 0;

    public int bc_id  = 0;

    public String bc_content  = "";

    public Date bc_created_date  = null;


    // Register the fields before creating the empty template item
    static  
	{
		// The literal is this class's own qualified name, so it has to change with any rename or
		// package move.
		DataTable.addClassFields("obbetia.ui.sns.ItemSNSUIData");
		// The field is public and not final, so any reassignment changes the instance that the
		// controllers hand to every ListUIData created afterwards.
		EmtpyItemToClone = new ItemSNSUIData();
	}
}
