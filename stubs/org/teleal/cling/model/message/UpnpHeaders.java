// Stand-in for Cling's org.teleal.cling.model.message.UpnpHeaders: the headers of an SSDP message by type.
package org.teleal.cling.model.message;

import java.util.EnumMap;
import java.util.Map;

import org.teleal.cling.model.message.header.UpnpHeader;

public class UpnpHeaders {

    private final Map<UpnpHeader.Type, UpnpHeader> headers = new EnumMap<UpnpHeader.Type, UpnpHeader>(UpnpHeader.Type.class);

    /** Keeps the first header of a type; names that are no known type are dropped. */
    public void add(String name, String value) {
        UpnpHeader.Type type = UpnpHeader.Type.byHttpName(name);
        if (type != null && !headers.containsKey(type)) {
            headers.put(type, new UpnpHeader(value));
        }
    }

    public UpnpHeader getFirstHeader(UpnpHeader.Type type) {
        return headers.get(type);
    }
}
