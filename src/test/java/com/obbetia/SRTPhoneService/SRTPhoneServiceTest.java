package com.obbetia.SRTPhoneService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.raltenex.utils.MD5Tool;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import obbetia.android.aidl.IUserService;
import obbetia.device.ObbetiaKeyMap.ObbetiaKey;
import obbetia.webservice.PWEncryptor;
import obbetia.webservice.RemoteClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import srt.skyworthcenter.ObbetiaCenterActivity;
import srt.skyworthcenter.StandIns;
import standin.upnp.UpnpTv;

/** A second client of the service's binders (through their proxies and parcels), against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SRTPhoneServiceTest {
	SRTPhoneService service;

	@Before
	public void up() throws Exception {
		// Starts a TV named StandIns.TV together with the service under test.
		StandIns.start(StandIns.TV);
		service = StandIns.service();
	}

	@After
	public void down() {
		StandIns.stop();
	}

	/** The service's binder for the action as another process sees it: only transact reaches it. */
	IBinder remote(int action) {
		// The action index picks the binder: 0 provider, 1 input, 2 play, 3 user, as the tests
		// below use them.
		return remote(service.onBind(new Intent(StandIns.ACTIONS[action])));
	}

	/** A binder as another process sees it (each call there hands in a new proxy). */
	static IBinder remote(IBinder local) {
		// Only onTransact is overridden, so queryLocalInterface gives null and asInterface builds
		// a proxy that marshals every call through parcels.
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return local.transact(code, data, reply, flags);
			}
		};
	}

	/** A listener that records what it hears. */
	static IServiceListenerStub.Stub listener(List<String> events) {
		// onInterrupted and onRecovered are not recorded.
		return new IServiceListenerStub.Stub() {
			public void onConnected(String tv) {
				events.add("connected " + tv);
			}

			public void onDisconnected() {
				events.add("disconnected");
			}

			public void onNewSP(String tv) {
				events.add("found " + tv);
			}

			public void onInterrupted() {
			}

			public void onRecovered(String tv) {
			}
		};
	}

	void heard(String line) throws Exception {
		// Waits up to 5 s for each line.
		assertTrue(line, StandIns.tv.heard(line, 5000));
	}

	@Test
	public void everyInputAndPlayCallReachesTheConnectedTv() throws Exception {
		IServiceProviderStub provider = IServiceProviderStub.Stub.asInterface(remote(0));
		IInputServiceStub input = IInputServiceStub.Stub.asInterface(remote(1));
		IPlayServiceStub play = IPlayServiceStub.Stub.asInterface(remote(2));
		List<String> events = new CopyOnWriteArrayList<String>();
		provider.registerListener(listener(events));
		// No TV is connected yet, so input reports inactive.
		assertFalse(input.isActive());
		provider.search(3000, false);
		assertTrue(StandIns.idleUntil(() -> events.contains("found " + StandIns.TV), 5000));
		provider.connect(StandIns.TV, 6000);
		assertTrue(StandIns.idleUntil(() -> events.contains("connected " + StandIns.TV), 10000));
		assertEquals(StandIns.TV, provider.getConnectedDevice());
		assertTrue(input.isActive() && play.isActive());

		// Keys cross the binder as enum ordinals.
		input.pressKey(ObbetiaKey.KEY_CONFIRM.ordinal());
		heard("key pressed KEY_CONFIRM");
		input.downKey(ObbetiaKey.KEY_UP.ordinal());
		heard("key down KEY_UP");
		input.upKey(ObbetiaKey.KEY_UP.ordinal());
		heard("key up KEY_UP");
		input.mouseDown(1, 2);
		heard("touch down 1,2");
		input.mouseMove(3, 4);
		heard("move 3,4");
		input.mouseMoveTo(5, 6);
		heard("move to 5,6");
		input.mouseUp(7, 8);
		heard("touch up 7,8");
		input.mouseKeyDown(ObbetiaKey.KEY_MOUSE_OK.ordinal());
		heard("mouse down KEY_MOUSE_OK");
		input.mouseKeyUp(ObbetiaKey.KEY_MOUSE_OK.ordinal());
		heard("mouse up KEY_MOUSE_OK");
		input.mouseKeyClick(ObbetiaKey.KEY_MOUSE_BACK.ordinal());
		heard("mouse click KEY_MOUSE_BACK");
		input.rollUp();
		heard("roll up");
		input.rollDown();
		heard("roll down");
		input.summitText("hello tv");
		heard("text hello tv");
		input.changePosition(1.5f, 2.5f, 3.5f);
		heard("position 1.5,2.5,3.5");
		input.changeAccuracy(3);
		heard("accuracy 3");

		// A file of 12345 bytes lets the fetch line show that the whole file arrived.
		File movie = File.createTempFile("movie", ".mp4");
		Files.write(movie.toPath(), new byte[12345]);
		String phone = ObbetiaCenterActivity.getLocalIPAddressIPV4fromIPV6();
		// The URL the TV is told to play: the phone's IPv4 address, port 11980, and the MD5 of the
		// file path.
		String url = "http://" + phone + ":11980/raltenex/mediaserver/" + MD5Tool.calcMD5(movie.getPath()) + "/" + movie.getName();
		// the TV's fetch goes to the phone, not to the cloud stand-in that the proxy setting names
		System.setProperty("http.nonProxyHosts", phone);
		play.play(movie.getPath());
		heard("play " + url);
		heard("fetched " + url + ": 200, 12345 bytes");
		// Cleared so that later traffic goes through the proxy setting again.
		System.clearProperty("http.nonProxyHosts");
		// Only the media type is checked in what the TV hears.
		play.playByType("MT_Music", "http://media.example/song.mp3");
		heard("play MT_Music");
		play.pause();
		heard("pause");
		play.resume();
		heard("resume");
		play.seek(4000);
		heard("seek 4000");
		play.ffw();
		heard("fast forward");
		play.rew();
		heard("rewind");
		play.next();
		heard("next");
		play.prev();
		heard("previous");
		play.zoom(2f);
		heard("zoom 2.0");
		play.rotate(90f);
		heard("rotate 90.0");
		play.startApp("demo.chess", "level=2");
		heard("start app demo.chess level=2");
		play.stop();
		heard("stop");

		provider.disconnect();
		assertTrue(StandIns.idleUntil(() -> events.contains("disconnected"), 5000));

		// an unregistered listener hears nothing more; the TV's goodbye is heard, once as the phone's own disconnect
		List<String> other = new CopyOnWriteArrayList<String>();
		// Register and unregister each receive a different proxy for the same binder, and
		// unregister still has to find the registered one.
		IBinder otherBinder = remote(listener(other).asBinder());
		provider.registerListener(IServiceListenerStub.Stub.asInterface(otherBinder));
		provider.unregisterListener(IServiceListenerStub.Stub.asInterface(otherBinder));
		provider.connect(StandIns.TV, 6000);
		// Connects again after the disconnect. The first "connected" is still in events, so the
		// count is 2.
		assertTrue(StandIns.idleUntil(() -> Collections.frequency(events, "connected " + StandIns.TV) == 2, 10000));
		// Stopping the TV is what makes the phone disconnect this time.
		StandIns.tv.stop();
		StandIns.tv = null;
		// Exactly two disconnects: the explicit one, and the one caused by the TV going away.
		assertTrue(StandIns.idleUntil(() -> Collections.frequency(events, "disconnected") == 2, 10000));
		// Waits 3 s to show that no third disconnect arrives; false is the expected result here.
		assertFalse(StandIns.idleUntil(() -> Collections.frequency(events, "disconnected") > 2, 3000));
		assertEquals(List.of(), other);
		// No connected device reads as "", not null.
		assertEquals("", provider.getConnectedDevice());
	}

	@Test
	public void aMemberLogsInAndAWrongPasswordOrALogoutLeavesNoMember() throws Exception {
		IUserService user = IUserService.Stub.asInterface(remote(3));
		assertTrue(user.loginMember("tom", "secret"));
		assertEquals("Tom", user.getMemberLogined().u_nickname);
		assertEquals("Home", user.getMemberLogined().f_nickname);
		// A failed login also clears the member who was logged in before.
		assertFalse(user.loginMember("tom", "wrong"));
		assertNull(user.getMemberLogined());
		assertTrue(user.loginMember("tom", "secret"));
		// The PASS_DATA preferences hold only the digest of the password, not its text.
		assertEquals(PWEncryptor.encrypt("secret"), service.getSharedPreferences("PASS_DATA", 0).getString("password", ""));
		assertTrue(user.logout());
		assertNull(user.getMemberLogined());
		// Logout resets the shared session to "".
		assertEquals("", RemoteClient.getSession());
	}

	@Test
	public void aSearchThatConnectsTheFirstTvFoundTellsTheListeners() throws Exception {
		UpnpTv upnpTv = new UpnpTv(0, 49152);
		upnpTv.start();
		System.setProperty("cling.search.addresses", "127.0.0.1:" + upnpTv.getSsdpPort());
		try {
			IServiceProviderStub provider = IServiceProviderStub.Stub.asInterface(remote(0));
			List<String> events = new CopyOnWriteArrayList<String>();
			provider.registerListener(listener(events));
			// true asks the search to connect the first TV it finds, so "connected" arrives
			// without a connect call.
			provider.search(2000, true);
			assertTrue(events.toString(), StandIns.idleUntil(() -> events.contains("connected " + UpnpTv.NAME), 10000));
			assertEquals(UpnpTv.NAME, provider.getConnectedDevice());
			provider.disconnect();
		} finally {
			upnpTv.stop();
			System.clearProperty("cling.search.addresses");
		}
	}
}
