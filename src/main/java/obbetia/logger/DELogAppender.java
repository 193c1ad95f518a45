/*
 * Forwards each log level to the matching method of an SRTDELoggerService.
 */
package obbetia.logger;

import obbetia.deservice.SRTDELoggerService;

public class DELogAppender implements LogAppender {
	
	/**
	 * May be null, in which case each log method checks it and does nothing.
	 */
	private SRTDELoggerService loggerService = null;

	public DELogAppender(SRTDELoggerService service) {
		loggerService = service;
	}

	@Override
	public void logDebug(LogInfo msg) {
		if (loggerService != null) {
			loggerService.logDebug(msg);
		}

	}

	@Override
	public void logError(LogInfo msg) {
		if (loggerService != null) {
			loggerService.logError(msg);
		}

	}

	@Override
	public void logInfo(LogInfo msg) {
		if (loggerService != null) {
			loggerService.logInfo(msg);
		}

	}

	@Override
	public void logWarning(LogInfo msg) {
		if (loggerService != null) {
			loggerService.logWarning(msg);
		}

	}
}
