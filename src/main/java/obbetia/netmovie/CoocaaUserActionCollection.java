/*
 * Reports the start and end of playback to a remote collection service as HTTP GET requests whose
 * query holds the device id, resource id, type, URL-encoded name, source id, a State flag and a
 * version. beginViewSource stores the resource it reported in static fields, and endViewSource
 * reuses those fields, so an end report refers to the last start that was sent successfully.
 */
package obbetia.netmovie;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.xml.sax.helpers.DefaultHandler;

public class CoocaaUserActionCollection extends DefaultHandler {
	
	static int lastResID=0;
	static int lastResType=0;
	static String lastResName="";
	static int lastSourceID=0;
	public static void beginViewSource(int resID,int resType,String resName,int sourceID,String mac,String version)
	{
		// State=1 reports the start of playback
		String url = "http://collection.example/TvCollection.asmx/" +
				"User_Operate_Collection?TVID="+mac+"&ResID="+
				resID+"&ResType="+resType+"&ResName="+URLEncoder.encode(resName, StandardCharsets.UTF_8)+"&SID="+sourceID+"&State=1&Version="+version;
		try {
			URL summitter=new URL(url);
			
			summitter.openStream();

			// These fields are set only after openStream returns without throwing, so a failed
			// start report leaves the previous resource as the one endViewSource will report.
			lastResID=resID;
			lastResType=resType;
			lastResName=resName;
			lastSourceID=sourceID;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void endViewSource(String mac,String version)
	{
		// State=0 reports the end of playback of the last started resource
		String url = "http://collection.example/TvCollection.asmx/" +
				"User_Operate_Collection?TVID="+mac+"&ResID="+
				lastResID+"&ResType="+lastResType+"&ResName="+URLEncoder.encode(lastResName, StandardCharsets.UTF_8)+"&SID="+lastSourceID+"&State=0&Version="+version;
		try {
			URL summitter=new URL(url);
			
			summitter.openStream();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
