/*
 * Client that sends statistics queries through callFunc and converts each reply to a DataTable or
 * an int; respond_time also times the round trip.
 */
package obbetia.webservice;

import java.util.Date;

public class Statistics extends RemoteClient {
	public static final String active_user = "active_user";
	public static final String new_family_follow = "new_family_follow";
	public static final String new_news = "new_news";

	public Statistics() {
		super("http://obbetia.com/statistics", null);
	}
	
	public Statistics(IAsyncCallbackListener listener) {
		super("http://obbetia.com/statistics", listener);
	}
	
	public DataTable period_statistics(String begin_time, String end_time,
			int divisional_number, String count_name){
		CallResult r = callFunc("period_statistics", begin_time,
				end_time, divisional_number, count_name);
		return r.toDataTable();
	}
	
	public int last_statistics(int hour, int minute, String count_name) {
		
		CallResult r = callFunc("last_statistics", hour, minute, count_name);
		return r.toInt();
	}
	
	public DataTable total_statistics() {
		
		CallResult r = callFunc("total_statistics");
		return r.toDataTable();
	}
	
	/**
	 * Measures wall time around one call: Date.getTime gives milliseconds, so 1500 elapsed returns
	 * 1.5 seconds; any reply other than 1 returns 88888 instead.
	 */
	public float respond_time() {
		Date date_begin = new Date();
		
		CallResult r = callFunc("respond_time");
		
		if ( r.toInt() == 1 ) {
			Date date_end = new Date();
			float ft = (date_end.getTime() - date_begin.getTime() );
			return ft / 1000;
			
		} else {
			return 88888;
		}
	}
	
	/**
	 * Logs in with a User and prints the session; the Statistics instance built here is not kept.
	 */
	public static void main(String[] args) {
		User u = new User();
		new Statistics();
		String session = u.login("test_user", "<password>");
		System.out.println(session);
	}
}
