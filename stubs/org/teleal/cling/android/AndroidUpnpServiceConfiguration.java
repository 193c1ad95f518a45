// Stand-in for Cling's org.teleal.cling.android.AndroidUpnpServiceConfiguration: the configuration on Android (the
// search addresses come from the same setting as on any JVM).
package org.teleal.cling.android;

import android.net.wifi.WifiManager;

import org.teleal.cling.UpnpServiceConfiguration;

public class AndroidUpnpServiceConfiguration extends UpnpServiceConfiguration {

    /**
     * wifiManager is ignored in this stub; Cling uses it to pick the WiFi network interface.
     */
    public AndroidUpnpServiceConfiguration(WifiManager wifiManager) {
    }
}
