// Stand-in for Cling's org.teleal.cling.transport.Router: the UPnP service's network side.
package org.teleal.cling.transport;

public interface Router {

    /** Sends an M-SEARCH to every search address of the configuration. */
    void search();
}
