package com.raltenex.upnp;

import org.teleal.cling.UpnpService;
import org.teleal.cling.binding.xml.DescriptorBindingException;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.meta.RemoteDevice;

/**
 * Describes a device that no search found, from the description URL of its identity.
 */
public class ManualDeviceRemoteDescriptor {

	private UpnpService upnpService;
	private RemoteDevice remoteDevice;

	public ManualDeviceRemoteDescriptor(UpnpService upnpService, RemoteDevice remoteDevice) {
		this.upnpService = upnpService;
		this.remoteDevice = remoteDevice;
	}

	/**
	 * @return the device with its services, or null when its description cannot be fetched
	 */
	public RemoteDevice describe() throws DescriptorBindingException, ValidationException {
		// Fetches the description on the calling thread; parsing or validation failures come out
		// as the declared exceptions.
		return upnpService.getProtocolFactory().describe(remoteDevice);
	}
}
