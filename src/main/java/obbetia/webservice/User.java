/*
 * Client for user accounts: each method sends one callFunc request and converts the reply to a
 * String, int or DataTable. login encrypts the password with PWEncryptor and stores a non-empty
 * reply via setSession before returning it.
 */
package obbetia.webservice;

public class User extends RemoteClient {
	
	public User() {
		super("http://obbetia.com/user", null);
	}
	
	public User(IAsyncCallbackListener listener) {
		super("http://obbetia.com/user", listener);
	}

	public String login(String u_name, String u_password) {		
		// The password travels as its digest, whatever its length; null is passed through unchanged.
		if (u_password != null)
			u_password = PWEncryptor.encrypt(u_password);
		CallResult r = callFunc("login", u_name, u_password);
		String s = r.toString();
		// An empty reply is still returned but setSession is not called for it.
		if (!s.equals("")){
			setSession(s);
		}
		return s;
	}

	public int logout(String session) {
		CallResult r = this.callFunc("logout", session);
		return r.toInt();
	}

	public DataTable get_user_info(int u_id) {
		CallResult r = this.callFunc("get_user_info", u_id);
		return r.toDataTable();
	}

	public DataTable get_user_info_by_name(String u_name) {
		CallResult r = this.callFunc("get_user_info_by_name", u_name);
		return r.toDataTable();
	}
	
	public int update_user(int u_id,
						    String u_name,
							String u_nickname,
							String u_password,
							String u_icon,
							String u_birthday,
							int u_sex,
							String u_realname,
							int u_auto_login) {
		
		
		// Unlike login, null and empty passwords go out unencrypted here, so an empty string
		// reaches the service as empty.
		if (u_password != null && !u_password.equals(""))
			u_password = PWEncryptor.encrypt(u_password);
		CallResult r = this.callFunc("update_user", u_id,
									 u_name,
									 u_nickname,
									 u_password,  
									 u_icon,  
									 u_birthday, 
									 u_sex,
									 u_realname,
									 u_auto_login);
		
		return r.toInt();
	}

	public int delete_user(int u_id) {
		CallResult r = this.callFunc("delete_user", u_id);
		return r.toInt();
	}
	
	public DataTable get_default_user() {
		CallResult r = this.callFunc("get_default_user");
		return r.toDataTable();
	}

	public static void main(String[] args) {
		User u = new User();
		String session = u.login("demo_user", "<password>");
		System.out.println(session);

		
		// Sends user id 354 with empty strings for the text fields, 0 for u_sex and -1 for
		// u_auto_login.
		System.out.println(u.update_user(354, "", "", "<new_password>", "", "", 0, "", -1));
		
		// Ends the session returned by login.
		int i = u.logout(session);
		System.out.println("logout:"+i);
	}
}
