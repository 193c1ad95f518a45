package obbetia.netmovie;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class GetProvider {
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.obbetia.net.provider");

	/** When creating an instance of this class private is used to prevent this. */
	private GetProvider() {
	}

	/**
	 * This method should be used to get strings from PropertyFile.
	 * <br><BR><b>Steps invoked</b><BR>
	 * 1. Read the PropertyFile.<BR>
	 * 2. Get the String value matching the key which user provide.<BR>
	 * @param provider - key in the provider property file
	 * @return the matching value, or null if the key is missing.
	 */
	public static String getProviderString(String provider) {
		String l2Provider = null;
		try {
			// getString throws MissingResourceException for an unknown key; that is swallowed so
			// callers get null instead.
			l2Provider = RESOURCE_BUNDLE.getString(provider);
		} catch (MissingResourceException mre) {
		}
		return l2Provider;
	}

}
