/*
 * Receives input calls through a binder stub and forwards them to a plain IInputService set with
 * setService. Until a service is set, every call is silently dropped. Keys and mouse buttons
 * arrive as integers and are turned into ObbetiaKey constants by their position in the enum, so
 * sender and receiver must share the same enum order. An index outside the enum drops the call
 * instead of throwing.
 */
package com.obbetia.SRTPhoneService;

import android.os.RemoteException;

import obbetia.device.ObbetiaKeyMap;
import obbetia.interfaces.IInputService;

public class InputServiceStubImpl extends IInputServiceStub.Stub {

	// 这个接口是实现输入逻辑的接口
	private IInputService service = null;

	/**
	 * May be called at any time; calls that arrived before it were discarded, not queued.
	 */
	public void setService(IInputService service) {
		this.service = service;
	}

	/**
	 * Maps an index to the enum constant at that position: 0 gives the first constant, while -1 or
	 * values().length give null so callers can skip the event.
	 */
	private static ObbetiaKeyMap.ObbetiaKey toKey(int index) {
		ObbetiaKeyMap.ObbetiaKey[] keys = ObbetiaKeyMap.ObbetiaKey.values();
		if (index < 0 || index >= keys.length)
			return null;
		return keys[index];
	}


	@Override
	public void changeAccuracy(int accuracy) throws RemoteException {
		if(service!=null)
			service.changeAccuracy(accuracy);
	}

	@Override
	public void changePosition(float xcoord, float ycoord, float timestamp)
			throws RemoteException {
		if(service!=null)
			service.changePosition(xcoord,ycoord,timestamp);

	}

	@Override
	public void downKey(int key) throws RemoteException {
		if(service!=null)
		{
			ObbetiaKeyMap.ObbetiaKey k = toKey(key);
			if(k!=null)
				service.downKey(k);
		}

	}

	@Override
	public void mouseMove(int xoffset, int yoffset) throws RemoteException {
		if(service!=null)
			service.mouseMove(xoffset,yoffset);

	}

	@Override
	public void pressKey(int key) throws RemoteException {
		if(service!=null)
		{
			ObbetiaKeyMap.ObbetiaKey k = toKey(key);
			if(k!=null)
				service.pressKey(k);
		}

	}

	@Override
	public void rollDown() throws RemoteException {
		if(service!=null)
			service.rollDown();

	}

	@Override
	public void rollUp() throws RemoteException {
		if(service!=null)
			service.rollUp();

	}

	@Override
	public void summitText(String text) throws RemoteException {
		if(service!=null){
			System.out.println("serviceInput text service:"+text);
			service.summitText(text);
		}
	}



	@Override
	public void upKey(int key) throws RemoteException {
		if(service!=null)
		{
			ObbetiaKeyMap.ObbetiaKey k = toKey(key);
			if(k!=null)
				service.upKey(k);
		}
	}


	@Override
	public boolean isActive() throws RemoteException {
		if(service != null){
			System.out.println("InputServiceStubImpl  true");
			return true;
		}
		System.out.println("InputServiceStubImpl  true");
		return false;
	}


	@Override
	public void mouseDown(int xoffset, int yoffset) throws RemoteException {
		if(service!=null){
			service.mouseDown(xoffset,yoffset);
		}
	}


	@Override
	public void mouseMoveTo(int xoffset, int yoffset) throws RemoteException {
		if(service!=null){
			service.mouseMoveTo(xoffset,yoffset);
		}
	}


	@Override
	public void mouseUp(int xoffset, int yoffset) throws RemoteException {
		if(service!=null){
			service.mouseUp(xoffset,yoffset);
		}
	}


	@Override
	public void mouseKeyClick(int btn) throws RemoteException {
		if(service!=null){
			ObbetiaKeyMap.ObbetiaKey k = toKey(btn);
			if(k!=null)
				service.mouseKeyClick(k);
		}
	}


	@Override
	public void mouseKeyDown(int btn) throws RemoteException {
		if(service!=null){
			ObbetiaKeyMap.ObbetiaKey k = toKey(btn);
			if(k!=null)
				service.mouseKeyDown(k);
		}
	}


	@Override
	public void mouseKeyUp(int btn) throws RemoteException {
		if(service!=null){
			ObbetiaKeyMap.ObbetiaKey k = toKey(btn);
			if(k!=null)
				service.mouseKeyUp(k);
		}
	}

}
