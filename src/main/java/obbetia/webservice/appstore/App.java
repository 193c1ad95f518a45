/*
 * Client for an app catalogue: each method sends one callFunc request with its arguments in order
 * and converts the reply to a DataTable or an int. Lookups go by category page, package name or
 * id; add_app sends app and vs_ version fields together, while add_version sends version fields
 * keyed by an ap_id.
 */
package obbetia.webservice.appstore;

import obbetia.webservice.DataTable;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.User;

public class App extends RemoteClient {

	public App() {
		super("http://obbetia.com/appstore/app", null);
		
	}

	public App(IAsyncCallbackListener listener) {
		super("http://obbetia.com/appstore/app", listener);
	}
	
	/**
	 * page_size and page_index are passed unchanged; any paging rules are applied by the service.
	 */
	public DataTable get_app(
			String category,
			int page_size, 
			int page_index) {
		
		CallResult r = this.callFunc("get_app", category, page_size, page_index);
		return r.toDataTable();
		
	}
	
	public DataTable get_app_info(
			String ap_package) {
		
		CallResult r = this.callFunc("get_app_info", ap_package);
		return r.toDataTable();
		
	}
	
	public DataTable get_specify_app(int ap_id) {
		CallResult r = this.callFunc("get_specify_app", ap_id);
		return r.toDataTable();
	}

	/**
	 * Returns the integer the service replies with.
	 */
	public int add_app(String ap_name, String ap_package,
			String ap_icon, String ap_developer, int vs_code, String vs_name, String vs_res, String category, String ap_introduction, String vs_cover, int vs_filesize, int vs_minsdkversion){
		
		return this.callFunc("add_app", ap_name, ap_package,
				ap_icon, ap_developer, vs_code, vs_name, vs_res, category, ap_introduction, vs_cover, vs_filesize, vs_minsdkversion).toInt();
		
	}
	
public int get_app_line_number(String category) {
		
		return this.callFunc("get_app_line_number", category).toInt();
		
	}

	public int add_version(int ap_id, String ap_icon, int vs_code, String vs_name, String vs_res, String vs_cover, int vs_filesize, int vs_minsdkversion, String vs_note) {
		
		return this.callFunc("add_version", ap_id, ap_icon, vs_code, vs_name, vs_res, vs_cover, vs_filesize, vs_minsdkversion, vs_note).toInt();
		
	}
	
	/**
	 * Looks up one package and prints the row count and the vs_res value of row 0; the User built
	 * here is not kept.
	 */
	public static void main(String[] args) {
		
		App a = new App();
		new User();
		
		DataTable dt1 = a.get_app_info("srt.cloudplatform.ui");
		System.out.println(dt1.getRowCount());
		System.out.println(dt1.getStringData(0, "vs_res"));
		
	}
}
