/*
 * Sends a request to start a module, packed as "module" and "params" fields, and on receipt
 * unpacks the same two fields for the listener. That listener must implement
 * SRTDEStartAppListener, or the cast fails.
 */
package obbetia.deservice;

public class SRTDEStartAppService extends SRTDEService{

	public SRTDEStartAppService() {
		super("StartApp");		
	}
	
	public void startApp(String moduleName, String params){
		SRTDEData data = new SRTDEData();
		data.addValue("module", moduleName);
		data.addValue("params", params);
		this.sendData(data.toByteArray());
	}
	
	@Override
	public void onProcessData( String target, byte[] data, int packetSize) {
		// Only the first packetSize bytes of the buffer are parsed.
		SRTDEData receivedData = new SRTDEData(data, packetSize);
		if(listener != null)
			((SRTDEStartAppListener)listener).onAppStart(receivedData.getStringValue("module"), receivedData.getStringValue("params"));			
	}

	public interface SRTDEStartAppListener extends SRTDEServiceListener{
		void onAppStart(String moduleName, String params);
	}

}
