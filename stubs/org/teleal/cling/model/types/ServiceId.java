// Stand-in for Cling's org.teleal.cling.model.types.ServiceId: "urn:<namespace>:serviceId:<id>".
package org.teleal.cling.model.types;

public class ServiceId {

    private final String namespace;
    private final String id;

    public ServiceId(String namespace, String id) {
        this.namespace = namespace;
        this.id = id;
    }

    /** Parses "urn:upnp-org:serviceId:AVTransport". */
    public static ServiceId valueOf(String s) throws InvalidValueException {
        String[] parts = s.split(":");
        if (parts.length != 4 || !"serviceId".equals(parts[2])) {
            throw new InvalidValueException("Not a service id: " + s);
        }
        return new ServiceId(parts[1], parts[3]);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceId && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":serviceId:" + id;
    }
}
