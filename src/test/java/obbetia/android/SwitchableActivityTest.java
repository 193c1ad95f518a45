package obbetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.ViewFlipper;

import com.obbetia.SRTPhoneService.UserServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import obbetia.android.aidl.IActivitySwitchService;
import obbetia.android.aidl.IUserService;
import obbetia.webservice.CloudCase;
import obbetia.webservice.RemoteClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import standin.controlservice.ActivitySwitchService;

@RunWith(RobolectricTestRunner.class)
public class SwitchableActivityTest extends CloudCase {
	/**
	 * Records each callback in order, error codes as Integers.
	 */
	public static class Screen extends SwitchableActivity {
		final List<Object> events = new ArrayList<Object>();

		protected void onPrepared() {
			events.add("prepared");
		}

		protected void onFailed(int errorCode) {
			events.add(errorCode);
		}

		protected void onNewMessage(int count) {
			events.add("news " + count);
		}
	}

	static class Page extends SkyView {
		Object[] extrals;

		Page(SwitchableActivity activity) {
			super(activity, activity, android.R.layout.simple_list_item_1);
		}

		public void initWithExtrals(Object[] extrals) {
			this.extrals = extrals;
		}
	}

	Application app = RuntimeEnvironment.getApplication();
	UserServiceImpl users = new UserServiceImpl(app);

	/** What Android does for the control-service app: its service runs and its two actions bind. */
	void controlService() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName("com.obbetia.controlservice", "com.obbetia.controlservice.ControlService");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
		bind(IActivitySwitchService.class.getName(), new ActivitySwitchService(app));
		bind(IUserService.class.getName(), users);
	}

	void bind(String action, IBinder binder) {
		// A component per action, so each action binds its own binder.
		ComponentName name = new ComponentName("com.obbetia.controlservice", action + "Impl");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(action));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(name), name, binder);
	}

	void broadcast(String cmd, int count) {
		app.sendBroadcast(new Intent(IUserService.class.getName()).putExtra("cmd", cmd).putExtra("count", count));
		// The receiver runs on the main looper; idling records its event before any check.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void withoutTheControlServiceItFailsButStillSwitchesViewsAndActivities() {
		Screen screen = Robolectric.setupActivity(Screen.class);
		// Without the control service, onFailed reports SERVICE_NOT_EXIST during setup, yet views
		// and activities still switch.
		assertEquals(List.of(SwitchableActivity.SERVICE_NOT_EXIST), screen.events);

		screen.setFlipper(new ViewFlipper(screen));
		Page first = new Page(screen), second = new Page(screen);
		screen.addSkyView(first);
		screen.addSkyView(second);
		// Shows child 1 and hands the extras to that view's initWithExtrals.
		first.switchToView(1, "album", 7);
		assertEquals(1, screen.getFlipper().getDisplayedChild());
		assertEquals(List.of("album", 7), List.of(second.extrals));
		// Goes back to the view shown before.
		screen.switchToPreView();
		assertSame(first.getMe(), screen.getFlipper().getCurrentView());

		screen.switchActivity("srt.skyworthcenter.Other");
		assertEquals("srt.skyworthcenter.Other", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void preparedWhenTheMemberIsLoggedInAndToldOfNews() throws Exception {
		community();
		controlService();
		assertTrue(users.loginMember("ann", "pw1"));
		// Cleared so the check below shows the activity took the logged-in member's ss_id.
		RemoteClient.setSession("");
		Screen screen = Robolectric.setupActivity(Screen.class);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("prepared"), screen.events);
		assertEquals(users.getMemberLogined().ss_id, RemoteClient.getSession());
		assertNotNull(screen.activitySwitchService);
		assertSame(users, new Page(screen).getUserService());

		broadcast("newmessage", 3);
		broadcast("newmessage", 0);
		// A "loggedout" broadcast reaches onFailed as USER_NOT_LOGGED.
		broadcast("loggedout", 0);
		assertEquals(List.of("prepared", "news 3", "news 1", SwitchableActivity.USER_NOT_LOGGED), screen.events);
	}

	@Test
	public void waitsForTheLoginWhenNoMemberIsLoggedIn() throws Exception {
		family();
		controlService();
		Screen screen = Robolectric.setupActivity(Screen.class);
		ShadowLooper.idleMainLooper();
		// With the service but no member, both codes come in; broadcasts still arrive, and a later
		// login leads to onPrepared.
		assertEquals(List.of(SwitchableActivity.SERVICE_NOT_EXIST, SwitchableActivity.USER_NOT_LOGGED), screen.events);
		broadcast("newmessage", 0);
		assertEquals("news 0", screen.events.get(2));
		assertTrue(users.loginMember("ann", "pw1"));
		ShadowLooper.idleMainLooper();
		assertEquals("prepared", screen.events.get(3));
	}

	@Test
	public void onAnMstDeviceEachWaitGivesUpOnce() throws Exception {
		// With this model each wait reports once and doesn't repeat, for both a missing login and
		// a missing service.
		ShadowBuild.setModel("MST-i489");
		List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on background threads would otherwise pass unseen; they are collected here,
		// must be none, and the handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		try {
			family();
			controlService();
			Screen noLogin = Robolectric.setupActivity(Screen.class);
			ShadowLooper.idleMainLooper();
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of());
			Screen noService = Robolectric.setupActivity(Screen.class);
			// Waits up to 30 s for the first reports, then 4.5 s more to show that none repeats.
			for (int i = 0; i < 300 && (noLogin.events.size() < 2 || noService.events.isEmpty()); i++) {
				Thread.sleep(100);
			}
			Thread.sleep(4500);
			assertEquals(List.of(SwitchableActivity.SERVICE_NOT_EXIST), noService.events);
			assertEquals(List.of(SwitchableActivity.SERVICE_NOT_EXIST, SwitchableActivity.USER_NOT_LOGGED), noLogin.events);
			assertEquals(List.of(), uncaught);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}
}
