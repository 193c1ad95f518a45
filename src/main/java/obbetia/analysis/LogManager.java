/*
 * Buffers Actions in a queue and writes them through an ILogger on a background thread. Produce
 * only accepts actions after Start, and returns 0 otherwise. The consumer polls the queue under
 * the shared lock, sleeps for Settings.sleepTimeWhenQueueEmpty when it is empty, and passes each
 * action to the logger. A missing logger, a non-positive log result or an exception stops the
 * thread, clears the running flag and tells the exit listener. The logger should therefore be set
 * before Start, or the first queued action stops the thread.
 */
package obbetia.analysis;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Action log manager; queues actions and hands them to the logger on a background thread.
 * */
public class LogManager {
	private Queue<Action> actionQueue = new LinkedList<Action>();
	private boolean exitConsumerThread = false;
	private boolean started = false;
	private ILogger iLogger ;
	private IConsumerThreadExitListener consumerThreadExitListener ;
	private Lock enqueueLock = new ReentrantLock();
	// the same lock as enqueueLock: the queue is not thread-safe, so adding and polling exclude each other
	private Lock dequeueLock = enqueueLock;

	private LogManager(){
		
	}
	
	public void setConsumerThreadExitListener(IConsumerThreadExitListener listener){
		this.consumerThreadExitListener = listener;
	}
	
	public void setLogger(ILogger l){
		this.iLogger = l;
	}
	
	private static LogManager instance;
	
	/**
	 * Created on first call; later calls return the same object.
	 */
	public static LogManager getGlobalInstance(){
		if(instance == null)
			instance = new LogManager();
		return instance;
	}
	
	// start internal consume thread.
	public void Start(){
		// Resetting the exit flag lets Start be called again after the consumer has stopped.
		exitConsumerThread = false;
		new Thread(){
			@Override
			public void run() {
				StartConsume();
			}
		}.start();
		started = true;
	}
	
	public boolean IsRunning(){
		return started;
	}
	
	/**
	 * Returns 1 when queued and 0 when not running; a refused action is dropped, not kept for
	 * later.
	 */
	public int Produce(Action action){
		int result = 0;
		if(IsRunning() == true){
			enqueueLock.lock();
			actionQueue.add(action);
			enqueueLock.unlock();
			result = 1;
		}
		return result;
	}
	
	// start to consume
	private void StartConsume(){
		// Read once when the thread starts, so later changes to Settings do not affect a running
		// consumer.
		int intervalTime = Settings.getGlobalInstance().sleepTimeWhenQueueEmpty;
		try{
			do{
				Action a = null;
				dequeueLock.lock();
				if(actionQueue.size() > 0)
					a = actionQueue.poll();
				dequeueLock.unlock();
				 
				if(a == null)
					Thread.sleep(intervalTime);
				else{
					// The failing action is not requeued; the loop ends after this pass, and later
					// Produce calls return 0.
					if(iLogger == null || iLogger.Log(a) <= 0)
					{
						exitConsumerThread = true;	
						started = false;
						if(consumerThreadExitListener != null)
							consumerThreadExitListener.onExit(iLogger == null?"no ilog in the LogManager":"faile when ilog log the action. ");
					}
				}
			}while(exitConsumerThread == false);
		}catch(Exception ex){
			// Covers an interrupted sleep or an exception from the logger; the exit flag is not
			// reset here, but Start resets it.
			started = false;
			if(consumerThreadExitListener != null)
				consumerThreadExitListener.onExit("!!!!!!!Error:LogManager Consumer thread is stopping for "+ex.getMessage());
		}
	}
}
