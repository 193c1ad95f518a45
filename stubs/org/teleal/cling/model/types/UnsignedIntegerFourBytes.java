// Stand-in for Cling's org.teleal.cling.model.types.UnsignedIntegerFourBytes: a UPnP ui4 value.
package org.teleal.cling.model.types;

public class UnsignedIntegerFourBytes {

    private final long value;

    public UnsignedIntegerFourBytes(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
