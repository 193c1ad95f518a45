package com.raltenex.swapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raltenex.mediaserver.HttpServer;
import com.raltenex.upnp.DeviceHelp;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obbetia.device.ObbetiaKeyMap.ObbetiaKey;
import obbetia.interfaces.IInputService;
import obbetia.interfaces.IPlayerService;
import obbetia.interfaces.IServiceProvider;
import standin.upnp.UpnpTv;

/** The UPnP TV link through RaltenexServiceProvider, against the stand-in TV on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RaltenexServiceProviderTest {

    /**
     * One TV for the whole class, while each test gets a new provider.
     */
    static UpnpTv tv;
    final List<String> events = new ArrayList<String>();
    RaltenexServiceProvider provider;

    @BeforeClass
    public static void startTv() throws Exception {
        tv = new UpnpTv(0, 49152);
        tv.start();
        // Limits the search to this TV's SSDP port on loopback.
        System.setProperty("cling.search.addresses", "127.0.0.1:" + tv.getSsdpPort());
    }

    @AfterClass
    public static void stopTv() {
        tv.stop();
        System.clearProperty("cling.search.addresses");
        // Stops the media server once, after all tests, since connects start it.
        HttpServer.stop();
    }

    @Before
    public void searchTv() {
        provider = new RaltenexServiceProvider(RuntimeEnvironment.getApplication());
        provider.search(1000, false, new IServiceProvider.IServiceListener() {
            public void onConnected(String name) { events.add("connected " + name); }
            public void onDisconnected() { events.add("disconnected"); }
            public void onInterrupted() { events.add("interrupted"); }
            public void onNewSP(String name) { events.add("new " + name); }
            public void onRecovered(String name) { events.add("recovered " + name); }
        });
        // Drops what the search left behind, so each test sees only its own actions.
        tv.received.clear();
    }

    /** Waits until the TV has taken n actions (fetches aside) and returns them. */
    List<String> awaitActions(int n) throws InterruptedException {
        List<String> actions = new ArrayList<String>();
        for (int i = 0; i < 100 && actions.size() < n; i++) {
            Thread.sleep(50);
            actions.clear();
            for (String line : tv.received.toArray(new String[0])) {
                if (!line.contains("fetch")) {
                    actions.add(line);
                }
            }
        }
        return actions;
    }

    @Test
    public void searchReportsTheTv() {
        // Searching alone reports the TV once and does not connect.
        assertEquals(Arrays.asList("new " + UpnpTv.NAME), events);
    }

    @Test
    public void connectSelectsTheTvAndItsRendererAndDisconnectClearsThem() {
        provider.connect(UpnpTv.NAME, 1000);
        // Index 0 holds the "new" event from the search.
        assertEquals("connected " + UpnpTv.NAME, events.get(1));
        assertNotNull(DeviceHelp.onSelectedRemoteCtrDevice);
        assertEquals("MediaRenderer", DeviceHelp.onSelectedMediaRenderDevice.getType().getDisplayString());

        provider.disconnect();
        assertEquals("disconnected", events.get(2));
        assertNull(DeviceHelp.onSelectedRemoteCtrDevice);
        assertNull(DeviceHelp.onSelectedMediaRenderDevice);
    }

    @Test
    public void eachKeyIsSentAsItsAction() throws Exception {
        provider.connect(UpnpTv.NAME, 1000);
        for (ObbetiaKey key : ObbetiaKey.values()) {
            provider.getInputService().pressKey(key);
        }
        List<String> expected = new ArrayList<String>();
        // One action per ObbetiaKey, in declaration order. Some keys share an action, so EPG and
        // Enter each appear twice.
        for (String name : ("Num0 Num1 Num2 Num3 Num4 Num5 Num6 Num7 Num8 Num9 ALTERNATE EPG ChannelPlus ChannelMinus Enter Down Home"
                + " XIXX Left Menu EPG Enter Mute Right Exit Up VolumePlus VolumeMinus").split(" ")) {
            expected.add(name + " {}");
        }
        assertEquals(expected, awaitActions(expected.size()));
    }

    @Test
    public void mouseMovesWhileDownThenClicksAndScrolls() throws Exception {
        provider.connect(UpnpTv.NAME, 1000);
        IInputService input = provider.getInputService();
        input.mouseDown(0, 0);
        // Only the move made while the button is down reaches the TV; the move after mouseUp sends
        // nothing.
        input.mouseMove(15, 2);
        Thread.sleep(400);
        input.mouseUp(0, 0);
        input.mouseMove(30, 30);
        input.mouseKeyClick(ObbetiaKey.KEY_MOUSE_OK);
        // rollUp sends Z=-1000 and rollDown sends Z=1000.
        input.rollUp();
        input.rollDown();
        assertEquals(Arrays.asList("MouseMove {X=22, Y=1}", "LeftButtonDown {}", "LeftButtonUp {}",
                "MouseMoveEx {X=0, Y=0, Z=-1000}", "MouseMoveEx {X=0, Y=0, Z=1000}"), awaitActions(5));
    }

    @Test
    public void textIsSentAsSendString() throws Exception {
        provider.connect(UpnpTv.NAME, 1000);
        // The &, < and > characters must arrive as typed in the action argument.
        provider.getInputService().summitText("Tom & <Jerry>");
        assertEquals(Arrays.asList("SendString {StringValue=Tom & <Jerry>}"), awaitActions(1));
    }

    @Test
    public void playedFileIsFetchedByTheTvFromThePhone() throws Exception {
        provider.connect(UpnpTv.NAME, 1000);
        int port;
        // Finds a free port, then closes the socket so the media server can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Started on each connect and stopped on each disconnect, so it must start again on the same port.
        HttpServer.start(port);
        HttpServer.stop();
        HttpServer.start(port);
        File file = File.createTempFile("clip", ".mp4");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[12345]);
        String url = HttpServer.createAccessibleUrl(file.getPath());
        assertTrue(url, url.startsWith("http://127.0.0.1:" + port + "/raltenex/mediaserver/"));

        provider.getPlayerService().play(url);
        // play sends SetAVTransportURI and then Play at speed 1, with no metadata.
        assertEquals(Arrays.asList("SetAVTransportURI {CurrentURI=" + url + ", CurrentURIMetaData=NO METADATA, InstanceID=0}",
                "Play {InstanceID=0, Speed=1}"), awaitActions(2));
        // The TV fetches the file on its own, so this polls for up to 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && !tv.received.contains("fetched 12345 bytes from " + url); i++) {
            Thread.sleep(100);
        }
        assertTrue(tv.received.toString(), tv.received.contains("fetched 12345 bytes from " + url));
    }

    @Test
    public void playerControlsReachTheRenderer() throws Exception {
        provider.connect(UpnpTv.NAME, 1000);
        IPlayerService player = provider.getPlayerService();
        player.pause();
        player.resume();
        player.stop();
        // 3725 s is 1 h 2 min 5 s, sent as the relative target 01:02:05.
        player.seek(3725);
        // zoom(1) maps to ZoomOut and zoom(-1) to ZoomIn. rotate(1) turns clockwise and rotate(-1)
        // counterclockwise.
        player.zoom(1);
        player.zoom(-1);
        player.rotate(1);
        player.rotate(-1);
        assertEquals(Arrays.asList("Pause {InstanceID=0}", "Play {InstanceID=0, Speed=1}", "Stop {InstanceID=0}",
                "Seek {InstanceID=0, Target=01:02:05, Unit=REL_TIME}", "ZoomOut {InstanceID=0}", "ZoomIn {InstanceID=0}",
                "RotateClockwise {InstanceID=0}", "RotateCounterclockwise {InstanceID=0}"), awaitActions(8));
    }

    @Test
    public void rendererNotFoundBySearchIsDescribedFromPort49152() throws Exception {
        provider.connect(UpnpTv.NAME, 1000);
        // With no renderer selected, pause has to look one up again, and it selects it as well.
        DeviceHelp.onSelectedMediaRenderDevice = null;
        provider.getPlayerService().pause();
        assertEquals(Arrays.asList("Pause {InstanceID=0}"), awaitActions(1));
        assertEquals("MediaRenderer", DeviceHelp.onSelectedMediaRenderDevice.getType().getDisplayString());
    }
}
