// Stand-in for Cling's org.teleal.cling.model.meta.RemoteDeviceIdentity: where a device on the network describes itself.
package org.teleal.cling.model.meta;

import java.net.InetAddress;
import java.net.URL;

import org.teleal.cling.model.types.UDN;

/** Only the UDN and the description URL are kept: nothing here reads the age or the addresses. */
public class RemoteDeviceIdentity {

    private final UDN udn;
    private final URL descriptorURL;

    public RemoteDeviceIdentity(UDN udn, Integer maxAgeSeconds, URL descriptorURL, byte[] interfaceMacAddress,
            InetAddress discoveredOnLocalAddress) {
        this.udn = udn;
        this.descriptorURL = descriptorURL;
    }

    public UDN getUdn() {
        return udn;
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }
}
