/*
 * Remote pointer control: each sender packs a "func" name plus x/y coordinates or a key ordinal,
 * and onProcessData decodes the name and calls the matching SRTDETrackerListener method. Unlike
 * the other services, it serializes with toString().getBytes(), which uses the platform default
 * charset, rather than toByteArray(). Pointer events and mouse-key events share one message shape
 * and differ only in their fields.
 */
package obbetia.deservice;

import obbetia.device.ObbetiaKeyMap;

public class SRTDETrackerService extends SRTDEService {

	public interface SRTDETrackerListener {
		void onMove(int x, int y);

		void onMoveTo(int x, int y);

		void onRollUp();

		void onRollDown();

		void onMouseDown(int x, int y);

		void onMouseUp(int x, int y);

		void onMouseKeyDown(ObbetiaKeyMap.ObbetiaKey btn);

		void onMouseKeyUp(ObbetiaKeyMap.ObbetiaKey btn);

		void onMouseKeyClick(ObbetiaKeyMap.ObbetiaKey btn);
	}

	public SRTDETrackerService() {
		super("SkyTracker");
	}

	public void mouseKeyDown(ObbetiaKeyMap.ObbetiaKey btn) {
		SRTDEData data = new SRTDEData();
		data.addValue("func", "mousekeydown");
		// Keys travel as enum ordinals, and the receiver maps them back with values()[ordinal], so
		// both ends need the same constant order. For example, ordinal 2 becomes values()[2]; a
		// number outside the range throws ArrayIndexOutOfBoundsException.
		data.addValue("btn", btn.ordinal());
		sendData(data.toString().getBytes());
	}
	
	public void mouseKeyUp(ObbetiaKeyMap.ObbetiaKey btn) {
		SRTDEData data = new SRTDEData();
		data.addValue("func", "mousekeyup");
		data.addValue("btn", btn.ordinal());
		sendData(data.toString().getBytes());
	}
	
	public void mouseKeyClick(ObbetiaKeyMap.ObbetiaKey btn) {
		SRTDEData data = new SRTDEData();
		data.addValue("func", "mousekeyclick");
		data.addValue("btn", btn.ordinal());
		sendData(data.toString().getBytes());
	}

	public void mouseup(int x, int y) {
		SRTDEData data = new SRTDEData();
		data.addValue("func", "mouseup");
		data.addValue("x", x);
		data.addValue("y", y);
		sendData(data.toString().getBytes());
	}

	public void mousedown(int x, int y) {
		SRTDEData data = new SRTDEData();
		data.addValue("func", "mousedown");
		data.addValue("x", x);
		data.addValue("y", y);
		sendData(data.toString().getBytes());
	}

	/**
	 * "move" and "moveto" carry the same x/y fields and differ only in the func name, which
	 * selects onMove or onMoveTo on the other side.
	 */
	public void move(int x, int y) {
		SRTDEData data = new SRTDEData();
		data.addValue("func", "move");
		data.addValue("x", x);
		data.addValue("y", y);
		sendData(data.toString().getBytes());
	}

	public void moveto(int x, int y) {
		SRTDEData data = new SRTDEData();
		data.addValue("func", "moveto");
		data.addValue("x", x);
		data.addValue("y", y);
		sendData(data.toString().getBytes());
	}

	/**
	 * Roll messages carry only the func name, with no amount.
	 */
	public void rollup() {
		SRTDEData data = new SRTDEData();
		data.addValue("func", "rollup");
		sendData(data.toString().getBytes());
	}

	public void rolldown() {
		SRTDEData data = new SRTDEData();
		data.addValue("func", "rolldown");
		sendData(data.toString().getBytes());
	}

	@Override
	public void onProcessData(String target, byte[] data, int packetSize) {
		SRTDEData deData = new SRTDEData(data, packetSize);
		// With no listener the packet is parsed and then dropped.
		if (listener == null)
			return;
		// A func that matches no branch falls through every test and is ignored.
		String func = deData.getStringValue("func");
		if (func.equals("move"))
			((SRTDETrackerListener) listener).onMove(
					deData.getIntValue("x"), deData.getIntValue("y"));
		else if (func.equals("moveto"))
			((SRTDETrackerListener) listener).onMoveTo(
					deData.getIntValue("x"), deData.getIntValue("y"));
		else if (func.equals("rollup"))
			((SRTDETrackerListener) listener).onRollUp();
		else if (func.equals("rolldown"))
			((SRTDETrackerListener) listener).onRollDown();
		else if (func.equals("mouseup"))
			((SRTDETrackerListener) listener).onMouseUp(
					deData.getIntValue("x"), deData.getIntValue("y"));
		else if (func.equals("mousedown"))
			((SRTDETrackerListener) listener).onMouseDown(deData.getIntValue("x"), deData.getIntValue("y"));
		else if (func.equals("mousekeydown"))
			((SRTDETrackerListener) listener).onMouseKeyDown(ObbetiaKeyMap.ObbetiaKey.values()[deData.getIntValue("btn")]);
		else if (func.equals("mousekeyup"))
			((SRTDETrackerListener) listener).onMouseKeyUp(ObbetiaKeyMap.ObbetiaKey.values()[deData.getIntValue("btn")]);
		else if (func.equals("mousekeyclick"))
			((SRTDETrackerListener) listener).onMouseKeyClick(ObbetiaKeyMap.ObbetiaKey.values()[deData.getIntValue("btn")]);
	}
}
