/*
 * The contract for log sinks: one method per level, each taking a LogInfo record.
 */
package obbetia.logger;

public interface LogAppender {
	public void logDebug(LogInfo msg);

	public void logError(LogInfo msg);

	public void logInfo(LogInfo msg);

	public void logWarning(LogInfo msg);
}
