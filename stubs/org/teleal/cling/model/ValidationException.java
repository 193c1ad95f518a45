// Stand-in for Cling's org.teleal.cling.model.ValidationException: a device model that is not complete.
package org.teleal.cling.model;

public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
