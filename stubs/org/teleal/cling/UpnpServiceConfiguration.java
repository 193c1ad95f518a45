// Stand-in for Cling's org.teleal.cling.UpnpServiceConfiguration. No multicast is sent: the system property
// "cling.search.addresses" lists where M-SEARCH goes by unicast, as "host[:port]" separated by commas (port 1900 when
// none is given); its default is 127.0.0.1.
package org.teleal.cling;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A class here, whereas Cling declares it an interface.
 */
public class UpnpServiceConfiguration {

    public List<InetSocketAddress> getSearchAddresses() {
        List<InetSocketAddress> addresses = new ArrayList<InetSocketAddress>();
        for (String entry : System.getProperty("cling.search.addresses", "127.0.0.1").split(",")) {
            String[] hostPort = entry.trim().split(":");
            addresses.add(new InetSocketAddress(hostPort[0], hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 1900));
        }
        return addresses;
    }
}
