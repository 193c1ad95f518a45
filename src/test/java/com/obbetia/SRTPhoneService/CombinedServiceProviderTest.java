package com.obbetia.SRTPhoneService;

import static org.junit.Assert.assertTrue;

import com.raltenex.swapi.RaltenexServiceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obbetia.deservice.SRTDEPackage;
import obbetia.device.ObbetiaKeyMap.ObbetiaKey;
import obbetia.interfaces.IServiceProvider;
import standin.tv.SrtdeTv;
import standin.upnp.UpnpTv;

/** A TV named MST-i489... is driven over the UDP link and the UPnP link at once. */
@RunWith(RobolectricTestRunner.class)
public class CombinedServiceProviderTest {

    @Test
    public void theSameTvIsDrivenOverBothLinks() throws Exception {
        // Points the UDP link at loopback, where the SrtdeTv listens.
        System.setProperty("srtde.group", "127.0.0.1");
        // Port 0 lets the system choose, and the SSDP port is read back on the next line.
        UpnpTv upnpTv = new UpnpTv(0, 49152);
        upnpTv.start();
        // The UPnP search goes only to this TV's SSDP port on loopback.
        System.setProperty("cling.search.addresses", "127.0.0.1:" + upnpTv.getSsdpPort());
        // Both TVs carry the same name, so the combined provider sees one TV on two links.
        SrtdeTv srtdeTv = new SrtdeTv(UpnpTv.NAME, null, null);
        srtdeTv.start();
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        IServiceProvider.IServiceListener listener = new IServiceProvider.IServiceListener() {
            public void onConnected(String name) { events.add("connected " + name); }
            public void onDisconnected() { events.add("disconnected"); }
            public void onInterrupted() { }
            public void onNewSP(String name) { events.add("new " + name); }
            public void onRecovered(String name) { }
        };
        try {
            SRTDEPackage obbetiaProvider = new SRTDEPackage();
            CombinedServiceProvider combined = new CombinedServiceProvider(obbetiaProvider,
                    new RaltenexServiceProvider(RuntimeEnvironment.getApplication()));
            obbetiaProvider.search(1000, false, listener);
            combined.search(1000, false, listener);
            combined.connect(UpnpTv.NAME, 1000);
            assertTrue(events.toString(), events.contains("connected " + UpnpTv.NAME));

            // The key press has to arrive over both links, and the pause at the UPnP renderer.
            combined.getInputService().pressKey(ObbetiaKey.KEY_HOME);
            combined.getPlayerService().pause();
            assertTrue(srtdeTv.heard("key pressed KEY_HOME", 3000));
            // Polls for up to 60 × 50 ms = 3 s, until both UPnP actions arrive.
            for (int i = 0; i < 60 && upnpTv.received.size() < 2; i++) {
                Thread.sleep(50);
            }
            assertTrue(upnpTv.received.toString(), upnpTv.received.contains("Home {}"));
            assertTrue(upnpTv.received.toString(), upnpTv.received.contains("Pause {InstanceID=0}"));
            combined.disconnect();
        } finally {
            srtdeTv.stop();
            upnpTv.stop();
            System.clearProperty("cling.search.addresses");
            System.clearProperty("srtde.group");
        }
    }
}
