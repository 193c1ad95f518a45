package obbetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import obbetia.android.ui.SrtEditText;
import obbetia.logger.LogInfo;
import obbetia.webservice.RemoteClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {
	@Test
	public void tvActivityLoggerBroadcastsWhatIsShowing() {
		Application app = RuntimeEnvironment.getApplication();
		// The title goes out as "info", the last URL as "thumbnailUrl" and UrlType.PIC as "pic".
		new TVActivityLogger(app).log("News", "o.jpg", "m.jpg", "t.jpg", UrlType.PIC);
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.obbetia.sns.currentactivityInfo", sent.getAction());
		assertEquals("News", sent.getStringExtra("info"));
		assertEquals("t.jpg", sent.getStringExtra("thumbnailUrl"));
		assertEquals("pic", sent.getStringExtra("urlType"));
	}

	@Test
	public void urlRetrieverCutsTheFirstHttpUrlOutOfText() {
		// The URL runs to the next whitespace, query included; only http counts, and null text
		// gives null.
		assertEquals("http://a.example/v?id=1", URLRetriever.getURL("watch http://a.example/v?id=1 now"));
		assertEquals("http://a.example/", URLRetriever.getURL("http://a.example/"));
		assertNull(URLRetriever.getURL("ftp://a.example/"));
		assertNull(URLRetriever.getURL(null));
	}

	@Test
	public void serviceConnectorReportsTheBoundService() {
		// bindService delivers only when the service is known to the package manager, matches the
		// action, and has a binder mapped for the bind intent.
		Activity activity = Robolectric.setupActivity(Activity.class);
		IBinder binder = new Binder();
		ComponentName name = new ComponentName("com.obbetia.controlservice", "com.obbetia.controlservice.Some");
		shadowOf(activity.getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(activity.getPackageManager()).addIntentFilterForService(name, new IntentFilter("com.obbetia.Some"));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.obbetia.Some").setComponent(name), name, binder);
		final List<Object> connected = new ArrayList<Object>();
		new ServiceConnector(activity, "com.obbetia.Some", new ServiceConnector.ServiceConnectListener() {
			public void onConnected(String serviceDesc, IBinder service) {
				connected.add(serviceDesc);
				connected.add(service);
			}

			public void onDisconnected(String serviceDesc) {
			}
		});
		// The connection is reported through the main looper, so nothing arrives before it idles.
		shadowOf(Looper.getMainLooper()).idle();
		// The listener gets the action string as description and the same binder that was
		// registered.
		assertEquals(List.of("com.obbetia.Some", binder), connected);
	}

	@Test
	public void controllerMessagerHandsResultsToTheLoopersThread() throws Exception {
		// Only the identity of this result matters below, whatever the call returned.
		final RemoteClient.CallResult result = new RemoteClient("127.0.0.1:1", "/none", false) {
			RemoteClient.CallResult call() {
				return callFunc("ping");
			}
		}.call();
		final List<Object> got = new ArrayList<Object>();
		final RemoteClient.IAsyncCallbackListener listener = new RemoteClient.IAsyncCallbackListener() {
			public void onCallbackInThread(RemoteClient.CallResult r) {
			}

			public void onCallbackMainThread(RemoteClient.CallResult r) {
				got.add(r);
				got.add(Thread.currentThread());
			}
		};
		// Sent from another thread, the result must wait for the main looper instead of running on
		// the sender.
		Thread worker = new Thread(() -> new ControllerMessager(Looper.getMainLooper()).sendMessage(result, listener));
		worker.start();
		worker.join();
		assertEquals(0, got.size());
		shadowOf(Looper.getMainLooper()).idle();
		// onCallbackMainThread runs on the main looper's thread.
		assertEquals(List.of(result, Looper.getMainLooper().getThread()), got);
	}

	@Test
	public void androidLogAppenderTagsWithTheShortClassName() {
		LogInfo info = new LogInfo();
		// The tag is the class name after its last dot; the message becomes "[line]message" at
		// warning level.
		info.className = "obbetia.media.MediaList";
		info.lineNumber = "42";
		info.message = "moved";
		new AndroidLogAppender().logWarning(info);
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("MediaList").get(0);
		assertEquals(Log.WARN, item.type);
		assertEquals("[42]moved", item.msg);
	}

	@Test
	public void srtEditTextTakesBroadcastTextAndDigitKeys() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SrtEditText text = new SrtEditText(activity);
		activity.setContentView(text);
		text.requestFocus();
		// While attached, SrtEditText listens for this action and replaces its text with
		// "update_text".
		activity.sendBroadcast(new Intent("com.obbetia.controlservice.updatetext").putExtra("update_text", "hello"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", text.getText().toString());
		// A key press is a down and an up; together they must add the digit once, not twice.
		text.callInputMethod();
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
		assertEquals("one press, one digit", "hello7", text.getText().toString());
		// onKey passes non-digit keys on (false); Enter is consumed and clears the text.
		assertEquals(false, text.onKey(text, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertEquals(true, text.onKey(text, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertEquals("", text.getText().toString());

		// Detaching the view unregisters exactly one receiver; attaching it again registers it
		// anew, so later broadcasts still arrive.
		int registered = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		ViewGroup parent = (ViewGroup) text.getParent();
		parent.removeView(text);
		assertEquals(registered - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
		parent.addView(text);
		text.requestFocus();
		activity.sendBroadcast(new Intent("com.obbetia.controlservice.updatetext").putExtra("update_text", "again"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("again", text.getText().toString());
	}

	static AnimationParams params(int left, int top, int width, int height) {
		AnimationParams p = new AnimationParams();
		p.left = left;
		p.top = top;
		p.width = width;
		p.height = height;
		return p;
	}

	/**
	 * Returns scaleX, scaleY, translateX and translateY, read from matrix slots 0, 4, 2 and 5.
	 */
	static float[] step(Animation animation, long time) {
		Transformation t = new Transformation();
		animation.getTransformation(time, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		return new float[] { values[0], values[4], values[2], values[5] };
	}

	@Test
	public void spreadAndShrinkScaleAndMoveTheView() {
		FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
		view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
		SpreadAnimation spread = new SpreadAnimation(view);
		spread.setBeginParams(params(0, 0, 100, 100));
		spread.setEndParams(params(40, 20, 200, 300));
		spread.initialize(100, 100, 500, 500);
		spread.setStartTime(0);
		// Halfway, as the end falls at 1000: the view is laid out at the end width, 200, and
		// scaled to the midway size over the end size, 150/200 = 0.75 and 200/300; it has moved
		// half of (40, 20).
		float[] half = step(spread, 500);
		assertEquals(200, view.getLayoutParams().width);
		assertEquals(0.75f, half[0], 1e-4);
		assertEquals(200f / 300f, half[1], 1e-4);
		assertEquals(20f, half[2], 1e-4);
		assertEquals(10f, half[3], 1e-4);

		ShrinkAnimation shrink = new ShrinkAnimation(view);
		shrink.setBeginParams(params(0, 0, 200, 200));
		shrink.setEndParams(params(10, 10, 100, 50));
		shrink.initialize(200, 200, 500, 500);
		shrink.setStartTime(0);
		// Shrink keeps the begin layout, 200, until the end; halfway the size is 150x125, so the
		// scale is 150/200 = 0.75 and 125/200 = 0.625.
		half = step(shrink, 500);
		assertEquals(0.75f, half[0], 1e-4);
		assertEquals(0.625f, half[1], 1e-4);
		assertEquals(200, view.getLayoutParams().width);
		// At the end the layout takes the end size, 100x50, the scale is back to 1 and the full
		// offset of 10 applies.
		float[] end = step(shrink, 1000);
		assertEquals(100, view.getLayoutParams().width);
		assertEquals(50, view.getLayoutParams().height);
		assertEquals(1f, end[0], 1e-4);
		assertEquals(10f, end[2], 1e-4);

		ShrinkAnimation fold = new ShrinkAnimation(view);
		fold.setBeginParams(params(0, 0, 100, 50));
		fold.setEndParams(params(0, 0, 0, 50));
		fold.initialize(100, 50, 500, 500);
		fold.setStartTime(0);
		// A quarter in, a width going from 100 to 0 is at 75, a scale of 75/100; an end width of
		// zero is accepted and the unchanged height keeps scale 1.
		half = step(fold, 250);
		assertEquals(0.75f, half[0], 1e-4);
		assertEquals(1f, half[1], 1e-4);
	}
}
