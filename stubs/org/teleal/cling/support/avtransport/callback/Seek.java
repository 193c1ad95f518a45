// Stand-in for Cling's org.teleal.cling.support.avtransport.callback.Seek: the AVTransport action Seek to a relative
// time ("HH:mm:ss") for instance 0.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Seek extends ActionCallback {

    public Seek(Service service, String relativeTimeTarget, ControlPoint controlPoint) {
        super(new ActionInvocation(service.getAction("Seek")), controlPoint);
        actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0L));
        actionInvocation.setInput("Unit", "REL_TIME");
        actionInvocation.setInput("Target", relativeTimeTarget);
    }
}
