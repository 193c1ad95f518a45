/*
 * Reports to a collection service when viewing of a resource starts (State=1) and ends (State=0),
 * by opening an HTTP GET that carries the resource's details. The static fields remember the last
 * successful start so that the end report repeats its values. They are shared by all callers, so a
 * second start before an end replaces them.
 */
package obbetia.coocaaservice;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.xml.sax.helpers.DefaultHandler;

import obbetia.device.TVInfo;

public class CoocaaUserActionCollection extends DefaultHandler {
	static int lastResID = 0;
	static int lastResType = 0;
	static String lastResName = "";
	static int lastSourceID = 0;
	
	public static void beginViewSource(int resID,int resType,String resName,int sourceID) {
		String url = "http://media.tvportal.example/TvCollection.asmx/User_Operate_Collection?TVID=" + TVInfo.getTVID() 
				+"&ResID=" + resID
	            +"&ResType=" + resType 
	            +"&ResName=" + URLEncoder.encode(resName, StandardCharsets.UTF_8) 
	            +"&SID=" + sourceID 
	            +"&State=1" 
	            + "&Version=" + TVInfo.getTVVersion();
		try
        {
			URL summitter = new URL(url);
			// Opening the stream sends the request; the details are recorded only if that
			// succeeds.
			summitter.openStream();
			
			lastResID = resID;
			lastResType = resType;
			lastResName = resName;
			lastSourceID = sourceID;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Before any successful start this reports ResID 0 and an empty name.
	 */
	public static void endViewSource() {
		String url = "http://media.tvportal.example/TvCollection.asmx/User_Operate_Collection?TVID=" + TVInfo.getTVID() 
				+"&ResID=" + lastResID
	            +"&ResType=" + lastResType 
	            +"&ResName=" + URLEncoder.encode(lastResName, StandardCharsets.UTF_8) 
	            +"&SID=" + lastSourceID 
	            +"&State=0" 
	            + "&Version=" + TVInfo.getTVVersion();
		try
        {
			URL summitter = new URL(url);
			summitter.openStream();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
