package obbetia.logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 为每条日志填写时间和调用位置, 再交给日志输出器
 */
public class LogManager {
	private final LogAppender appender;

	public LogManager(LogAppender appender, int maxFileCount, int maxFileSize) {
		this.appender = appender;
	}

	private LogInfo createInfo(String msg) {
		LogInfo info = new LogInfo();
		// A new formatter per call; SimpleDateFormat is not thread-safe, so it is never shared.
		info.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		StackTraceElement caller = null;
		// The first frame outside LogManager and Logger is the code that logged; another wrapper
		// class would need skipping too.
		for (StackTraceElement e : new Throwable().getStackTrace()) {
			if (!e.getClassName().equals(LogManager.class.getName())
					&& !e.getClassName().equals(Logger.class.getName())) {
				caller = e;
				break;
			}
		}
		// Without such a frame, class, method and line stay null.
		if (caller != null) {
			info.className = caller.getClassName();
			info.methodName = caller.getMethodName();
			info.lineNumber = String.valueOf(caller.getLineNumber());
		}
		info.message = msg;
		return info;
	}

	public void logInfo(String msg) {
		appender.logInfo(createInfo(msg));
	}

	public void logDebug(String msg) {
		appender.logDebug(createInfo(msg));
	}

	public void logError(String msg) {
		appender.logError(createInfo(msg));
	}

	public void logWarning(String msg) {
		appender.logWarning(createInfo(msg));
	}
}
