/*
 * Routes messages by level to one shared static LogManager, with a long name and a one-letter
 * alias for each level. If no manager was set, the first call installs a console LogManager.
 */
package obbetia.logger;

public class Logger {

	private static LogManager logManager = null;

	private static void checkManager() {
		if (logManager == null) {
			logManager = new LogManager(new ConsoleLogAppender(), -1, -1);
		}
	}

	/**
	 * Replaces the manager for all later calls; passing null makes the next call install the
	 * console default again.
	 */
	public static void setManager(LogManager manager) {
		logManager = manager;
	}

	public static void info(String msg) {
		checkManager();

		logManager.logInfo(msg);
	}

	public static void i(String msg) {
		checkManager();

		logManager.logInfo(msg);
	}

	public static void debug(String msg) {
		checkManager();

		logManager.logDebug(msg);
	}

	public static void d(String msg) {
		checkManager();

		logManager.logDebug(msg);
	}

	public static void error(String msg) {
		checkManager();

		logManager.logError(msg);
	}

	public static void e(String msg) {
		checkManager();

		logManager.logError(msg);
	}

	public static void warning(String msg) {
		checkManager();

		logManager.logWarning(msg);
	}

	public static void w(String msg) {
		checkManager();

		logManager.logWarning(msg);
	}
}
