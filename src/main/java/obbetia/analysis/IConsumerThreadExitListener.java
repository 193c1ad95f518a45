/*
 * Callback told, with a reason text, when the LogManager consumer thread stops.
 */
package obbetia.analysis;

public interface IConsumerThreadExitListener {
	public void onExit(String reason);
}
