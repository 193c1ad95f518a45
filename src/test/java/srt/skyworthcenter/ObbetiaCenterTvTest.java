package srt.skyworthcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static srt.skyworthcenter.StandIns.TV;
import static srt.skyworthcenter.StandIns.idleUntil;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.ListView;

import com.obbetia.SRTPhoneService.SRTPhoneService;
import com.obbetia.SRTPhoneService.ServiceProviderStubImpl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The TV list of the launcher activity, through the bound service, against the stand-in SRTDE TV. */
@RunWith(RobolectricTestRunner.class)
public class ObbetiaCenterTvTest {
	SRTPhoneService service;
	ObbetiaCenterActivity activity;
	Button button;
	/**
	 * Every text the TV button takes, in order and with repeats, so shows() can count how often a
	 * text appeared.
	 */
	List<String> shown = new CopyOnWriteArrayList<String>();

	@Before
	public void up() throws Exception {
		StandIns.start(TV);
		service = StandIns.service();
		activity = Robolectric.buildActivity(ObbetiaCenterActivity.class).setup().get();
		// The TV button. Its text tracks the connection state, and a click opens the TV list.
		button = (Button) activity.findViewById(R.id.btn_noConnect);
		button.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		assertTrue(idleUntil(() -> activity.tvNames.contains(TV), 10000));
	}

	@After
	public void down() {
		activity.finish();
		StandIns.stop();
	}

	/**
	 * Opens the TV list from the button and clicks the entry at position once the list has more
	 * than position entries.
	 */
	void choose(int position) throws Exception {
		button.performClick();
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.deviceList);
		assertTrue(idleUntil(() -> list.getAdapter().getCount() > position, 20000));
		// A null view is passed, so the item listener must not rely on the clicked row's view.
		list.performItemClick(null, position, position);
	}

	/** Whether the TV button has shown the text that many times. */
	boolean shows(String text, int times) throws Exception {
		// "At least": the same text comes back, e.g. a reconnect makes "Connected to" appear a
		// second time.
		return idleUntil(() -> Collections.frequency(shown, text) >= times, 15000);
	}

	@Test
	public void searchFindsTheTvChoosingItConnectsChoosingAgainDisconnectsFirstAndRefreshSearchesAgain() throws Exception {
		choose(activity.tvNames.indexOf(TV));
		assertTrue(shows("Connected to " + TV, 1));
		// Choosing the connected TV again makes the TV hear a disconnect, the button show "No TV
		// connected", and then the connection come back a second time.
		choose(activity.tvNames.indexOf(TV));
		assertTrue(StandIns.tv.heard("SkyRemoteCtrl disconnected", 10000));
		assertTrue(shows("No TV connected", 1) && shows("Connected to " + TV, 2));
		// Position 0 starts a new search, which shows a progress dialog until the TV is found
		// again.
		choose(0);
		Dialog searching = ShadowDialog.getLatestDialog();
		assertTrue(searching instanceof ProgressDialog);
		assertTrue(idleUntil(() -> !searching.isShowing() && activity.tvNames.contains(TV), 20000));
		assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void aTvFoundWhileTheListIsShownJoinsTheList() throws Exception {
		button.performClick();
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.deviceList);
		// Two rows before the new TV. A TV reported while the list is open must add a third.
		assertTrue(idleUntil(() -> list.getChildCount() == 2, 5000));
		ServiceProviderStubImpl provider = (ServiceProviderStubImpl) service.onBind(new Intent(StandIns.ACTIONS[0]));
		// The report comes from another thread, as a search would send it. The join makes sure the
		// call has finished before the list is checked.
		Thread search = new Thread(() -> provider.onNewSP("Kitchen TV"));
		search.start();
		search.join();
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 3, 5000));
		list.layout(0, 0, 200, 300);
		assertEquals(3, list.getCount());
	}

	@Test
	public void anInterruptionIsShownOnTheButtonAndTheConnectionComesBackTillTheTvSaysGoodbye() throws Exception {
		choose(activity.tvNames.indexOf(TV));
		assertTrue(shows("Connected to " + TV, 1));
		ServiceProviderStubImpl provider = (ServiceProviderStubImpl) service.onBind(new Intent(StandIns.ACTIONS[0]));
		// Not joined: the interruption runs on its own thread while the test watches the button.
		new Thread(provider::onInterrupted).start();
		assertTrue(shows("Connection to the TV interrupted", 1));
		assertTrue(StandIns.tv.heard("SkyRemoteCtrl disconnected", 10000));
		// After the interruption the TV hears a disconnect and the connection returns by itself,
		// the second "Connected to".
		assertTrue(shows("Connected to " + TV, 2));
		provider.onRecovered(TV);
		assertTrue(shows("Connected to " + TV, 3));
		// Cleared so that StandIns.stop() in down() does not stop the TV a second time. The button
		// must then fall back to "No TV connected".
		StandIns.tv.stop();
		StandIns.tv = null;
		assertTrue(shows("No TV connected", 2));
	}
}
