package obbetia.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LogManagerTest {
	@Test
	public void actionsAreLoggedUntilTheLoggerFails() throws Exception {
		final BlockingQueue<Object> seen = new ArrayBlockingQueue<Object>(10);
		final ILogger defaultLogger = new DefaultLogger();
		final int[] failWith = { -1 };
		Settings.getGlobalInstance().sleepTimeWhenQueueEmpty = 10;
		LogManager manager = LogManager.getGlobalInstance();
		manager.setLogger(new ILogger() {
			public int Log(Action action) {
				int result = failWith[0] == -1 ? defaultLogger.Log(action) : failWith[0];
				seen.add(action.actor);
				return result;
			}
		});
		manager.setConsumerThreadExitListener(new IConsumerThreadExitListener() {
			public void onExit(String reason) {
				seen.add(reason);
			}
		});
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

		failWith[0] = 0;
		new Action("third", "tv").log();
		assertEquals("third", seen.poll(5, TimeUnit.SECONDS));
		assertEquals("faile when ilog log the action. ", seen.poll(5, TimeUnit.SECONDS));
		assertFalse(manager.IsRunning());
	}
}
