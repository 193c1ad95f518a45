/*
 * Client for the remote activity log. log_activity and log_keyword send getSession() as the first
 * remote argument, ahead of the caller's values, and return the reply as an int.
 * get_activity_log_level sends no arguments and returns the reply as a String.
 */
package obbetia.webservice.log;

import obbetia.webservice.RemoteClient;
import obbetia.webservice.User;

public class UserLogging extends RemoteClient {
	 public UserLogging() {
		 super("http://tvvendor.example/log/activity",null);
	}
	 
	 public UserLogging(IAsyncCallbackListener iacl) {
			super("http://tvvendor.example/log/activity", iacl);	
		}
	 
	public int log_activity(String lg_module, String lg_url, String lg_info, String lg_status)
	{
		return callFunc("log_activity", getSession(), lg_module, lg_url, lg_info, lg_status).toInt();
	}
	
	public String get_activity_log_level(){
		return callFunc("get_activity_log_level").toString();
	}
	
	
	public int log_keyword(String kw_value)
	{
		return callFunc("log_keyword", getSession(), kw_value).toInt();
	}
	
	/**
	 * Logs in through User, records one keyword, prints the log level and logs out with the
	 * session that login returned.
	 */
	public static void main(final String[] args) {
		UserLogging ac = new UserLogging();
		User u = new User();		
		String session=u.login("34","<password>");	
		System.out.println(ac.log_keyword("android\u04e6\ufffd\ufffd"));
		System.out.println(ac.get_activity_log_level());
		u.logout(session);
	}

}
