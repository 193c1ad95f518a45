/*
 * Loads one properties file once, when the class is first used, from the path in system property
 * ssclient.properties (default /usr/ssclient/server.properties). If loading fails, only a message
 * is printed, and getProperty then returns null for every key.
 */
package obbetia.webservice.cluster;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertyMgr {
	static Properties props = new Properties();

	static {
		try {
			props.load(new BufferedInputStream(new FileInputStream(
					System.getProperty("ssclient.properties", "/usr/ssclient/server.properties"))));
		} catch (IOException e) {
			System.out.println("PropertyMgr: "+e.getMessage());
		}

	}

	public static String getProperty(String key) {
		return props.getProperty(key);
	}
}
