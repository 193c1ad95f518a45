package obbetia.deservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import obbetia.device.ObbetiaKeyMap.ObbetiaKey;
import obbetia.interfaces.IInputService;
import obbetia.interfaces.IPlayerService;
import obbetia.interfaces.IServiceProvider;
import obbetia.media.IMediaPlayer.MediaType;
import standin.tv.SrtdeTv;

/** The phone's SRTDEPackage drives the stand-in TV: search, connect, input and playback. */
@RunWith(RobolectricTestRunner.class)
public class SRTDEPackageTest {
	/**
	 * One TV and one connection serve every test in the class and are set up once.
	 */
	static SrtdeTv tv;
	static SRTDEPackage phone;
	static HttpServer media;
	static final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void connect() throws Exception {
		// Keeps discovery on this machine.
		System.setProperty("srtde.group", "127.0.0.1");
		media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		media.createContext("/", exchange -> {
			// The body is the requested host name, so "media.example" gives 13 bytes.
			byte[] body = exchange.getRequestURI().getHost().getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		media.start();
		// Routes the TV's fetch of a played URL to this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(media.getAddress().getPort()));
		tv = new SrtdeTv("Living room TV", null, null);
		tv.start();
		phone = new SRTDEPackage();
		phone.search(1000, false, new IServiceProvider.IServiceListener() {
			public void onConnected(String name) {
				events.add("connected " + name);
			}

			public void onDisconnected() {
				events.add("disconnected");
			}

			public void onInterrupted() {
				events.add("interrupted");
			}

			public void onNewSP(String name) {
				events.add("found " + name);
			}

			public void onRecovered(String name) {
				events.add("recovered " + name);
			}
		});
		// Connecting here fills the event queue before any test runs. Only the search test reads
		// the queue, so the order of the tests does not matter.
		phone.connect("Living room TV", 1000);
	}

	@AfterClass
	public static void disconnect() {
		// The phone disconnects before the TV stops, and the properties are cleared last.
		phone.disconnect();
		tv.stop();
		media.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("srtde.group");
	}

	static void assertHeard(String... lines) throws InterruptedException {
		for (String line : lines) {
			// Waits up to 3 s for each line in turn.
			assertTrue("TV heard " + line, tv.heard(line, 3000));
		}
	}

	@Test
	public void searchFindsTheTvAndConnectsEveryService() throws Exception {
		// The TV is reported found before it is reported connected.
		assertEquals("found Living room TV", events.poll(1, TimeUnit.SECONDS));
		assertEquals("connected Living room TV", events.poll(3, TimeUnit.SECONDS));
		assertEquals("Living room TV", phone.getConnectedDevice());
		for (SRTDEService service : new SRTDEService[] { tv.remoteCtrl, tv.textInput, tv.tracker, tv.sensor,
				tv.player, tv.startApp, tv.screenTransfer }) {
			assertTrue(service.getServiceName(), service.isActive());
		}
	}

	@Test
	public void keys() throws Exception {
		IInputService input = phone.getInputService();
		input.pressKey(ObbetiaKey.KEY_CONFIRM);
		assertHeard("key pressed KEY_CONFIRM");
		input.downKey(ObbetiaKey.KEY_0);
		assertHeard("key down KEY_0");
		input.upKey(ObbetiaKey.KEY_VOLUME_REDUCE);
		assertHeard("key up KEY_VOLUME_REDUCE");
	}

	@Test
	public void mouseAndTouch() throws Exception {
		IInputService input = phone.getInputService();
		// A relative move, so negative offsets must survive the trip.
		input.mouseMove(-5, 12);
		assertHeard("move -5,12");
		input.mouseMoveTo(640, 360);
		assertHeard("move to 640,360");
		input.mouseDown(10, 20);
		assertHeard("touch down 10,20");
		input.mouseUp(11, 21);
		assertHeard("touch up 11,21");
		input.mouseKeyClick(ObbetiaKey.KEY_MOUSE_OK);
		assertHeard("mouse click KEY_MOUSE_OK");
		input.mouseKeyDown(ObbetiaKey.KEY_MOUSE_BACK);
		assertHeard("mouse down KEY_MOUSE_BACK");
		input.mouseKeyUp(ObbetiaKey.KEY_MOUSE_BACK);
		assertHeard("mouse up KEY_MOUSE_BACK");
		input.rollUp();
		assertHeard("roll up");
		input.rollDown();
		assertHeard("roll down");
	}

	@Test
	public void textKeepsSeparatorsNewlinesAndChinese() throws Exception {
		// Separators, a newline, Chinese and "%" must reach the TV unchanged.
		phone.getInputService().summitText("a=1&b=2;\n电视 100%");
		assertHeard("text a=1&b=2;\n电视 100%");
	}

	@Test
	public void motionSensor() throws Exception {
		phone.getInputService().changePosition(0.5f, -1.25f, 9.8f);
		assertHeard("position 0.5,-1.25,9.8");
		phone.getInputService().changeAccuracy(3);
		assertHeard("accuracy 3");
	}

	@Test
	public void playUrlsTheTvCanFetch() throws Exception {
		IPlayerService player = phone.getPlayerService();
		player.play("http://media.example/a.mp4?id=1&q=hd");
		// The TV also fetches the URL through the proxy; 13 bytes is the length of
		// "media.example".
		assertHeard("play http://media.example/a.mp4?id=1&q=hd",
				"fetched http://media.example/a.mp4?id=1&q=hd: 200, 13 bytes");
		player.play(MediaType.MT_Music, "http://media.example/song.mp3");
		// Playing with a media type also sends that type to the TV.
		assertHeard("play MT_Music", "play http://media.example/song.mp3");
	}

	@Test
	public void playbackControls() throws Exception {
		IPlayerService player = phone.getPlayerService();
		player.pause();
		player.resume();
		player.seek(95);
		player.next();
		player.prev();
		player.ffw();
		player.rew();
		player.zoom(1.5f);
		player.rotate(90f);
		player.stop();
		// The float angle prints as "90.0".
		assertHeard("pause", "resume", "seek 95", "next", "previous", "fast forward", "rewind", "zoom 1.5",
				"rotate 90.0", "stop");
	}

	@Test
	public void startAppOnTheTv() throws Exception {
		phone.getPlayerService().startApp("BROWSER", "http://www.example/");
		assertHeard("start app BROWSER http://www.example/");
	}
}
