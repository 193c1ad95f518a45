/*
 * Holds discovered devices in static maps shared across the program, one for remote-control
 * devices and one for media renderers, along with the currently selected device of each kind.
 */
package com.raltenex.upnp;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Device;

public class DeviceHelp {
	
	/**
	 * Remote control devices
	 */
	public static Map<String, Device> remoteCtrdeviceMap = new HashMap<String, Device>();
	
	/**
	 * Media renderer devices
	 */
	public static Map<String, Device> mediaRenderdeviceMap = new HashMap<String, Device>();
	
	public static Device onSelectedMediaRenderDevice = null;
	public static Device onSelectedRemoteCtrDevice = null;

	/**
	 * Installs new empty maps instead of emptying the old ones, and resets only the selected
	 * remote-control device.
	 */
	public static void clear() {
		onSelectedRemoteCtrDevice = null;
		remoteCtrdeviceMap = new HashMap<String, Device>();
		mediaRenderdeviceMap = new HashMap<String, Device>();
	}

}
