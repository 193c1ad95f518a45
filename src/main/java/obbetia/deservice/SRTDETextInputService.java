/*
 * Sends the whole current text as a single "text" field and, on receipt, passes that field to the
 * listener, which must implement SRTDETextInputListener.
 */
package obbetia.deservice;

public class SRTDETextInputService  extends SRTDEService 
{
	public SRTDETextInputService() {
		super("TextInput");
	}
	
	public void changeText(String text){
		SRTDEData data = new SRTDEData();
		data.addValue("text", text);
		this.sendData(data.toByteArray());
	}
	
	@Override
	public void onProcessData( String target, byte[] data, int packetSize) {
		SRTDEData receivedData = new SRTDEData(data, packetSize);
		if(listener != null)
			((SRTDETextInputListener)listener).onTextChanged(receivedData.getStringValue("text"));			
	}

	public interface SRTDETextInputListener extends SRTDEServiceListener{
		void onTextChanged(String text);
	}

}
