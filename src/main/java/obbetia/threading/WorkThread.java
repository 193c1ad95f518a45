package obbetia.threading;

import java.util.Queue;

public class WorkThread extends Thread{
	
	/**
	 * Written by shutDown from another thread under the queue's lock, and read under it before
	 * each wait; volatile, as the loop also reads it outside the lock.
	 */
	private volatile boolean shutDown = false;
	
	Queue<ITask> tasksQueue; 
	public WorkThread(Queue<ITask> tasksQueue){
		this.tasksQueue = tasksQueue;
	}
	@Override
	public void run() {
		while(!shutDown){  //是否结束
			//任务队列不为空
			if(!tasksQueue.isEmpty()){  
				//获得任务
				ITask currentTask = null;
				// Several workers may pass the isEmpty check for one task; poll returns null to
				// the losers, hence the null check below.
				synchronized (tasksQueue) {
					currentTask = tasksQueue.poll();
				}
				if(currentTask != null){
					// Runs outside the lock so other workers can take tasks meanwhile.
					currentTask.execute();
				}
			}else{
				//如果任务队列为空，线程等待。
				try {
					synchronized (tasksQueue) {
						// Woken by addTasks' notifyAll; the emptiness check is redone under the
						// lock, so a task added after the first check is not missed.
						if (tasksQueue.isEmpty() && !shutDown)
							tasksQueue.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	protected void shutDown(){
		shutDown = true;  	
	}
}
