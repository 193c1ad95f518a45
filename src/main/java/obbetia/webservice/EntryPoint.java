package obbetia.webservice;

/** The host (and port, if any) of the web service that the clients call. */
public class EntryPoint {
	/**
	 * Read when each client is built, so a change here does not move clients that already exist.
	 */
	public static String CURRENT_SERVER = "obbetia.com";
}
