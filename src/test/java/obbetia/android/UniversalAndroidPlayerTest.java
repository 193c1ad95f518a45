package obbetia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import com.sun.net.httpserver.HttpServer;

import android.app.Activity;
import android.content.Intent;
import obbetia.deservice.SRTDEData;
import obbetia.media.IMediaPlayer.MediaType;

/** The TV plays a URL locally: through the RTK-2974's UDP player, or else by a view intent. */
@RunWith(RobolectricTestRunner.class)
public class UniversalAndroidPlayerTest {
	HttpServer raltenex;
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	UniversalAndroidPlayer player = new UniversalAndroidPlayer(activity);

	@Before
	public void startRaltenex() throws Exception {
		// Port 0 lets the system pick a free port; the proxy properties below pass that port on.
		raltenex = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		raltenex.createContext("/", exchange -> {
			// A path ending in "/two" gets a list of two entries, and any other path gets the
			// empty list "<r/>".
			byte[] body = (exchange.getRequestURI().getPath().endsWith("/two") ? "<r><sg ul=\"http://v/1.f4v\"/>"
					+ "<sg ul=\"http://v/2.f4v\"/></r>" : "<r/>").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		raltenex.start();
		// Requests made through the JDK's HTTP proxy settings reach this server, so the made-up
		// hosts need no network.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(raltenex.getAddress().getPort()));
	}

	@After
	public void stopRaltenex() {
		// Cleared so that later tests in the same JVM do not go through a stopped proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		raltenex.stop(0);
	}

	@Test
	public void rtk2974SendsTheUrlToTheLocalPlayer() throws Exception {
		// This model takes the UDP path, while the default model in the other test takes the
		// intent path.
		ShadowBuild.setModel("RTK-2974");
		// Bound before play() so the datagram has a receiver; with none bound it would be lost.
		DatagramSocket localPlayer = new DatagramSocket(11983, InetAddress.getByName("127.0.0.1"));
		try {
			// A datagram that never arrives fails the test after 3 s instead of blocking it.
			localPlayer.setSoTimeout(3000);
			player.play(MediaType.MT_Movie, "http://media.example/7.mp4");
			DatagramPacket packet = new DatagramPacket(new byte[1000], 1000);
			localPlayer.receive(packet);
			SRTDEData data = new SRTDEData(packet.getData(), packet.getLength());
			assertEquals("play", data.getStringValue("command"));
			assertEquals("http://media.example/7.mp4", data.getStringValue("url"));
			assertEquals("video", data.getStringValue("mediaType"));
			assertEquals(activity.getPackageName(), data.getStringValue("caller_package"));
			assertEquals(Activity.class.getName(), data.getStringValue("caller_class"));
		} finally {
			localPlayer.close();
		}
	}

	@Test
	public void otherModelsStartAViewIntentWithThePlayList() {
		player.play(MediaType.MT_Image, "http://www.raltenex.com/redirect/two");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("image/*", intent.getType());
		assertEquals(Arrays.asList("http://v/1.f4v", "http://v/2.f4v"), intent.getStringArrayListExtra("playList"));

		// The server answers this path with an empty list, so the play list falls back to the
		// requested URL itself.
		player.play(MediaType.MT_Music, "http://www.raltenex.com/redirect/none");
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("audio/*", intent.getType());
		assertEquals(Arrays.asList("http://www.raltenex.com/redirect/none"), intent.getStringArrayListExtra("playList"));
	}
}
