/*
 * Wraps the remote destop app service. Each public method passes its own name as the remote
 * function name to callFunc, with its arguments in the order written, then converts the reply with
 * toInt or toDataTable. Listing methods come in pairs: one returns a page of rows as a DataTable,
 * and its line_number partner takes the same filters without paging and returns an int total. The
 * _2 variants add a pf_name filter to the same pattern.
 */
package obbetia.webservice.destop;

import obbetia.webservice.DataTable;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.User;

public class DestopApp extends RemoteClient {

	/**
	 * Uses the same endpoint as the listener constructor but passes null to the superclass instead
	 * of a listener.
	 */
	public DestopApp() {
		super("http://tvvendor.example/destop/destopapp", null);
		
	}
	
	/**
	 * Hands iacl to the superclass together with the fixed endpoint.
	 */
	public DestopApp(IAsyncCallbackListener iacl) {
		super("http://tvvendor.example/destop/destopapp", iacl);
		
	}
	
	/**
	 * u_id and ap_id reach callFunc in this order, so swapping them sends different values to the
	 * remote function.
	 */
	public int add_destop_app(int u_id,int ap_id){
		return callFunc("add_destop_app",u_id, ap_id).toInt();
	}
	
	public int add_destop_folder(int u_id,int fd_id){
		return callFunc("add_destop_folder",u_id, fd_id).toInt();
	}
	
	public int delete_destop_app(int u_id,int ap_id){
		return callFunc("delete_destop_app",u_id, ap_id).toInt();
	}
	
	/**
	 * page_size and page_index are forwarded unchanged; main asks for page_index 0 with page_size
	 * 100.
	 */
	public DataTable get_destop_app(int u_id, int page_size, int page_index){
		return callFunc("get_destop_app",u_id, page_size, page_index).toDataTable();
	}
	
	public int get_destop_app_line_number(int u_id){
		return callFunc("get_destop_app_line_number",u_id).toInt();
	}
	
	/**
	 * Pair this with get_destop_lack_app_line_number, using the same u_id and category, so the
	 * total counts the same filtered set.
	 */
	public DataTable get_destop_lack_app(int u_id,String category, int page_size, int page_index){
		return callFunc("get_destop_lack_app",u_id,category, page_size, page_index).toDataTable();
	}
	
	public int get_destop_lack_app_line_number(int u_id,String category){
		return callFunc("get_destop_lack_app_line_number",u_id,category).toInt();
	}
	
	public DataTable get_destop_folder_app(int u_id, int fd_id, int page_size, int page_index){
		return callFunc("get_destop_folder_app",u_id, fd_id, page_size, page_index).toDataTable();
	}
	
	public int get_destop_folder_app_line_number(int u_id,int fd_id){
		return callFunc("get_destop_folder_app_line_number",u_id, fd_id).toInt();
	}
	
	/**
	 * pf_name sits between u_id and the paging values in the remote call, matching the order in
	 * get_destop_app_line_number_2.
	 */
	public DataTable get_destop_app_2(int u_id,String pf_name, int page_size, int page_index){
		return callFunc("get_destop_app_2",u_id,pf_name, page_size, page_index).toDataTable();
	}
	
	public int get_destop_app_line_number_2(int u_id,String pf_name){
		return callFunc("get_destop_app_line_number_2",u_id,pf_name).toInt();
	}
	
	public DataTable get_destop_folder_app_2(int u_id, int fd_id,String pf_name ,int page_size, int page_index){
		return callFunc("get_destop_folder_app_2",u_id, fd_id,pf_name, page_size, page_index).toDataTable();
	}
	
	public int get_destop_folder_app_line_number_2(int u_id,int fd_id,String pf_name){
		return callFunc("get_destop_folder_app_line_number_2",u_id, fd_id, pf_name).toInt();
	}
	
	/**
	 * Logs in through User, fetches one page of up to 100 rows for u_id 10 under pf_name, and
	 * prints the page's row count before the reported total. If 5 rows fit on the page, the output
	 * is "5=5". The folder query then repeats this for fd_id 2, and the session that login
	 * returned is passed to logout.
	 */
	public static void main(String[] args) {
		DestopApp da = new DestopApp();
		User u = new User();
		String session=u.login("demo_user","<password>");
		String pf_name = "AML-M1";
		DataTable dt = da.get_destop_app_2(10,pf_name, 100, 0);
    	int count = da.get_destop_app_line_number_2(10,pf_name);
    	System.out.print(dt.getRowCount()+"=");
    	System.out.println(count);
		DataTable dt2 = da.get_destop_folder_app_2(10, 2, pf_name, 100, 0);
    	System.out.print(dt2.getRowCount()+"=");
    	int count2 = da.get_destop_folder_app_line_number_2(100, 2, pf_name);
		System.out.println(count2);
		u.logout(session);
	}
}
