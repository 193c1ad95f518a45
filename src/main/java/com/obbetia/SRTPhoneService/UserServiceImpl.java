/*
 * Logs a member in against the web service and keeps the session for the rest of the process. A
 * successful login fills a Member from the user-info table, stores the name and encrypted password
 * in private preferences, sets the RemoteClient session, reads the upload limit and activity log
 * level, and broadcasts a "loggedin" intent. checkLoop, called repeatedly, checks for news at most
 * every 30 seconds and broadcasts the unread count. Logout clears the stored credentials and the
 * session. Several interface methods return fixed values without doing any work.
 */
package com.obbetia.SRTPhoneService;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;

import obbetia.android.aidl.IUserService;
import obbetia.android.aidl.Member;
import obbetia.android.aidl.TVActivity;
import obbetia.logger.Logger;
import obbetia.net.IFileUploader;
import obbetia.webservice.Config;
import obbetia.webservice.DataTable;
import obbetia.webservice.Family;
import obbetia.webservice.PWEncryptor;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.User;
import obbetia.webservice.log.UserLogging;
import obbetia.webservice.sns.SnsUser;

public class UserServiceImpl extends IUserService.Stub implements
		IFileUploader.IUploaderListener {

	private Context currentContext = null;
	/**
	 * Null while no one is logged in; checkNews and shareContent read its u_id.
	 */
	public Member m_logined = null;
	private Family f = null;
	private User user = null;
	private Config config = null;
	private UserLogging logging = null;
	/**
	 * Thirty seconds, in milliseconds, since it is compared with currentTimeMillis differences.
	 */
	private static final int NEWS_CHECK_INTERVAL = 30 * 1000;
	private static final String PASS_DATA = "PASS_DATA";
	/**
	 * Upload limit in bytes, set during login.
	 */
	private int allowSize;
	private int logLevel;

	/**
	 * Zero means the first checkLoop call always runs a check.
	 */
	private long lastCheckTime = 0;

	public UserServiceImpl(Context context) {
		currentContext = context;
		user = new User();
		logging = new UserLogging();
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Does nothing unless logged in; reads row 0 of the member's SNS info. Delivery and order
	 * counts are only logged, while unread news above zero is broadcast with cmd "newmessage" and
	 * the count.
	 */
	public void checkNews() {
		if (m_logined != null) {
			SnsUser user = new SnsUser();
			DataTable dt = user.detect_user_snsinfo(m_logined.u_id);
			int delivery_number = dt.getIntData(0, "su_delivery_number");
			int order_number = dt.getIntData(0, "su_order_number");
			int unread_news = dt.getIntData(0, "su_unread_news");
			dt.getIntData(0, "su_unread_comments");

			if (delivery_number > 0) {
				Logger.error("Detect delivery news:" + delivery_number);
			}
			if (order_number > 0) {
				Logger.error("Detect order news:" + order_number);
			}
			if (unread_news > 0) {
				Intent intent = new Intent();
				intent.setAction(IUserService.class.getName());
				intent.putExtra("cmd", "newmessage");
				intent.putExtra("count", unread_news);
				this.currentContext.sendBroadcast(intent);
			}

		}
	}

	@Override
	public Member getMemberLogined() throws RemoteException {
		return this.m_logined;
	}

	@Override
	public boolean loginMember(String name, String password)
			throws RemoteException {
		String sessionId = this.user.login(name, password);
		boolean loggedIn = false;
		// An empty session id means the login failed; the method then returns false.
		if (sessionId.equals("")) {
			System.out.println("sessionId is null");
			m_logined = null;
		} else {
			m_logined = new Member();

			m_logined.ss_id = sessionId;
			// If no table comes back, m_logined keeps only ss_id and the method still returns
			// false.
			if (this.user.get_user_info_by_name(name) != null) {
				DataTable dt = this.user.get_user_info_by_name(name);
				if (dt.getRowCount() > 0) {
					System.out.println("m_logined is not null");
					m_logined.f_id = dt.getIntData(0, "f_id");
					m_logined.f_nickname = dt.getStringData(0, "f_nickname");
					m_logined.f_icon = dt.getStringData(0, "f_icon");
					m_logined.f_star = dt.getIntData(0, "f_star");
					m_logined.u_id = dt.getIntData(0, "u_id");
					m_logined.u_name = dt.getStringData(0, "u_name");
					m_logined.u_password = dt.getStringData(0, "u_password");
					m_logined.u_nickname = dt.getStringData(0, "u_nickname");
					m_logined.u_icon = dt.getStringData(0, "u_icon");

					// Credentials are saved only after the user row is found; the password goes
					// through PWEncryptor before storage.
					SharedPreferences settings = this.currentContext
							.getSharedPreferences(PASS_DATA, Context.MODE_PRIVATE);
					SharedPreferences.Editor passdata = settings.edit();
					passdata.putString("username", name);
					passdata.putString("password", PWEncryptor.encrypt(password));
					passdata.commit();
					
					// The session is set globally on RemoteClient, so later web-service calls use
					// it until logout resets it to "".
					RemoteClient.setSession(sessionId);
					
					
					loggedIn = true;

					config = new Config();
					try {
						
						// The config value is in megabytes, e.g. "5" gives 5 * 1024 * 1024 =
						// 5242880 bytes; any failure, such as a missing or non-numeric value,
						// falls back to 10 MB = 10485760.
						allowSize = 
								Integer.parseInt(config.get_config("uploadAllowSize")) * 1024 * 1024;
					}
					catch(Exception e) {
						allowSize = 10 * 1024 * 1024;
					}

					Logger.info("User logged, session id:" + sessionId);
					// The broadcast action is the IUserService class name, the same action
					// checkNews uses.
					Intent intent = new Intent();
					intent.setAction(IUserService.class.getName());
					intent.putExtra("cmd", "loggedin");

					this.currentContext.sendBroadcast(intent);

					String loglevel = logging.get_activity_log_level();
					// A null or empty level leaves logLevel at its previous value; a non-numeric
					// one sets it to 0.
					if(loglevel != null && !loglevel.equals("")) {
						try {
							logLevel = Integer.parseInt(loglevel);
						}
						catch(NumberFormatException e) {
							logLevel = 0;
						}
					}
					
				} else {
					Logger.warning("no user found by name");
					m_logined = null;
					
				}

			}
		}

		return loggedIn;
	}

	@Override
	public boolean logout() throws RemoteException {
		SharedPreferences settings = this.currentContext.getSharedPreferences(
				PASS_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor passdata = settings.edit();
		// Clears every key in PASS_DATA, not just the two written at login.
		passdata.clear();
		passdata.commit();
		m_logined = null;
		RemoteClient.setSession("");
		return true;
	}

	/**
	 * Returns true without sending anything.
	 */
	@Override
	public boolean share(String msg) throws RemoteException {
		return true;
	}

	@Override
	public void onFinished(String uploadID) {
	}

	@Override
	public void onUpload(float percent) {
		Logger.info("Uploading file process: " + percent);

	}

	@Override
	public void onUpload(long finished, long total) {
		
	}

	/**
	 * Always null; logTVActivity below always returns false.
	 */
	@Override
	public TVActivity getTVActivity() throws RemoteException {
		return null;
	}

	@Override
	public boolean logTVActivity(TVActivity activity)
			throws RemoteException {
		return false;
	}

	/**
	 * Meant to be called repeatedly, e.g. a call at t=0 checks, one at t=10 s is skipped, one at
	 * t=31 s checks again. The time is taken after checkNews returns, so the gap runs from the end
	 * of the previous check.
	 */
	public void checkLoop() {
		if (System.currentTimeMillis() - this.lastCheckTime >= NEWS_CHECK_INTERVAL) {
			checkNews();
			this.lastCheckTime = System.currentTimeMillis();
		}
	}

	
	/**
	 * Needs a logged-in member, since it reads m_logined.u_id; it returns true whatever add_news
	 * does.
	 */
	public boolean shareContent(String msg, String type, String res)
			throws RemoteException {
		
		SnsUser user = new SnsUser();
		
		user.add_news(this.m_logined.u_id, msg, type, res, 0);
		
		return true;
	}

}
