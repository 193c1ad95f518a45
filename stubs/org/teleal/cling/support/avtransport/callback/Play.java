// Stand-in for Cling's org.teleal.cling.support.avtransport.callback.Play: the AVTransport action Play for instance 0.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Play extends ActionCallback {

    public Play(Service service, ControlPoint controlPoint) {
        super(new ActionInvocation(service.getAction("Play")), controlPoint);
        actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0L));
        actionInvocation.setInput("Speed", "1");
    }
}
