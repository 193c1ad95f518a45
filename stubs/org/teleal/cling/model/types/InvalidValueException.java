// Stand-in for Cling's org.teleal.cling.model.types.InvalidValueException: a value that does not fit its UPnP type.
package org.teleal.cling.model.types;

public class InvalidValueException extends RuntimeException {

    public InvalidValueException(String message) {
        super(message);
    }
}
