// Stand-in for Cling's org.teleal.cling.model.meta.RemoteDevice: a device found on the network, known by its identity
// alone until its description has been read.
package org.teleal.cling.model.meta;

import java.util.List;

import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.types.DeviceType;

public class RemoteDevice extends Device {

    /** Written by the application when an action on this device succeeded. */
    public long lastExecuteSuccessTime;

    private final RemoteDeviceIdentity identity;

    public RemoteDevice(RemoteDeviceIdentity identity) throws ValidationException {
        this(identity, null, null, null);
    }

    public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details, List<Service> services)
            throws ValidationException {
        super(type, details, services);
        if (identity == null || identity.getUdn() == null || identity.getDescriptorURL() == null) {
            throw new ValidationException("A remote device needs a UDN and a description URL");
        }
        this.identity = identity;
    }

    public RemoteDeviceIdentity getIdentity() {
        return identity;
    }
}
