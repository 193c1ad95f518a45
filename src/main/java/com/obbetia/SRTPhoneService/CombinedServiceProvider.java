/*
 * Merges two service providers into one: connection calls and most input events are sent to both,
 * while player access and device search come only from the raltenex provider. Calls go to the
 * obbetia provider first and then the raltenex one, so if the first call throws, the second
 * provider never receives the event. Input is reached through this object itself, so callers of
 * getInputService get this fan-out rather than either provider's own input service. Each input
 * method asks the provider for its input service on every call instead of caching it.
 */
package com.obbetia.SRTPhoneService;

import obbetia.device.ObbetiaKeyMap;
import obbetia.interfaces.IInputService;
import obbetia.interfaces.IPlayerService;
import obbetia.interfaces.IServiceProvider;

public class CombinedServiceProvider implements IServiceProvider, IInputService {
	/**
	 * Receives connect, disconnect, every input call and the two accuracy and position updates,
	 * which go only to this provider.
	 */
	private IServiceProvider obbetiaProvider;
	/**
	 * Receives connect, disconnect and every key, mouse, roll and text input call, and supplies
	 * the player service and device search.
	 */
	private IServiceProvider raltenexProvider;
	
	public CombinedServiceProvider(IServiceProvider obbetiaProvider, IServiceProvider raltenexProvider) {
		this.obbetiaProvider = obbetiaProvider;
		this.raltenexProvider = raltenexProvider;
	}
	
	@Override
	public void connect(String tvName, int timeout) {
		obbetiaProvider.connect(tvName, timeout);
		raltenexProvider.connect(tvName, timeout);
	}

	@Override
	public void disconnect() {
		obbetiaProvider.disconnect();
		raltenexProvider.disconnect();
	}

	@Override
	public String getConnectedDevice() {
		return ServiceProviderStubImpl.connectedTVName;
	}

	@Override
	public IInputService getInputService() {
		return this;
	}

	@Override
	public IPlayerService getPlayerService() {
		return raltenexProvider.getPlayerService();
	}

	@Override
	public void search(int timeout, boolean autoconnect,
			IServiceProvider.IServiceListener listener) {
		raltenexProvider.search(timeout, autoconnect, listener);
	}

	@Override
	public void changeAccuracy(int accuracy) {
		obbetiaProvider.getInputService().changeAccuracy(accuracy);
	}

	@Override
	public void changePosition(float xcoord, float ycoord, float timestamp) {
		obbetiaProvider.getInputService().changePosition(xcoord, ycoord, timestamp);
	}

	@Override
	public void downKey(ObbetiaKeyMap.ObbetiaKey key) {
		obbetiaProvider.getInputService().downKey(key);
		raltenexProvider.getInputService().downKey(key);
	}

	@Override
	public void mouseDown(int xoffset, int yoffset) {
		obbetiaProvider.getInputService().mouseDown(xoffset, yoffset);
		raltenexProvider.getInputService().mouseDown(xoffset, yoffset);
	}

	@Override
	public void mouseMove(int xoffset, int yoffset) {
		obbetiaProvider.getInputService().mouseMove(xoffset, yoffset);
		raltenexProvider.getInputService().mouseMove(xoffset, yoffset);
	}
	
	@Override
	public void mouseMoveTo(int xoffset, int yoffset) {
		obbetiaProvider.getInputService().mouseMoveTo(xoffset, yoffset);
		raltenexProvider.getInputService().mouseMoveTo(xoffset, yoffset);
	}

	@Override
	public void mouseUp(int xoffset, int yoffset) {
		obbetiaProvider.getInputService().mouseUp(xoffset, yoffset);
		raltenexProvider.getInputService().mouseUp(xoffset, yoffset);
	}

	@Override
	public void pressKey(ObbetiaKeyMap.ObbetiaKey key) {
		obbetiaProvider.getInputService().pressKey(key);
		raltenexProvider.getInputService().pressKey(key);
	}

	@Override
	public void rollDown() {
		obbetiaProvider.getInputService().rollDown();
		raltenexProvider.getInputService().rollDown();
	}

	@Override
	public void rollUp() {
		obbetiaProvider.getInputService().rollUp();
		raltenexProvider.getInputService().rollUp();
	}

	@Override
	public void summitText(String text) {
		obbetiaProvider.getInputService().summitText(text);
		raltenexProvider.getInputService().summitText(text);
	}

	@Override
	public void upKey(ObbetiaKeyMap.ObbetiaKey key) {
		obbetiaProvider.getInputService().upKey(key);
		raltenexProvider.getInputService().upKey(key);
	}
	
	@Override
	public void mouseKeyClick(final ObbetiaKeyMap.ObbetiaKey key) {
		obbetiaProvider.getInputService().mouseKeyClick(key);
		raltenexProvider.getInputService().mouseKeyClick(key);
	}

	@Override
	public void mouseKeyDown(final ObbetiaKeyMap.ObbetiaKey key) {
		obbetiaProvider.getInputService().mouseKeyDown(key);
		raltenexProvider.getInputService().mouseKeyDown(key);
	}

	@Override
	public void mouseKeyUp(final ObbetiaKeyMap.ObbetiaKey key) {
		obbetiaProvider.getInputService().mouseKeyUp(key);
		raltenexProvider.getInputService().mouseKeyUp(key);
	}

}
