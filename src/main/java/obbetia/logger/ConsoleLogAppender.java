/*
 * Prints each log record to standard output behind a one-letter level tag, so an error appears as
 * '[E]' followed by the LogInfo's string form. main installs it into Logger through a LogManager.
 */
package obbetia.logger;

/***
 * 在控制台中输出程序的运行日志信息
 * 
 */
public class ConsoleLogAppender implements LogAppender {

	private String logHeader(String prefix) {
		return "[" + prefix + "]";
	}

	@Override
	public void logDebug(LogInfo msg) {
		System.out.println(logHeader("D") + msg);
	}

	@Override
	public void logError(LogInfo msg) {
		System.out.println(logHeader("E") + msg);
	}

	@Override
	public void logInfo(LogInfo msg) {
		System.out.println(logHeader("I") + msg);
	}

	@Override
	public void logWarning(LogInfo msg) {
		System.out.println(logHeader("W") + msg);
	}

	public static void main(String[] args) {
		Logger.setManager(new LogManager(new ConsoleLogAppender(), -1, -1));

		Logger.info("This is info");
		Logger.error("This is a error");
		Logger.warning("This is warning");
		Logger.debug("This is debug");
	}
}
