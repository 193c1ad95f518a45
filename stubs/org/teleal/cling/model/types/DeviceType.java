// Stand-in for Cling's org.teleal.cling.model.types.DeviceType: "urn:<namespace>:device:<type>:<version>".
package org.teleal.cling.model.types;

public class DeviceType {

    private final String urn;

    public DeviceType(String urn) {
        this.urn = urn;
    }

    /** The type's name, e.g. "MediaRenderer". */
    public String getDisplayString() {
        String[] parts = urn.split(":");
        return parts.length > 3 ? parts[3] : urn;
    }

    @Override
    public String toString() {
        return urn;
    }
}
