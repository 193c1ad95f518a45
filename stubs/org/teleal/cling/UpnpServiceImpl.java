// Stand-in for Cling's org.teleal.cling.UpnpServiceImpl: builds the protocol layer, registry, router (through the
// overridable createRouter) and control point.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.RouterImpl;

public class UpnpServiceImpl implements UpnpService {

    private final UpnpServiceConfiguration configuration;
    private final ProtocolFactory protocolFactory;
    private final Registry registry;
    private final ControlPoint controlPoint;

    public UpnpServiceImpl(UpnpServiceConfiguration configuration) {
        this.configuration = configuration;
        this.protocolFactory = new ProtocolFactory(this);
        this.registry = new Registry();
        this.controlPoint = new ControlPoint(createRouter(protocolFactory, registry));
    }

    protected Router createRouter(ProtocolFactory protocolFactory, Registry registry) {
        return new RouterImpl(configuration, protocolFactory);
    }

    @Override
    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public ProtocolFactory getProtocolFactory() {
        return protocolFactory;
    }

    @Override
    public Registry getRegistry() {
        return registry;
    }

    @Override
    public ControlPoint getControlPoint() {
        return controlPoint;
    }
}
