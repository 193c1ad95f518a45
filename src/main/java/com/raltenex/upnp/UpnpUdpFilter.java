/*
 * Decides whether an incoming UPnP datagram is let through, and lets through only messages that
 * look like search responses.
 */
package com.raltenex.upnp;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.model.message.header.UpnpHeader;

public class UpnpUdpFilter {
	
	private static List<String> allowIps = new ArrayList<String>();
	private static List<String> ntExpressions = new ArrayList<String>();
	private static List<String> stExpression = new ArrayList<String>();
	
	private static boolean isSupportMSearch = false;
	
	
	public static boolean isPass(IncomingDatagramMessage msg) {
    	
        return isSearchResponseMessage(msg);

    }
	
    /**
     * True only when ST and USN headers are present with non-null values and an EXT header is
     * present; the EXT value is not checked.
     */
    public static boolean isSearchResponseMessage(IncomingDatagramMessage msg) {
    	
    	UpnpHeader st = msg.getHeaders().getFirstHeader(UpnpHeader.Type.ST);
    	UpnpHeader usn = msg.getHeaders().getFirstHeader(UpnpHeader.Type.USN);
    	UpnpHeader ext = msg.getHeaders().getFirstHeader(UpnpHeader.Type.EXT);
    	
    	return st != null && st.getValue() != null && usn != null && usn.getValue() != null && ext != null;
    }
	

}
