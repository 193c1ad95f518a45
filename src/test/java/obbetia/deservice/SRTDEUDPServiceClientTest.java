package obbetia.deservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.OpenFiles.isOpen;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obbetia.android.ScreenTransfer;
import obbetia.logger.DELogAppender;
import obbetia.logger.LogInfo;
import standin.tv.SrtdeTv;

/** One phone-side SRTDEUDPServiceClient against the stand-in TV: link, keep-alive, screen, files, info, logging. */
public class SRTDEUDPServiceClientTest implements SRTDEServiceClient.SRTServiceClientListener {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * A fresh TV and phone for each test, unlike the shared pair in SRTDEPackageTest.
	 */
	SrtdeTv tv;
	SRTDEUDPServiceClient phone;
	byte[] pixels;
	final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

	@Before
	public void startTv() throws Exception {
		System.setProperty("srtde.group", "127.0.0.1");
		// 80 x 60 pixels at 4 bytes each gives 19200 bytes.
		pixels = new byte[80 * 60 * 4];
		// A fixed seed gives the same pixels on every run.
		new Random(1).nextBytes(pixels);
		File screen = dir.newFile("fb0");
		// Three little-endian ints (80, 60, 4) make a 12-byte header before the pixels, so the
		// file is 19212 bytes in all.
		Files.write(screen.toPath(), ByteBuffer.allocate(12 + pixels.length).order(ByteOrder.LITTLE_ENDIAN)
				.putInt(80).putInt(60).putInt(4).put(pixels).array());
		// The TV reads its screen from this file and stores the files it receives under
		// "received".
		tv = new SrtdeTv("Kitchen TV", screen.getPath(), dir.newFolder("received").getPath());
		tv.start();
		phone = new SRTDEUDPServiceClient("Phone");
		phone.setListener(this);
	}

	@After
	public void stopTv() {
		phone.disconnect();
		tv.stop();
		System.clearProperty("srtde.group");
	}

	/**
	 * Services are added before the search so that connecting activates them; connecting then
	 * waits for onConnected.
	 */
	void connect(SRTDEService... services) throws InterruptedException {
		for (SRTDEService service : services) {
			phone.addService(service);
		}
		phone.findSPs(1000, true);
		assertTrue(phone.connectSP("Kitchen TV", 1000));
		assertEquals("connected Kitchen TV", events.poll(3, TimeUnit.SECONDS));
	}

	public void onNewSP(SRTDEServiceClient.ServicePoint sp) {
	}

	public void onSearchingSPFinished(List<String> spNames) {
	}

	public void onConnected(String targetName) {
		events.add("connected " + targetName);
	}

	public void onDisconnected() {
		events.add("disconnected");
	}

	public void onInterrupted() {
		events.add("interrupted");
	}

	public void onRecovered(String targetName) {
		events.add("recovered " + targetName);
	}

	@Test
	public void disconnectIsHeardByTheTvAndEndsKeepAlive() throws Exception {
		connect(new SRTDEStartAppService());
		SRTDEService tvAlive = tv.provider.services.get("AliveService");
		assertTrue(tvAlive.isActive());
		phone.disconnect();
		assertEquals("disconnected", events.poll(5, TimeUnit.SECONDS));
		assertTrue(tv.heard("StartApp disconnected", 3000));
		// Gives the TV's keep-alive time to notice the disconnect.
		Thread.sleep(1000);
		assertFalse("the TV's keep-alive hears the disconnect", tvAlive.isActive());
	}

	@Test
	public void keepAliveReportsInterruptionAndRecovery() throws Exception {
		connect();
		SRTDEService tvAlive = tv.provider.services.get("AliveService");
		// Keep-alive messages now reach an unrelated service, so the TV stops answering them. The
		// phone should report an interruption within 30 s.
		tvAlive.connector.setListener(new SRTDEStartAppService());
		assertEquals("interrupted", events.poll(30, TimeUnit.SECONDS));
		// Restoring the listener lets keep-alive resume, which the phone reports as a recovery.
		tvAlive.connector.setListener(tvAlive);
		assertEquals("recovered Kitchen TV", events.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void screenFromTvMatchesTheFileItRead() throws Exception {
		ScreenTransfer screen = new ScreenTransfer(phone);
		screen.setListener(new ScreenTransfer.ScreenTransferListener() {
			public void onConnected(int screenID) {
			}

			public void onDisconnected(int screenID) {
			}

			public void onShowScreenShot(int screenID, byte[] screenShot) {
				events.add(screenShot);
			}

			public void onBeginTransfer(int screenID) {
				events.add("begin");
			}

			public void onEndTransfer(int screenID) {
				events.add("end");
			}
		});
		connect();
		screen.startReceive();
		assertEquals("begin", events.poll(3, TimeUnit.SECONDS));
		// The screenshot holds the pixels without the 12-byte header.
		assertArrayEquals(pixels, (byte[]) events.poll(3, TimeUnit.SECONDS));
		screen.stopReceive();
		assertEquals("end", events.poll(3, TimeUnit.SECONDS));
	}

	@Test
	public void fileArrivesWholeOrIsRefused() throws Exception {
		SRTDEFileTransferService files = new SRTDEFileTransferService();
		connect(files);
		byte[] content = new byte[20000];
		new Random(2).nextBytes(content);
		File sent = dir.newFile("photo.jpg");
		Files.write(sent.toPath(), content);
		files.sendFile(sent.getPath());
		File received = new File(dir.getRoot(), "received/photo.jpg");
		assertTrue(tv.heard("file received " + dir.getRoot() + "/received/photo.jpg", 5000));
		assertArrayEquals(content, Files.readAllBytes(received.toPath()));

		// For a refused file the TV reports its name and size, 20000 bytes.
		tv.acceptFiles = false;
		File refused = dir.newFile("movie.mp4");
		Files.write(refused.toPath(), content);
		files.sendFile(refused.getPath());
		assertTrue(tv.heard("refuse file movie.mp4 20000", 3000));
		// Waits in case data is written late.
		Thread.sleep(1000);
		// File.length() is 0 for a missing file too, so an absent file and an empty file both
		// pass.
		assertEquals(0, new File(dir.getRoot(), "received/movie.mp4").length());
	}

	@Test
	public void filesGoToTheirFolderInsideTheReceivedOne() throws Exception {
		SRTDEFileTransferService files = new SRTDEFileTransferService();
		connect(files);
		byte[] content = new byte[10000];
		new Random(3).nextBytes(content);
		File sent = dir.newFile("song.mp3");
		Files.write(sent.toPath(), content);
		files.sendFile(sent.getPath());
		assertTrue(tv.heard("file received " + dir.getRoot() + "/received/song.mp3", 5000));
		// The second argument names a folder inside "received".
		files.sendFile(sent.getPath(), "album");
		assertTrue(tv.heard("file received " + dir.getRoot() + "/received/album/song.mp3", 5000));
		assertArrayEquals(content, Files.readAllBytes(new File(dir.getRoot(), "received/album/song.mp3").toPath()));
		// 10000, not 20000: the count starts over for each file.
		assertEquals("the TV's progress counts this file alone", content.length, tv.fileTransfer.totalSentLen);

		// Same name and content from another folder, sent to a folder where the TV already has the
		// file.
		File again = new File(dir.newFolder("again"), "song.mp3");
		Files.write(again.toPath(), content);
		files.sendFile(again.getPath(), "album");
		assertTrue(tv.heard("file received " + new File(dir.getRoot(), "received/album/song.mp3").getAbsolutePath(), 3000));
		// Polls for up to 3 s, since the phone may close the file after the TV reports it.
		long end = System.currentTimeMillis() + 3000;
		while (isOpen(again) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertFalse("the phone lets go of a file the TV already has", isOpen(again));

		// A zero-byte file must still arrive.
		File empty = dir.newFile("empty.txt");
		files.sendFile(empty.getPath(), "album");
		assertTrue(tv.heard("file received " + dir.getRoot() + "/received/album/empty.txt", 3000));
	}

	@Test
	public void tvRemovedFromTheListLeavesItsName() throws Exception {
		phone.findSPs(1000, true);
		assertEquals(1, phone.getSPNames().size());
		phone.removeSP("Kitchen TV");
		assertEquals(0, phone.getSPNames().size());
	}

	@Test
	public void serviceGivenAConnectorItNeverUsedExits() {
		SRTDEStartAppService service = new SRTDEStartAppService();
		SRTDEUDPConnector connector = new SRTDEUDPConnector();
		service.setConnector(connector);
		// Exiting with a connector that never connected must not throw, and the connector stays
		// disconnected.
		service.exit();
		assertFalse(connector.isConnected());
	}

	@Test
	public void infoNotifyAndQuery() throws Exception {
		SRTDEInfoService info = new SRTDEInfoService();
		info.setListener(new SRTDEInfoService.SRTDEInfoListener() {
			public void onReceiveInfo(String name, String value) {
				events.add(name + "=" + value);
			}

			public String onQueryInfo(String name) {
				return null;
			}

			public void onServiceActived(SRTDEService service, String target) {
			}

			public void onServiceDeactived(SRTDEService service, String target) {
			}
		});
		connect(info);
		info.notifyInfo("volume", "12");
		assertTrue(tv.heard("info volume=12", 3000));
		// The answer comes back through onReceiveInfo, with the value set by notifyInfo.
		info.queryInfo("volume");
		assertEquals("volume=12", events.poll(3, TimeUnit.SECONDS));
		info.queryInfo("channel");
		// A name that was never notified comes back with a null value, printed as "null".
		assertEquals("channel=null", events.poll(3, TimeUnit.SECONDS));
	}

	@Test
	public void remoteLoggingThroughDELogAppender() throws Exception {
		SRTDELoggerService service = new SRTDELoggerService();
		connect(service);
		DELogAppender appender = new DELogAppender(service);
		LogInfo log = new LogInfo();
		// A fixed time keeps the expected line the same on every run.
		log.time = "2026-12-12 05:00:00.000";
		log.className = "srt.Player";
		log.methodName = "play";
		log.lineNumber = "42";
		// A newline and "&" in the message must reach the TV unchanged.
		log.message = "no stream\nretry & wait";
		String line = log.toString();
		appender.logDebug(log);
		appender.logInfo(log);
		appender.logWarning(log);
		appender.logError(log);
		assertTrue(tv.heard("log debug " + line, 3000));
		assertTrue(tv.heard("log info " + line, 3000));
		assertTrue(tv.heard("log warning " + line, 3000));
		assertTrue(tv.heard("log error " + line, 3000));
	}
}
