// Stand-in for Cling's org.teleal.cling.transport.spi.InitializationException: the network transport could not start.
package org.teleal.cling.transport.spi;

public class InitializationException extends RuntimeException {

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
