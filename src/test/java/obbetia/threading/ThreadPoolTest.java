package obbetia.threading;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolTest {
	@Test
	public void aTaskAddedWhileTheWorkerFindsTheQueueEmptyStillRunsAndShutDownEndsTheIdleWorker() throws Exception {
		final Semaphore emptySeen = new Semaphore(0), done = new Semaphore(0);
		ThreadPool pool = new ThreadPool(1);
		// Every time the worker finds the queue empty, this signals the test and holds the worker
		// for 200 ms. That opens a window to add a task between the empty check and the worker's
		// wait.
		pool.tasksQueue = new ConcurrentLinkedQueue<ITask>() {
			@Override
			public boolean isEmpty() {
				boolean empty = super.isEmpty();
				if (empty) {
					emptySeen.release();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
				}
				return empty;
			}
		};
		pool.startUp();
		ITask task = new ITask() {
			public void execute() {
				done.release();
			}
		};
		try {
			assertTrue(emptySeen.tryAcquire(5, TimeUnit.SECONDS));
			pool.addTasks(task);
			assertTrue("the task never ran", done.tryAcquire(5, TimeUnit.SECONDS));
		} finally {
			pool.shutDown();
		}
		// With one thread, the head of threadPool is the only worker. After shutDown it must end
		// within 5 seconds.
		WorkThread worker = pool.threadPool.peek();
		worker.join(5000);
		assertFalse("the idle worker still waits", worker.isAlive());
	}
}
