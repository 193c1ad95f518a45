package obbetia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import obbetia.deservice.SRTDEScreenTransferService;
import obbetia.deservice.SRTDEScreenTransferService.ScreenPixelFormat;
import obbetia.deservice.SRTDEScreenTransferService.ScreenShotConfig;
import obbetia.deservice.SRTDEService;
import obbetia.deservice.SRTDEUDPServiceClient;
import obbetia.deservice.SRTDEUDPServiceProvider;

/** ScreenTransfer on the TV side serves its frame buffer to a phone. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTransferTest implements SRTDEScreenTransferService.SRTDEScreenReceiverListener {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	SRTDEUDPServiceProvider tv;
	SRTDEUDPServiceClient phone;
	SRTDEScreenTransferService screen = new SRTDEScreenTransferService();
	/**
	 * 80x60 pixels at 4 bytes each.
	 */
	byte[] pixels = new byte[80 * 60 * 4];
	final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

	@Before
	public void connect() throws Exception {
		// A fixed seed writes the same pixels on every run.
		new Random(3).nextBytes(pixels);
		File fb = dir.newFile("fb0");
		// The frame buffer file: width, height and bytes per pixel as little-endian ints, then the
		// raw pixels.
		Files.write(fb.toPath(), ByteBuffer.allocate(12 + pixels.length).order(ByteOrder.LITTLE_ENDIAN).putInt(80)
				.putInt(60).putInt(4).put(pixels).array());
		// Keeps the traffic on loopback.
		System.setProperty("srtde.group", "127.0.0.1");
		System.setProperty("srt.framebuffer", fb.getPath());
		tv = new SRTDEUDPServiceProvider("Bedroom TV", 2);
		new ScreenTransfer(tv);
		tv.init();
		// Gives the TV side time to start before the phone looks for it.
		Thread.sleep(300);
		phone = new SRTDEUDPServiceClient("Phone");
		screen.setListener(this);
		phone.addService(screen);
		phone.start();
		// Waits up to 5 s for the phone's screen service to become active.
		for (int i = 0; i < 50 && !screen.isActive(); i++) {
			Thread.sleep(100);
		}
		assertTrue(screen.isActive());
	}

	@After
	public void disconnect() {
		// Properties are cleared so other tests don't inherit this frame buffer.
		phone.disconnect();
		tv.disconnect();
		tv.cleanup();
		System.clearProperty("srtde.group");
		System.clearProperty("srt.framebuffer");
	}

	@Test
	public void configAndScreenShotOnRequest() throws Exception {
		screen.requestScreenConfig();
		ScreenShotConfig config = (ScreenShotConfig) events.poll(3, TimeUnit.SECONDS);
		assertEquals(80, config.width);
		assertEquals(60, config.height);
		// 4 bytes per pixel are reported as ARGB8888.
		assertEquals(ScreenPixelFormat.ARGB8888, config.pixelFormat);
		screen.requestScreen();
		// A screenshot on request is the frame buffer pixels byte for byte, without the 12-byte
		// header.
		assertArrayEquals(pixels, (byte[]) events.poll(3, TimeUnit.SECONDS));
	}

	@Test
	public void sendsJpegFramesUntilStopped() throws Exception {
		// Streamed frames come as JPEG, which must decode back to 80x60.
		screen.requestSendScreen();
		assertEquals("begin", events.poll(5, TimeUnit.SECONDS));
		byte[] jpeg = (byte[]) events.poll(5, TimeUnit.SECONDS);
		screen.stopRequestSendScreen();
		Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(80, frame.getWidth());
		assertEquals(60, frame.getHeight());
		Object last;
		// Frames already under way may still arrive after the stop, but nothing other than frames
		// may come before "end".
		while (!"end".equals(last = events.poll(5, TimeUnit.SECONDS))) {
			assertTrue("frames stop", last instanceof byte[]);
		}
	}

	public void onReceiveScreenShotConfig(ScreenShotConfig config) {
		events.add(config);
	}

	public void onBeginTransfer() {
		events.add("begin");
	}

	public void onNewScreenShot(byte[] screenData) {
		events.add(screenData);
	}

	public void onEndTransfer() {
		events.add("end");
	}

	public void onServiceActived(SRTDEService service, String target) {
	}

	public void onServiceDeactived(SRTDEService service, String target) {
	}
}
