/*
 * Sends key events to the remote side and turns key events that arrive back into listener
 * callbacks. Each message carries one field, "key" for a full press, "downkey" for a press or
 * "upkey" for a release, and its value is the key's enum ordinal.
 */
package obbetia.deservice;

import obbetia.device.ObbetiaKeyMap;

public class SRTDERemoteCtrlService extends SRTDEService
{
	public interface SRTDERCListener extends SRTDEServiceListener
	{
		void onKeyDown(ObbetiaKeyMap.ObbetiaKey key);
		
		void onKeyPressed(ObbetiaKeyMap.ObbetiaKey key);
		
		void onKeyUp(ObbetiaKeyMap.ObbetiaKey key);
	}

	public SRTDERemoteCtrlService()
	{
		super("SkyRemoteCtrl");
	}

	public void pressKey(ObbetiaKeyMap.ObbetiaKey key)
	{
		SRTDEData data = new SRTDEData();
		// The key is sent by ordinal, so both ends need the same ObbetiaKey order; a key with
		// ordinal 5 goes out as key=5 and is read back as values()[5].
		data.addValue("key", key.ordinal());
		sendData(data.toString().getBytes());
	}

	public void downKey(ObbetiaKeyMap.ObbetiaKey key)
	{
		SRTDEData data = new SRTDEData();
		data.addValue("downkey", key.ordinal());
		sendData(data.toString().getBytes());
	}

	public void upKey(ObbetiaKeyMap.ObbetiaKey key)
	{
		SRTDEData data = new SRTDEData();
		data.addValue("upkey", key.ordinal());
		sendData(data.toString().getBytes());
	}

	@Override
	public void onProcessData(String target, byte[] data, int dataLen) 
	{
		SRTDEData deData = new SRTDEData(data,dataLen);
		if (listener != null)
		{
			// Only the first matching field is handled, checked in the order key, downkey, upkey.
			// The listener is cast to SRTDERCListener, so it must implement that interface.
			if (deData.hasValue("key"))
			{
				((SRTDERCListener)listener).onKeyPressed(ObbetiaKeyMap.ObbetiaKey.values()[deData.getIntValue("key")]);
			}
			else if (deData.hasValue("downkey"))
			{
				((SRTDERCListener)listener).onKeyDown(ObbetiaKeyMap.ObbetiaKey.values()[deData.getIntValue("downkey")]);
			}
			else if (deData.hasValue("upkey"))
			{
				((SRTDERCListener)listener).onKeyUp(ObbetiaKeyMap.ObbetiaKey.values()[deData.getIntValue("upkey")]);
			}
		}
	}
}
