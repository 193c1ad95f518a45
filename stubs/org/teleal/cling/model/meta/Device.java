// Stand-in for Cling's org.teleal.cling.model.meta.Device: a UPnP device, its type, details and services.
package org.teleal.cling.model.meta;

import java.util.List;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceId;

public abstract class Device {

    private final DeviceType type;
    private final DeviceDetails details;
    private final List<Service> services;

    protected Device(DeviceType type, DeviceDetails details, List<Service> services) {
        this.type = type;
        this.details = details;
        this.services = services;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /** The service with that id, or null. */
    public Service findService(ServiceId serviceId) {
        // Embedded devices are not searched here, unlike Cling's findService.
        if (services != null) {
            for (Service service : services) {
                if (service.getServiceId().equals(serviceId)) {
                    return service;
                }
            }
        }
        return null;
    }
}
