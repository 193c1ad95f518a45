/*
 * Wraps a set of remote social-network functions as typed Java methods, each calling the inherited
 * callFunc with a fixed function name and its arguments in declared order, then converting the
 * reply with toInt or toDataTable. Both constructors give the RemoteClient base the same service
 * address, so every call goes to one endpoint. Listing calls take page_size and page_index, and
 * several have a companion *_line_number method that takes the same filter without paging. The
 * only local logic is the array overload of get_delivery_news, which joins types into one comma
 * list. main logs in, makes one delivery call and logs out.
 */
package obbetia.webservice.sns;

import obbetia.webservice.DataTable;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.User;

/**
 * Declares no fields of its own, so any connection state the calls share lives in the RemoteClient
 * base.
 */
public class SnsUser extends RemoteClient{
	
	/********************************************************************************************************
	 *
	 * CONSTRUCTORS
	 *
	 ********************************************************************************************************/
	public  SnsUser(){
		// Passes null as the callback listener; the address must match the one in the listener
		// constructor so both forms reach the same service.
		super("http://obbetia.com/sns/sns_user", null);
	}
	
	public SnsUser(RemoteClient.IAsyncCallbackListener iListener){
		// Uses the same address as the no-argument constructor and hands the caller's listener to
		// the base class.
		super("http://obbetia.com/sns/sns_user", iListener);
	}
	
	/********************************************************************************************************
	 *
	 * COMMENT
	 *
	 ********************************************************************************************************/
	public int add_comment(int u_id, int nw_id, String content){
		// Arguments are positional: callFunc gets user id, news id, then content, so reordering
		// the parameters here changes what the remote function receives.
		return callFunc("add_comment", u_id, nw_id, content).toInt();
	}
	
	public int add_comment_2(int u_id, int target_u_id, int nw_id, String content){
		// Differs from add_comment only by target_u_id, sent second, between the commenting user
		// and the news id.
		return callFunc("add_comment_2", u_id, target_u_id, nw_id, content).toInt();
	}
	
	public DataTable get_comment(int nw_id, int page_size, int page_index){
		// page_size and page_index are forwarded unchanged with no range check, so zero or
		// negative values reach the remote side as given.
		return callFunc("get_comment", nw_id, page_size, page_index).toDataTable();
	}
	
	public int update_comment(int cm_id){
		// Only the comment id is sent; no new content travels with this call.
		return callFunc("update_comment", cm_id).toInt();
	}
	
	public DataTable get_new_comment(int nw_id, int page_size, int page_index){
		// Takes the same three arguments in the same order as get_comment; only the remote
		// function name differs.
		return callFunc("get_new_comment", nw_id, page_size, page_index).toDataTable();
	}
	
	public DataTable get_all_comment(int u_id, int page_size, int page_index){
		// Keyed by user id, whereas get_comment and get_new_comment both take a news id first.
		return callFunc("get_all_comment", u_id, page_size, page_index).toDataTable();
	}
	public int delete_comment(int u_cm_id){
		return callFunc("delete_comment", u_cm_id).toInt();
	}
	
	/********************************************************************************************************
	 *
	 * NEWS
	 *
	 ********************************************************************************************************/
	public int add_news(int user_id, String content, String res_type, String res, int exist_thumbnail){
		// exist_thumbnail is an int flag sent fifth, after the resource type and the resource
		// string.
		return callFunc("add_news", user_id, content, res_type, res, exist_thumbnail).toInt();
	}
	
	public int add_news_2(int user_id, String content, String res_type, String res, int exist_thumbnail, int hide){
		// Sends the same five arguments as add_news in the same order, with hide appended last.
		return callFunc("add_news_2", user_id, content, res_type, res, exist_thumbnail,hide).toInt();
	}
	
	public int add_news_collection(int user_id,int news_id){
		return callFunc("add_news_collection", user_id, news_id).toInt();
	}
	
	public int delete_news(int nw_id){
		return callFunc("delete_news", nw_id).toInt();
	}
	
	public int hide_news(int nw_id,int hide){
		// hide is forwarded as a plain int; no check on its value is made here.
		return callFunc("hide_news",nw_id,hide).toInt();
	}
	
	public DataTable get_news_collection(int user_id,String type,int page_size,int page_index){
		// type is a String filter sent between the user id and the paging pair.
		return callFunc("get_news_collection", user_id, type, page_size, page_index).toDataTable();
	}
	
	public int delete_news_collection(int u_id,int nw_id){
		return callFunc("delete_news_collection",u_id,nw_id).toInt();
	}
	
	public DataTable get_news(int u_id, String group, String res_type, int page_size, int page_index){
		// group and res_type are Strings passed straight through, so a null is handed to callFunc
		// as is.
		return callFunc("get_news", u_id, group, res_type, page_size, page_index).toDataTable();
	}
	
	public DataTable get_family_news(int u_id, String res_type, int page_size, int page_index){
		return callFunc("get_family_news", u_id, res_type, page_size, page_index).toDataTable();
	}
	
	public DataTable get_user_news(int u_id, String res_type, int page_size, int page_index){
		return callFunc("get_user_news", u_id, res_type, page_size, page_index).toDataTable();
	}
	
	public DataTable get_user_news_with_comment(int u_id, String res_type, int page_size, int page_index){
		// Takes the same arguments as get_user_news; only the remote function name differs.
		return callFunc("get_user_news_with_comment", u_id, res_type, page_size, page_index).toDataTable();
	}
	
	public DataTable get_specify_news(int nw_id){
		// A lookup by a single news id, still returned as a DataTable rather than as one row.
		return callFunc("get_specify_news", nw_id).toDataTable();
	}
	
	public DataTable push_news(String res_type, int page_size){
		// Takes a page size but no page index, unlike the other listing calls.
		return callFunc("push_news", res_type, page_size).toDataTable();
	}
	
	public DataTable get_news_with_comment(int u_id, String group, String res_type, int page_size, int page_index){
		// Same argument list and order as get_news, sent to a differently named remote function.
		return callFunc("get_news_with_comment", u_id, group, res_type, page_size, page_index).toDataTable();
	}
	
	public DataTable get_all_news(String type, int page_size, int page_index){
		return callFunc("get_all_news", type, page_size, page_index).toDataTable();
	}
	
	public DataTable get_new_cm_news(int u_id, int page_size, int page_index){
		return callFunc("get_new_cm_news", u_id, page_size, page_index).toDataTable();
	}
	
	public DataTable get_hot_news(String type, int page_size, int page_index){
		return callFunc("get_hot_news", type, page_size, page_index).toDataTable();
	}
	
	public int get_hot_news_line_number(String type){
		// Count companion to get_hot_news: same type filter, no paging arguments, reply read as an
		// int.
		return callFunc("get_hot_news_line_number", type).toInt();
	}
	
	/********************************************************************************************************
	 *
	 * FOLLOW
	 *
	 ********************************************************************************************************/
	public int add_family_follow(int follower_id,int followee_id){
		// Order is follower then followee; swapping the arguments swaps which id is sent in each
		// role.
		return callFunc("add_family_follow", follower_id, followee_id).toInt();
	}
	
	public int delete_family_follow(int follower_id,int followee_id){
		// Uses the same follower, followee order as add_family_follow, so the two calls must be
		// given ids in matching order to name the same pair.
		return callFunc("delete_family_follow", follower_id, followee_id).toInt();
	}
	
	public DataTable get_family_follow(int f_id, String group, int page_size, int page_index){
		return callFunc("get_family_follow", f_id, group, page_size, page_index).toDataTable();
	}
	
	public int update_family_follow(int follower_id,int followee_id,String group,int readed){
		// All four values are sent on every call, follower, followee, group, readed, so a caller
		// changing one field must still supply the others.
		return callFunc("update_family_follow", follower_id, followee_id, group, readed).toInt();
	}
	
	public DataTable get_family_followed(int f_id, int page_size, int page_index){
		return callFunc("get_family_followed", f_id, page_size, page_index).toDataTable();
	}
	
	public DataTable get_new_family_followed(int f_id, int page_size, int page_index){
		return callFunc("get_new_family_followed", f_id, page_size, page_index).toDataTable();
	}
	
	public DataTable get_mutual_family_follow(int f_id, int page_size, int page_index){
		return callFunc("get_mutual_family_follow", f_id, page_size, page_index).toDataTable();
	}
	
	public DataTable get_mutual_follow_user(int f_id, int page_size, int page_index){
		return callFunc("get_mutual_follow_user", f_id, page_size, page_index).toDataTable();
	}
	
	public int get_mutual_follow_user_line_number(int f_id){
		// Count companion to get_mutual_follow_user, taking the same id without paging.
		return callFunc("get_mutual_follow_user_line_number", f_id).toInt();
	}
	
	public DataTable get_delivery_user(int f_id, int page_size, int page_index){
		return callFunc("get_delivery_user", f_id, page_size, page_index).toDataTable();
	}
	
	public int get_delivery_user_line_number(int f_id){
		// Count companion to get_delivery_user, taking the same id without paging.
		return callFunc("get_delivery_user_line_number", f_id).toInt();
	}
	
	/********************************************************************************************************
	 *
	 * GROUP
	 *
	 ********************************************************************************************************/
	public int add_group(String gr_name,int u_id){
		// The name comes before the user id here, while delete_group takes the group id and then
		// the user id.
		return callFunc("add_group", gr_name, u_id).toInt();
	}
	
	public DataTable get_group(int gr_id){
		return callFunc("get_group", gr_id).toDataTable();
	}
	
	public int delete_group(int gr_id,int u_id){
		return callFunc("delete_group", gr_id, u_id).toInt();
	}
	
	/********************************************************************************************************
	 *
	 * FORWARD
	 *
	 ********************************************************************************************************/
	public int add_forward(int u_id,int nw_id, String content){
		return callFunc("add_forward", u_id, nw_id, content).toInt();
	}
	
	public int add_forward_2(int u_id,int nw_id,String content,int hide){
		// Same three arguments as add_forward, with hide appended last.
		return callFunc("add_forward_2", u_id, nw_id, content, hide).toInt();
	}
	
	/********************************************************************************************************
	 *
	 * GROUP USER
	 *
	 ********************************************************************************************************/
	public int add_group_user(int group_id,int user_id,String gr_u_name){
		// gr_u_name is the third argument, after the group id and the user id.
		return callFunc("add_group_user", group_id, user_id, gr_u_name).toInt();
	}
	
	public DataTable get_user_snsinfo(int u_id){
		return callFunc("get_user_snsinfo", u_id).toDataTable();
	}
	
	public int update_group_user(int gr_id,int u_id,String gr_name,int permission){
		// permission is an int forwarded last, with no check here.
		return callFunc("update_group_user", gr_id, u_id, gr_name, permission).toInt();
	}
	
	public int delete_group_user(int gr_id,int u_id){
		return callFunc("delete_group_user", gr_id, u_id).toInt();
	}
	
	public DataTable get_group_user(int group_id, int page_size, int page_index){
		return callFunc("get_group_user", group_id, page_size, page_index).toDataTable();
	}
	/********************************************************************************************************
	 *
	 * NEWS RESOURCE
	 *
	 ********************************************************************************************************/
	public int add_news_resource(
		int u_id, 
		String content, 
		String res_type,
		String rs_origin,
		String rs_large,
		String rs_middle,
		String rs_small
		
	){
		// Sends seven values: user id, content, resource type, then four resource strings in
		// origin, large, middle, small order; swapping any two String parameters still compiles,
		// so keep this order.
		return callFunc("add_news_resource", u_id, content, res_type, rs_origin, rs_large, rs_middle, rs_small).toInt();
	}	
	public DataTable get_user_group(int u_id, int page_size, int page_index){
		return callFunc("get_user_group", u_id, page_size, page_index).toDataTable();
	}
	
	/********************************************************************************************************
	 *
	 * DETECT / UPDATE NEWS
	 *
	 ********************************************************************************************************/
	public int detect_new_news(int u_id){
		// Only the user id is sent; the reply comes back as an int.
		return callFunc("detect_new_news", u_id).toInt();
	}
	
	public int detect_new_family_news(int u_id){
		return callFunc("detect_new_family_news", u_id).toInt();
	}
	
	public DataTable detect_user_snsinfo(int u_id){
		// Unlike the two detect calls above it, this returns a DataTable rather than an int.
		return callFunc("detect_user_snsinfo", u_id).toDataTable();
	}
	
	/********************************************************************************************************
	 *
	 * DELIVERY_NEWS
	 *
	 ********************************************************************************************************/
	public int add_delivery_news(int u_id, String target_ids, String content,String res_type,String res,int exist_thumbnail, String expired_date, int direct_play){
		// Eight values are sent; target_ids and expired_date are plain Strings that this wrapper
		// neither builds nor checks.
		return callFunc("add_delivery_news", u_id, target_ids, content, res_type, res,exist_thumbnail, expired_date, direct_play).toInt();
	}
	
	public DataTable get_delivery_news(int u_id, String type){
		// type is sent unchanged; the array overload below builds a String of the same kind by
		// joining.
		return callFunc("get_delivery_news", u_id, type).toDataTable();
	}
	// joins the non-empty types with commas
	public DataTable get_delivery_news(int u_id, String[] type){
		// Starting empty means the first kept entry gets no leading comma; type itself must be
		// non-null because type.length is read, though its entries may be null.
		String t = new String("");
		for(int i=0;i<type.length;i++){
			// Null and empty entries are dropped, so {"a", null, "", "b"} yields "a,b" rather than
			// "a,,,b".
			if(type[i] != null && !type[i].equals("")){
				// A comma is added only once t already holds an entry, so separators appear
				// between items and never at either end.
				if( ! t.equals("") ) {
					t += ",";
				}
				t += type[i];
			}
		}
		// An empty array, or one holding only null or empty entries, leaves t as an empty String,
		// and that is still sent.
		return callFunc("get_delivery_news", u_id, t).toDataTable();
	}
	
	public int set_delivery_news_readed(int dn_id){
		return callFunc("set_delivery_news_readed", dn_id).toInt();
	}
	
	public int set_all_delivery_news_readed(int u_id){
		// Takes a user id, while set_delivery_news_readed takes a single delivery id.
		return callFunc("set_all_delivery_news_readed", u_id).toInt();
	}
	
	public int add_news_and_deliver(int u_id, String target_ids, String content,String res_type,String res,int exist_thumbnail, int hide, int direct_play){
		// Unlike add_delivery_news, this sends hide and direct_play and no expiry date; main calls
		// it with the sender's own id as the only target.
		return callFunc("add_news_and_deliver", u_id, target_ids, content, res_type, res,exist_thumbnail,hide,direct_play).toInt();
	}
	
	public DataTable get_all_delivery_news(int u_id, String dn_type, int page_size, int page_index){
		return callFunc("get_all_delivery_news", u_id, dn_type, page_size, page_index).toDataTable();
	}
	
	public int get_all_delivery_news_line_number(int u_id, String dn_type){
		// Count companion to get_all_delivery_news, with the same user and type filter and no
		// paging.
		return callFunc("get_all_delivery_news_line_number", u_id, dn_type).toInt();
	}
	
	/********************************************************************************************************
	 *
	 * BDN COMMENT
	 *
	 ********************************************************************************************************/
	public int add_bdn_comment(int u_id, int bdn_id, String content){
		return callFunc("add_bdn_comment", u_id, bdn_id, content).toInt();
	}
	
	public DataTable get_bdn_comment(int bdn_id, int page_size, int page_index){
		return callFunc("get_bdn_comment", bdn_id, page_size, page_index).toDataTable();
	}
	
	public int get_bdn_comment_line_number(int bdn_id){
		// Count companion to get_bdn_comment, keyed by the same id.
		return callFunc("get_bdn_comment_line_number", bdn_id).toInt();
	}
	
	public int delete_bdn_comment(int bc_id){
		return callFunc("delete_bdn_comment", bc_id).toInt();
	}
	
	/********************************************************************************************************
	 *
	 * USER_ORDER
	 *
	 ********************************************************************************************************/
	
	public int add_user_order(int u_id, String command, String url,String info,String time){
		// time is sent as a String with no parsing here, so its format is whatever the caller
		// supplies.
		return callFunc("add_user_order", u_id, command, url, info, time).toInt();
	}
	
	
	public int add_user_order_with_thumbnail(int u_id, String command, String url,String info,String time,String thumbnail){
		// Same first five arguments as add_user_order, in the same order, with thumbnail appended.
		return callFunc("add_user_order_with_thumbnail", u_id, command, url, info, time, thumbnail).toInt();
	}
	
	public DataTable get_user_order(int u_id, int page_size, int page_index){
		return callFunc("get_user_order", u_id, page_size, page_index).toDataTable();
	}
	
	public int get_user_order_line_number(int u_id){
		return callFunc("get_user_order_line_number", u_id).toInt();
	}
	
	public DataTable get_unreaded_user_order(int u_id, int page_size, int page_index){
		return callFunc("get_unreaded_user_order", u_id, page_size, page_index).toDataTable();
	}
	
	public int get_unreaded_user_order_line_number(int u_id){
		return callFunc("get_unreaded_user_order_line_number", u_id).toInt();
	}
	
	public DataTable get_all_user_order(int u_id, int page_size, int page_index){
		return callFunc("get_all_user_order", u_id, page_size, page_index).toDataTable();
	}
	
	public int get_all_user_order_line_number(int u_id){
		return callFunc("get_all_user_order_line_number", u_id).toInt();
	}
	
	public int get_user_order_rest_time(int u_id){
		// Returns the remote int as is; no unit conversion happens here.
		return callFunc("get_user_order_rest_time", u_id).toInt();
	}
	
	public int set_user_order_readed(int od_id){
		return callFunc("set_user_order_readed", od_id).toInt();
	}
	//set all outdated orders to readed
	public int set_expired_user_order_readed(int u_id){
		return callFunc("set_expired_user_order_readed",u_id).toInt();
	}
	
	public int update_user_order(int od_id, String command, String url,String info,String time){
		// Keyed by the order id rather than the user id, it resends command, url, info and time in
		// add_user_order's order.
		return callFunc("update_user_order", od_id, command, url, info, time).toInt();
	}
	
	public int delete_user_order(int od_id){
		return callFunc("delete_user_order", od_id).toInt();
	}
	public int delete_all_user_order(int u_id){
		// Takes a user id, while delete_user_order takes a single order id.
		return callFunc("delete_all_user_order", u_id).toInt();	
	}
	
	/********************************************************************************************************
	 *
	 * MAIN
	 *
	 ********************************************************************************************************/
                        public static void main(String[] args) {
                                System.out.println("Begin Test.");
                                SnsUser su = new SnsUser();
                                User u = new User();
                                new LineNumber();
                                
                                // The session String from login is kept only to hand back to
                                // logout; none of the SnsUser calls below receive it.
                                String session = u.login("test_user","password");
                                // A fixed user id, reused below as the delivery target list.
                                int u_id = 223106;
                                System.out.println(session);

                                // String.valueOf turns 223106 into "223106", so the target list
                                // holds exactly one id, the sender's own.
                                String s = String.valueOf(u_id);
                                // Arguments map as u_id, target_ids s, content, res_type "txt", an
                                // empty res, exist_thumbnail 0, hide 1, direct_play 0; the int
                                // result is printed as returned.
                                System.out.println(su.add_news_and_deliver( u_id,s,"add_news_and_deliver","txt","",0,1,0));

                                int result = u.logout(session);
                                // Only a result of exactly 1 is reported as a logout; any other
                                // value, zero or negative included, prints the failure line.
                                if(result == 1) {
                                       System.out.println("Log out.");
                                }
                                else {
                                       System.out.println("Failed to log out.");
                                }
                        }
}
