// Stand-in for Cling's org.teleal.cling.model.message.header.UpnpHeader: one header of an SSDP message.
package org.teleal.cling.model.message.header;

public class UpnpHeader {

    /** The SSDP headers that are read; others are dropped. */
    public enum Type {
        ST, USN, EXT, LOCATION;

        public static Type byHttpName(String name) {
            for (Type type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    private final String value;

    public UpnpHeader(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
