/*
 * Process-wide singleton holding analysis settings, currently only the consumer's idle sleep.
 */
package obbetia.analysis;

public class Settings {
	private Settings(){
		
	}
	private static Settings instance;
	
	public static Settings getGlobalInstance(){
		if(instance == null)
			instance = new Settings();
		return instance;
	}
	
	/**
	 * Milliseconds, passed to Thread.sleep: 3000 is a 3 second wait when the queue is empty.
	 */
	public int sleepTimeWhenQueueEmpty = 3000;
}
