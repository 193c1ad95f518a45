// Stand-in for Cling's org.teleal.cling.model.meta.DeviceDetails: what a device's description says of it.
package org.teleal.cling.model.meta;

public class DeviceDetails {

    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
