package obbetia.base.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import obbetia.android.AsynCallbackListenerDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncCallManagerTest {
	public static class Service {
		public String repeat(String text, int times, boolean upper) {
			String s = text.repeat(times);
			return upper ? s.toUpperCase() : s;
		}
	}

	/** Makes the call "repeat" on a thread of its own, cancelled before its result when cancel is set. */
	private static void call(final AsyncCallManager manager, final AsyncCallbackListener listener, final Object[] params,
			final boolean cancel) throws Exception {
		// Carries an exception from the caller thread to the test thread; join() makes the write
		// visible here.
		final Exception[] failure = new Exception[1];
		Thread caller = new Thread() {
			public void run() {
				try {
					// The call is registered under this thread, and the cancel below uses this
					// thread's id.
					manager.addAsyncCall(manager.new AsyncCallInfo(listener, this, "repeat", params));
					if (cancel)
						manager.cancelAsynCall(getId());
					manager.onCallback(manager.invoke(Service.class.getName(), new Service()));
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		};
		caller.start();
		caller.join();
		if (failure[0] != null)
			throw failure[0];
	}

	@Test
	public void callsByNameAndHandsTheResultBackOnTheLooper() throws Exception {
		final AsyncCallManager manager = AsyncCallManager.getGlobalInstance();
		manager.setDelegate(new AsynCallbackListenerDelegate(Looper.getMainLooper()));
		final List<Object> results = new ArrayList<Object>();
		final List<Thread> threads = new ArrayList<Thread>();
		final AsyncCallbackListener listener = new AsyncCallbackListener() {
			public void onCallback(Object result) {
				results.add(result);
				threads.add(Thread.currentThread());
			}
		};
		// "ab" repeated 2 times and upper-cased gives "ABAB".
		call(manager, listener, new Object[] { "ab", 2, true }, false);
		// The result is posted to the main looper, so nothing arrives until that looper runs.
		assertEquals(0, results.size());
		// idle() runs the posted callback, on the main looper's thread as asserted below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("ABAB"), results);
		assertSame(Looper.getMainLooper().getThread(), threads.get(0));

		// a call cancelled before its result arrives is not answered
		call(manager, listener, new Object[] { "cd", 1, false }, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("ABAB"), results);
	}
}
