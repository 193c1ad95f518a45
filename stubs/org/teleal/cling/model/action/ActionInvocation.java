// Stand-in for Cling's org.teleal.cling.model.action.ActionInvocation: one call of an action, its input values and
// its failure, if any.
package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.types.InvalidValueException;

public class ActionInvocation {

    private final Action action;
    private final Map<String, String> inputs = new LinkedHashMap<String, String>();
    private Exception failure;

    public ActionInvocation(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    /** The value is sent as its string form. */
    public void setInput(String argumentName, Object value) throws InvalidValueException {
        // Never throws; Cling checks name and value against the action's arguments.
        inputs.put(argumentName, value == null ? "" : value.toString());
    }

    public Map<String, String> getInputs() {
        return inputs;
    }

    public Exception getFailure() {
        return failure;
    }

    public void setFailure(Exception failure) {
        this.failure = failure;
    }
}
