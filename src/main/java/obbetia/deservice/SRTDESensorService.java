/*
 * Sends position and accuracy updates to the remote side and turns incoming updates into listener
 * callbacks. Both directions use SRTDEData messages tagged with "funcName" ("changePosition" with
 * x, y and z, or "changeAccuracy" with accuracy), and the service runs in single mode.
 */
package obbetia.deservice;

public class SRTDESensorService extends SRTDEService
{
	public interface SRTDESensorListener extends SRTDEServiceListener
	{
		void onPositionChanged(float x, float y, float z);
		
		void onAccuracyChanged(int accuracy);
	}

	public SRTDESensorService()
	{
	    super("SkySensor");
		setSingleMode(true);
	}

	public void changePosition(float x,float y,float z)
	{
		SRTDEData data = new SRTDEData();
		data.addValue("funcName", "changePosition");
		data.addValue("x", x);
		data.addValue("y", y);
		data.addValue("z", z);
		sendData(data.toString().getBytes());
	}
	
	public void changeAccuracy(int accuracy)
	{
		SRTDEData data = new SRTDEData();
		data.addValue("funcName", "changeAccuracy");
		data.addValue("accuracy", accuracy);
		sendData(data.toString().getBytes());
	}
	
	@Override
	public void onProcessData(String target, byte[] data, int dataLen) 
	{
		SRTDEData deData = new SRTDEData(data,dataLen);
		String funcName = deData.getStringValue("funcName");
		if (funcName != null)
		{
			// Unknown function names are ignored, and messages arriving while no listener is set
			// are dropped; the listener must implement SRTDESensorListener.
			if (funcName.equals("changePosition") && listener != null)
			{
				((SRTDESensorListener)listener).onPositionChanged(deData.getFloatValue("x"),deData.getFloatValue("y"),deData.getFloatValue("z"));
			}
			if (funcName.equals("changeAccuracy") && listener != null)
			{
				((SRTDESensorListener)listener).onAccuracyChanged(deData.getIntValue("accuracy"));
			}
		}
	}
}
