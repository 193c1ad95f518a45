package obbetia.android;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import obbetia.android.MotionEventProcessor.MotionMean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotionEventProcessorTest {
	MotionEventProcessor processor = new MotionEventProcessor(1000, 1000);
	BlockingQueue<MotionEventProcessor.Motion> motions = new LinkedBlockingQueue<MotionEventProcessor.Motion>();

	@Before
	public void listen() {
		processor.setListener(motions::add);
	}

	void touch(int action, long time, float x, float y) {
		// The down time is always 0; only the event time varies.
		processor.process(MotionEvent.obtain(0, time, action, x, y, 0));
	}

	void touch(int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		// Two pointers with ids 0 and 1, so the processor sees a two-finger event.
		processor.process(MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	MotionMean next() throws InterruptedException {
		MotionEventProcessor.Motion motion = motions.poll(5, TimeUnit.SECONDS);
		return motion == null ? null : motion.motion;
	}

	void swipe(float x, float y, MotionMean expected) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, 0, 500, 500);
		// The up comes 100 ms after the down. A move of 200 px goes by its larger axis, and equal
		// x and y of 150 count as a diagonal, with screen y growing downward.
		touch(MotionEvent.ACTION_UP, 100, 500 + x, 500 + y);
		assertEquals(expected, next());
	}

	@Test
	public void swipesByDirection() throws Exception {
		swipe(200, 10, MotionMean.RIGHT_SWING);
		swipe(-200, -10, MotionMean.LEFT_SWING);
		swipe(0, -200, MotionMean.UP_SWING);
		swipe(0, 200, MotionMean.DOWN_SWING);
		swipe(150, -150, MotionMean.TOP_RIGHT_SWING);
		swipe(-150, 150, MotionMean.BTN_LEFT_SWING);
	}

	@Test
	public void tapsAreCountedIntoClickOrDoubleClick() throws Exception {
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		// A 2 px drift within 50 ms still counts as a tap.
		touch(MotionEvent.ACTION_UP, 50, 102, 101);
		assertEquals(MotionMean.CLICK_ACTION, next());
		// Two quick taps give a single DBLCLICK, with no CLICK ahead of it.
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
			touch(MotionEvent.ACTION_UP, 50, 100, 100);
		}
		assertEquals(MotionMean.DBLCLICK_ACTION, next());
		// uptime past 2^31 ms (about 25 days)
		touch(MotionEvent.ACTION_DOWN, 3000000000L, 100, 100);
		touch(MotionEvent.ACTION_UP, 3000000050L, 100, 100);
		assertEquals(MotionMean.CLICK_ACTION, next());
	}

	@Test
	public void longPressTurnsMovesIntoMouseMoves() throws Exception {
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		// Held 500 ms, both in event time and in wall time, before any move.
		Thread.sleep(500);
		touch(MotionEvent.ACTION_MOVE, 500, 110, 100);
		touch(MotionEvent.ACTION_MOVE, 550, 130, 90);
		MotionEventProcessor.Motion move = motions.poll(5, TimeUnit.SECONDS);
		assertEquals(MotionMean.MOVE_ACTION, move.motion);
		// Deltas run from the previous move, not from the down point: (130 - 110, 90 - 100) = (20,
		// -10).
		assertEquals(20, move.x0);
		assertEquals(-10, move.y0);
		touch(MotionEvent.ACTION_UP, 600, 130, 90);
		// Lifting after a long press gives no click.
		assertEquals(null, motions.poll(400, TimeUnit.MILLISECONDS));
	}

	@Test
	public void twoFingersRollAndZoom() throws Exception {
		// Both fingers moving 20 px down read as ROLL_DOWN, and moving back as ROLL_UP.
		touch(MotionEvent.ACTION_POINTER_2_DOWN, 100, 100, 300, 100);
		touch(MotionEvent.ACTION_MOVE, 100, 120, 300, 120);
		assertEquals(MotionMean.ROLL_DOWN, next());
		touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
		assertEquals(MotionMean.ROLL_UP, next());
		// Against the 200 px gap at the second finger's down, a wider gap at release (300) is
		// ZOOM_OUT and a narrower one (100) ZOOM_IN; ACTION_POINTER_UP ends the gesture like
		// POINTER_2_UP.
		touch(MotionEvent.ACTION_POINTER_2_UP, 0, 100, 400, 100);
		assertEquals(MotionMean.ZOOM_OUT, next());
		touch(MotionEvent.ACTION_POINTER_2_DOWN, 100, 100, 300, 100);
		touch(MotionEvent.ACTION_POINTER_UP, 150, 100, 250, 100);
		assertEquals(MotionMean.ZOOM_IN, next());
	}
}
