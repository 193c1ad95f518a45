// Stand-in for Cling's org.teleal.cling.android.AndroidWifiSwitchableRouter: a switchable router that is enabled on
// creation when WiFi is on.
package org.teleal.cling.android;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.SwitchableRouterImpl;

public class AndroidWifiSwitchableRouter extends SwitchableRouterImpl {

    /**
     * connectivityManager is ignored here.
     */
    public AndroidWifiSwitchableRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory,
            WifiManager wifiManager, ConnectivityManager connectivityManager) {
        super(configuration, protocolFactory);
        if (wifiManager.isWifiEnabled()) {
            try {
                enable();
            } catch (RouterLockAcquisitionException ex) {
                System.err.println(ex.getMessage());
            }
        }
    }
}
