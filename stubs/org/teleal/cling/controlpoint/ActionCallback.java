// Stand-in for Cling's org.teleal.cling.controlpoint.ActionCallback: sends one action invocation through a control
// point and reports its success or failure.
package org.teleal.cling.controlpoint;

import java.io.IOException;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {

    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this(actionInvocation, null);
    }

    protected ActionCallback(ActionInvocation actionInvocation, ControlPoint controlPoint) {
        this.actionInvocation = actionInvocation;
        this.controlPoint = controlPoint;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    /** Sends the invocation on the calling thread; the device's answer decides success or failure. */
    @Override
    public void run() {
        if (actionInvocation.getAction() == null) {
            actionInvocation.setFailure(new Exception("The service offers no such action"));
            failure(actionInvocation, null, "The service offers no such action");
            return;
        }
        try {
            // A null control point is not checked here and ends in a NullPointerException; Cling's
            // ActionCallback throws an IllegalStateException instead.
            UpnpResponse response = controlPoint.send(actionInvocation);
            if (response.getStatusCode() == 200) {
                success(actionInvocation);
            } else {
                actionInvocation.setFailure(new Exception(response.toString()));
                failure(actionInvocation, response, response.toString());
            }
        } catch (IOException ex) {
            actionInvocation.setFailure(ex);
            failure(actionInvocation, null, ex.toString());
        }
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
