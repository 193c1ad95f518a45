// Stand-in for Cling's org.teleal.cling.registry.Registry: the described remote devices by UDN, and their listeners.
package org.teleal.cling.registry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDN;

public class Registry {

    private final Map<UDN, RemoteDevice> devices = new ConcurrentHashMap<UDN, RemoteDevice>();
    private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<DefaultRegistryListener>();

    public void addListener(DefaultRegistryListener listener) {
        listeners.add(listener);
    }

    public RemoteDevice getRemoteDevice(UDN udn) {
        return devices.get(udn);
    }

    public void addDevice(RemoteDevice device) {
        devices.put(device.getIdentity().getUdn(), device);
        for (DefaultRegistryListener listener : listeners) {
            listener.remoteDeviceAdded(this, device);
        }
    }

    /**
     * Listeners are not told of removals here; Cling's registry calls remoteDeviceRemoved for each
     * device it removes.
     */
    public boolean removeDevice(RemoteDevice device) {
        return devices.remove(device.getIdentity().getUdn()) != null;
    }

    /** Forgets every device, so that the next search answer describes and adds it again. */
    public void removeAllRemoteDevices() {
        devices.clear();
    }

    public void notifyDiscoveryStarted(RemoteDevice device) {
        for (DefaultRegistryListener listener : listeners) {
            listener.remoteDeviceDiscoveryStarted(this, device);
        }
    }

    public void notifyDiscoveryFailed(RemoteDevice device, Exception ex) {
        for (DefaultRegistryListener listener : listeners) {
            listener.remoteDeviceDiscoveryFailed(this, device, ex);
        }
    }
}
