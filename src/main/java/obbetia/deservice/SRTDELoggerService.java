/*
 * Forwards log records to a peer and hands received ones to a listener. Each of the four send
 * methods packs the same LogInfo fields under a type tag of debug, info, error or warning.
 * onProcessData reads them back into a new LogInfo and calls the listener method that matches the
 * type.
 */
package obbetia.deservice;

import obbetia.logger.LogInfo;

public class SRTDELoggerService extends SRTDEService {
	public interface SRTDELoggerListener extends SRTDEServiceListener {
		/**
		 * 当返回调试日志时 被调用
		 * @param log
		 */
		void onLogDebug(LogInfo log);
		
		/**
		 * 当返回警告时 被调用
		 * @param log
		 */
		void onLogWarning(LogInfo log);
		
		/**
		 * 当返回错误时 被调用
		 * @param log
		 */
		void onLogError(LogInfo log);
		
		/**
		 * 当消息输出时 被调用
		 * @param log
		 */
		void onLogInfo(LogInfo log);
	}
	
	public SRTDELoggerService(){
		super("SRTDELoggerService");
	}
	
	/**
	 * Fields are written under the keys time, class, method, line and msg, which onProcessData
	 * reads back; changing a key here needs the same change there and in the other three senders.
	 */
	public void logDebug(LogInfo log){
		SRTDEData data = new SRTDEData();
		data.addValue("type", "debug");
		data.addValue("time", log.time); 
		data.addValue("class", log.className);
		data.addValue("method", log.methodName);
		data.addValue("line", log.lineNumber);
		data.addValue("msg", log.message);
		sendData(data.toByteArray());
	}
	
	/**
	 * Identical to logDebug except for the type tag, which decides the receiver's callback.
	 */
	public void logInfo(LogInfo log){
		SRTDEData data = new SRTDEData();
		data.addValue("type", "info");
		data.addValue("time", log.time);
		data.addValue("class", log.className);
		data.addValue("method", log.methodName);
		data.addValue("line", log.lineNumber);
		data.addValue("msg", log.message);
		sendData(data.toByteArray());
	}
	
	/**
	 * Tagged error, which the receiver routes to onLogError.
	 */
	public void logError(LogInfo log){
		SRTDEData data = new SRTDEData();
		data.addValue("type", "error");
		data.addValue("time", log.time);
		data.addValue("class", log.className);
		data.addValue("method", log.methodName);
		data.addValue("line", log.lineNumber);
		data.addValue("msg", log.message);
		sendData(data.toByteArray());
	}
	
	/**
	 * Tagged warning, which the receiver routes to onLogWarning.
	 */
	public void logWarning(LogInfo log){
		SRTDEData data = new SRTDEData();
		data.addValue("type", "warning");
		data.addValue("time", log.time);
		data.addValue("class", log.className);
		data.addValue("method", log.methodName);
		data.addValue("line", log.lineNumber);
		data.addValue("msg", log.message);
		sendData(data.toByteArray());
	}
	
	@Override
	public void onProcessData(String targetKey, byte[] data, int len) {
		SRTDEData sdData = new SRTDEData(data, len);
		// Messages that arrive with no listener are parsed and then dropped.
		if(listener == null)
			return;
		
		// The type is looked up again for each branch; a type other than the four known ones is
		// ignored.
		if(sdData.getStringValue("type").equals("info")){
			LogInfo log = new LogInfo();
			log.time = sdData.getStringValue("time");
			log.className = sdData.getStringValue("class");
			log.methodName = sdData.getStringValue("method");
			// The line comes back through getStringValue, so on the receiving side LogInfo holds
			// it as text.
			log.lineNumber = sdData.getStringValue("line");
			log.message = sdData.getStringValue("msg");
			((SRTDELoggerListener) listener).onLogInfo(log);
		}
		else if(sdData.getStringValue("type").equals("debug")){
			LogInfo log = new LogInfo();
			log.time = sdData.getStringValue("time");
			log.className = sdData.getStringValue("class");
			log.methodName = sdData.getStringValue("method");
			log.lineNumber = sdData.getStringValue("line");
			log.message = sdData.getStringValue("msg");
			((SRTDELoggerListener) listener).onLogDebug(log);
		}
		else if(sdData.getStringValue("type").equals("warning")){
			LogInfo log = new LogInfo();
			log.time = sdData.getStringValue("time");
			log.className = sdData.getStringValue("class");
			log.methodName = sdData.getStringValue("method");
			log.lineNumber = sdData.getStringValue("line");
			log.message = sdData.getStringValue("msg");
			((SRTDELoggerListener) listener).onLogWarning(log);
		}
		else if(sdData.getStringValue("type").equals("error")){
			// Same field copy as the other branches; only the callback differs.
			LogInfo log = new LogInfo();
			log.time = sdData.getStringValue("time");
			log.className = sdData.getStringValue("class");
			log.methodName = sdData.getStringValue("method");
			log.lineNumber = sdData.getStringValue("line");
			log.message = sdData.getStringValue("msg");
			((SRTDELoggerListener) listener).onLogError(log);
		}
	}

}
