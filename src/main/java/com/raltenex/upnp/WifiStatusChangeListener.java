package com.raltenex.upnp;

/**
 * Callback for Wi-Fi status changes; a disconnect reports an integer state.
 */
public interface WifiStatusChangeListener {

	public void onWifiDisConnected(int wifiState);
	public void onWifiConnected();
	
}
