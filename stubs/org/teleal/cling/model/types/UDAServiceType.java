// Stand-in for Cling's org.teleal.cling.model.types.UDAServiceType: a standard service type and its version.
package org.teleal.cling.model.types;

public class UDAServiceType {

    private final String type;
    private final int version;

    public UDAServiceType(String type, int version) {
        this.type = type;
        this.version = version;
    }

    @Override
    public String toString() {
        return "urn:schemas-upnp-org:service:" + type + ":" + version;
    }
}
