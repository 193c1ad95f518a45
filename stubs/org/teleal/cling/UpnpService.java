// Stand-in for Cling's org.teleal.cling.UpnpService: the parts of a UPnP stack that the application uses.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;

public interface UpnpService {

    UpnpServiceConfiguration getConfiguration();

    ProtocolFactory getProtocolFactory();

    Registry getRegistry();

    ControlPoint getControlPoint();
}
