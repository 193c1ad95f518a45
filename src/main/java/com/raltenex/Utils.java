package com.raltenex;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;

public class Utils {

	/**
	 * The host of the device's description URL; null for null.
	 */
	public static String getDeviceIp(Device device) {
		if (device == null) {
			return null;
		}
		// The device must be a RemoteDevice; the host comes from its description URL.
		return ((RemoteDevice) device).getIdentity().getDescriptorURL().getHost();
	}
}
