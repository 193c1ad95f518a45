// Stand-in for Cling's org.teleal.cling.transport.SwitchableRouterImpl: a router that holds the working router only
// while it is enabled, guarded by a read/write lock.
package org.teleal.cling.transport;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.spi.InitializationException;

public class SwitchableRouterImpl implements Router {

    private final UpnpServiceConfiguration configuration;
    private final ProtocolFactory protocolFactory;
    private final ReentrantReadWriteLock routerLock = new ReentrantReadWriteLock(true);
    protected final Lock readLock = routerLock.readLock();
    protected final Lock writeLock = routerLock.writeLock();
    protected Router router;

    public SwitchableRouterImpl(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) {
        this.configuration = configuration;
        this.protocolFactory = protocolFactory;
    }

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    public ProtocolFactory getProtocolFactory() {
        return protocolFactory;
    }

    /** Starts a working router; false when one is running already or it could not start. */
    public boolean enable() throws RouterLockAcquisitionException {
        lock(writeLock);
        try {
            if (router != null) {
                return false;
            }
            try {
                router = new RouterImpl(configuration, protocolFactory);
                return true;
            } catch (InitializationException ex) {
                handleStartFailure(ex);
                return false;
            }
        } finally {
            unlock(writeLock);
        }
    }

    protected void handleStartFailure(InitializationException ex) {
        // This stub prints the failure to standard error, where Cling's class writes it to its
        // java.util.logging logger.
        System.err.println("The UPnP router could not start: " + ex);
    }

    /** Searches through the working router; a disabled router sends nothing. */
    @Override
    public void search() {
        try {
            lock(readLock);
        } catch (RouterLockAcquisitionException ex) {
            System.err.println(ex.getMessage());
            return;
        }
        try {
            if (router != null) {
                router.search();
            }
        } finally {
            unlock(readLock);
        }
    }

    protected void lock(Lock lock) throws RouterLockAcquisitionException {
        try {
            if (lock.tryLock(6, TimeUnit.SECONDS)) {
                return;
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        throw new RouterLockAcquisitionException("The router lock was not acquired in 6 seconds");
    }

    protected void unlock(Lock lock) {
        lock.unlock();
    }

    public static class RouterLockAcquisitionException extends Exception {

        public RouterLockAcquisitionException(String message) {
            super(message);
        }
    }
}
