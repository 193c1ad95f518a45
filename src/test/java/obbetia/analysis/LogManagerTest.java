package obbetia.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class LogManagerTest {
	@Test
	public void actionsAreLoggedUntilTheLoggerFails() throws Exception {
		// Holds at most 10 entries and add throws when full, so the 40000 "many" actions go to a
		// counter instead.
		final BlockingQueue<Object> seen = new ArrayBlockingQueue<Object>(10);
		final ILogger defaultLogger = new DefaultLogger();
		// -1 passes the action on to the default logger, -2 makes Log throw, and any other value
		// is returned as the logger's result.
		final int[] failWith = { -1 };
		final AtomicInteger many = new AtomicInteger();
		// Shortens the consumer's idle sleep so the polls below don't wait long.
		Settings.getGlobalInstance().sleepTimeWhenQueueEmpty = 10;
		LogManager manager = LogManager.getGlobalInstance();
		manager.setLogger(new ILogger() {
			public int Log(Action action) {
				if (failWith[0] == -2)
					throw new IllegalStateException("broken");
				int result = failWith[0] == -1 ? defaultLogger.Log(action) : failWith[0];
				if ("many".equals(action.actor))
					many.incrementAndGet();
				else
					seen.add(action.actor);
				return result;
			}
		});
		manager.setConsumerThreadExitListener(new IConsumerThreadExitListener() {
			public void onExit(String reason) {
				seen.add(reason);
			}
		});
		// Before Start, log() returns 0; once started, a queued action gives 1.
		assertEquals(0, new Action("early", "tv").log());
		manager.Start();
		for (String actor : new String[] { "first", "second" }) {
			Action a = new Action(actor, "tv");
			a.addStep(new Step("open"));
			a.addStep(new Step("play"));
			assertEquals(1, a.log());
		}
		assertEquals("first", seen.poll(5, TimeUnit.SECONDS));
		assertEquals("second", seen.poll(5, TimeUnit.SECONDS));
		assertTrue(manager.IsRunning());

		// two threads log while the consumer takes the actions: none is lost
		Thread[] producers = new Thread[2];
		for (int t = 0; t < producers.length; t++) {
			producers[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 20000; i++)
						new Action("many", "tv").log();
				}
			};
			producers[t].start();
		}
		for (Thread producer : producers)
			producer.join();
		// Waits up to about 10 s for the consumer to take all 2 x 20000 actions.
		for (int i = 0; i < 1000 && many.get() < 40000; i++)
			Thread.sleep(10);
		assertEquals(40000, many.get());

		// A result of 0 counts as failure: the action is still seen, then the consumer exits with
		// its reason and the manager stops.
		failWith[0] = 0;
		new Action("third", "tv").log();
		assertEquals("third", seen.poll(5, TimeUnit.SECONDS));
		// The exit reason is matched exactly, trailing space included.
		assertEquals("faile when ilog log the action. ", seen.poll(5, TimeUnit.SECONDS));
		assertFalse(manager.IsRunning());

		// started again: an action without steps is logged; a logger that throws stops the run
		failWith[0] = -1;
		// Start works again after the consumer has stopped.
		manager.Start();
		new Action("bare", "tv").log();
		assertEquals("bare", seen.poll(5, TimeUnit.SECONDS));
		// An exception from the logger also ends the run, and its message is part of the exit
		// reason.
		failWith[0] = -2;
		new Action("fourth", "tv").log();
		assertEquals("!!!!!!!Error:LogManager Consumer thread is stopping for broken", seen.poll(5, TimeUnit.SECONDS));
		assertFalse(manager.IsRunning());
	}
}
