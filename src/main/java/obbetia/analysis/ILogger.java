/*
 * Sink that receives each queued Action; a result of zero or less makes the LogManager consumer
 * thread stop.
 */
package obbetia.analysis;

public interface ILogger {
	public int Log(Action action);
}
