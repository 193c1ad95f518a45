package obbetia.threading;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ThreadPool {
	
	private static int MAX_THREAD_NUM = 10;  //最大线程数
	private static int DEFAULT_THREAD_NUM = 5;  //默认线程数
	private int realThreadNum = 0;  //实际线程数
	protected  Queue<WorkThread> threadPool;
	protected  Queue<ITask> tasksQueue;  //任务队列 
	
	/**
	 * Counts outside 1 to MAX_THREAD_NUM fall back to DEFAULT_THREAD_NUM, e.g. 0 or 11 gives 5.
	 */
	public ThreadPool(int threadNum){
		if(threadNum > 0 && threadNum <= MAX_THREAD_NUM)  //指定线程数
			realThreadNum =  threadNum;
		else 
			realThreadNum = DEFAULT_THREAD_NUM;  
		threadPool = new ConcurrentLinkedQueue<WorkThread>();
		tasksQueue = new ConcurrentLinkedQueue<ITask>();
	}
	
	public ThreadPool(){
		this(ThreadPool.DEFAULT_THREAD_NUM);
	}
	//开始
	public void  startUp(){
		// Each call adds realThreadNum more threads; calling it twice doubles the workers sharing
		// one queue.
		for (int i = 0; i < realThreadNum; i++) {
			WorkThread workThread = new WorkThread(tasksQueue);
			threadPool.add(workThread);
			workThread.start();
		}
	}
	//结束
	public void  shutDown(){
		// Sets each worker's flag under the queue's lock and wakes the idle ones, so they end.
		synchronized (tasksQueue) {
			for (WorkThread wt : threadPool) {
				wt.shutDown();
			}
			tasksQueue.notifyAll();
		}
	}
	//添加任务
	public void addTasks(ITask task){
		if(task != null){
			// Adding and notifying under the queue's monitor pairs with the wait in WorkThread, so
			// idle workers wake for the new task.
			synchronized (tasksQueue) {
				tasksQueue.add(task);
				tasksQueue.notifyAll();
			}
		}
	}	
}
