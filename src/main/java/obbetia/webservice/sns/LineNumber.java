/*
 * Client for the remote sns line_number service, where every method returns a single int count.
 * Each method passes its own name and its arguments, unchanged and in order, to callFunc and
 * converts the reply with toInt. The class declares no fields of its own, so any state lives in
 * RemoteClient.
 */
package obbetia.webservice.sns;

import obbetia.webservice.RemoteClient;

public class LineNumber extends RemoteClient {

	public LineNumber() {
		super("http://tvvendor.example/sns/line_number", null);
		
	}
	
	/**
	 * Same endpoint as the no-argument constructor, but iacl is handed to the superclass instead
	 * of null.
	 */
	public LineNumber(IAsyncCallbackListener iacl) {
		super("http://tvvendor.example/sns/line_number", iacl);
		
	}

	
	public int get_comment_line_number(int nw_id) {
		return callFunc("get_comment_line_number",nw_id).toInt();
	}
	
	public int get_new_comment_line_number(int nw_id) {
		return callFunc("get_new_comment_line_number",nw_id).toInt();
	}
	
	public int get_all_comment_line_number(int u_id) {
		return callFunc("get_all_comment_line_number",u_id).toInt();
	}
	
	/**
	 * group is sent after f_id; the followed counters below take only f_id.
	 */
	public int get_family_follow_line_number(int f_id,String group) {
		return callFunc("get_family_follow_line_number",f_id,group).toInt();
	}
	
	public int get_family_followed_line_number(int f_id) {
		return callFunc("get_family_followed_line_number",f_id).toInt();
	}
	
	public int get_group_user_line_number(int group_id) {
		return callFunc("get_group_user_line_number",group_id).toInt();
	}
	
	public int get_new_family_followed_line_number(int f_id) {
		return callFunc("get_new_family_followed_line_number",f_id).toInt();
	}
	
	public int get_mutual_family_follow_line_number(int f_id) {
		return callFunc("get_mutual_family_follow_line_number",f_id).toInt();
	}
	
	/**
	 * The news counters that take u_id and res_type send them in that order.
	 */
	public int get_news_collection_line_number(int u_id, String res_type){
		return callFunc("get_news_collection_line_number",u_id, res_type).toInt();
	}
	
	public int get_family_news_line_number(int u_id, String res_type){
		return callFunc("get_family_news_line_number",u_id, res_type).toInt();
	}
	
	/**
	 * group goes between u_id and res_type, so callers must keep this three-argument order.
	 */
	public int get_news_line_number(int u_id, String group, String res_type){
		return callFunc("get_news_line_number", u_id, group, res_type).toInt();
	}
	
	/**
	 * Takes no user id; only type is sent.
	 */
	public int get_all_news_line_number(String type){
		return callFunc("get_all_news_line_number",type).toInt();
	}
	
	public int get_user_group_line_number(int u_id){
		return callFunc("get_user_group_line_number",u_id).toInt();
	}
	
	public int get_user_news_line_number(int u_id, String type){
		return callFunc("get_user_news_line_number",u_id, type).toInt();
	}
	
}
