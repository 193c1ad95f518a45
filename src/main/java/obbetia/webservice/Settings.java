/*
 * Holds public static, non-final settings: two strings and a boolean flag defaulting to false.
 */
package obbetia.webservice;

public class Settings {
	
	public static String SOAP_ACTION_SERVER_CLOUD_GET_SERVER_NM="http://obbetia.com/server_cloud";
	public static String SOAP_ACTION_SERVER_CLOUD_GET_SERVER_METHOD="get_server";
	
	public static boolean SERVER_DIRECT=false;
}
