/*
 * A unit of work whose execute method a pool worker thread calls.
 */
package obbetia.threading;

public interface ITask {
	
	//任务执行接口
	public void execute(); 
	
}
