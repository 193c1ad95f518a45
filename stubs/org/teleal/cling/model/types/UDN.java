// Stand-in for Cling's org.teleal.cling.model.types.UDN: a device's unique name ("uuid:<identifier>").
package org.teleal.cling.model.types;

public class UDN {

    private final String identifier;

    public UDN(String identifier) {
        this.identifier = identifier;
    }

    /** Takes the identifier from "uuid:<identifier>" or "uuid:<identifier>::<type>" (a USN). */
    public static UDN valueOf(String s) {
        String id = s.startsWith("uuid:") ? s.substring(5) : s;
        int end = id.indexOf("::");
        return new UDN(end < 0 ? id : id.substring(0, end));
    }

    public String getIdentifierString() {
        return identifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && identifier.equals(((UDN) o).identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return "uuid:" + identifier;
    }
}
