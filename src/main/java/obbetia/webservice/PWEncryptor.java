package obbetia.webservice;

import com.raltenex.utils.MD5Tool;

/** The form in which a password travels and is stored: its MD5 digest, 32 hex characters. */
public class PWEncryptor {
	public static String encrypt(String password) {
		// The same password always gives the same digest, so a stored digest can be compared with
		// a new one.
		return MD5Tool.calcMD5(password);
	}
}
