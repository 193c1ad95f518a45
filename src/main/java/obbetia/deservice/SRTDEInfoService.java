/*
 * Exchanges named text attributes with a peer. notifyInfo pushes a name and value, queryInfo asks
 * for one, and incoming messages are routed to the listener by their action field. A query is
 * answered with a notify sent back only to the asking target, carrying whatever onQueryInfo
 * returns.
 */
package obbetia.deservice;

public class SRTDEInfoService extends SRTDEService{
	public interface SRTDEInfoListener extends SRTDEServiceListener {
		void onReceiveInfo(String name, String value);
		String onQueryInfo(String name);
	}
	
	public SRTDEInfoService(){
		super("InfoService");
	}
	
	public void notifyInfo(String name, String value){
		SRTDEData data = new SRTDEData();
		data.addValue("action", "notify");
		data.addValue("attr", name);
		data.addValue("value", value);
		sendData(data.toString().getBytes());
	}
	
	public void queryInfo(String name){
		SRTDEData data = new SRTDEData();
		data.addValue("action", "query");
		data.addValue("attr", name);
		sendData(data.toString().getBytes());
	}
	
	@Override
	public void onProcessData(String targetKey, byte[] data, int len) {
		SRTDEInfoListener listener = (SRTDEInfoListener) this.listener;
		
		// With no listener, nothing is processed, including queries, so no answer goes back.
		if(listener == null) return;
		SRTDEData sdData = new SRTDEData(data, len);
		String action = sdData.getStringValue("action");
		if(action.equals("notify")){
			String attr = sdData.getStringValue("attr");
			String value = sdData.getStringValue("value");
			listener.onReceiveInfo(attr, value);
		}
		else if(action.equals("query")){
			String attr = sdData.getStringValue("attr");
			String value = listener.onQueryInfo(attr);
			SRTDEData response = new SRTDEData();
			response.addValue("action", "notify");
			response.addValue("attr", sdData.getStringValue("attr"));
			response.addValue("value", value);
			// The reply reuses the notify action, so the asking side handles it through
			// onReceiveInfo.
			sendData(targetKey, response.toString().getBytes());
		}
	}

}
