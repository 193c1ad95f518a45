// Stand-in for Cling's org.teleal.cling.model.meta.Service: a device's service, its control URL and actions.
package org.teleal.cling.model.meta;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.teleal.cling.model.types.ServiceId;

public class Service {

    private final String serviceType;
    private final ServiceId serviceId;
    private final URL controlURL;
    private final Map<String, Action> actions = new LinkedHashMap<String, Action>();

    public Service(String serviceType, ServiceId serviceId, URL controlURL, List<Action> actions) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.controlURL = controlURL;
        for (Action action : actions) {
            action.setService(this);
            this.actions.put(action.getName(), action);
        }
    }

    /** The action of that name, or null when the service does not offer it. */
    public Action getAction(String name) {
        return actions.get(name);
    }

    public String getServiceType() {
        return serviceType;
    }

    public ServiceId getServiceId() {
        return serviceId;
    }

    public URL getControlURL() {
        return controlURL;
    }
}
