// Stand-in for Cling's org.teleal.cling.support.avtransport.callback.Pause: the AVTransport action Pause for instance 0.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Pause extends ActionCallback {

    public Pause(Service service, ControlPoint controlPoint) {
        super(new ActionInvocation(service.getAction("Pause")), controlPoint);
        actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0L));
    }
}
