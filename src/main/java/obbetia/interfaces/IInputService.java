/*
 * Declares the input commands a remote service accepts: key down, up and press by ObbetiaKey,
 * mouse buttons, relative and absolute pointer moves, wheel steps, text submission, and accuracy
 * and position settings.
 */
package obbetia.interfaces;

import obbetia.device.ObbetiaKeyMap.ObbetiaKey;

public interface IInputService {

	public abstract void changeAccuracy(int level);

	public abstract void changePosition(float start, float length, float all);

	public abstract void downKey(ObbetiaKey key);

	public abstract void mouseDown(int x, int y);

	public abstract void mouseKeyClick(ObbetiaKey key);

	public abstract void mouseKeyDown(ObbetiaKey key);

	public abstract void mouseKeyUp(ObbetiaKey key);

	public abstract void mouseMove(int relx, int rely);

	public abstract void mouseMoveTo(int absx, int absy);

	public abstract void mouseUp(int x, int y);

	public abstract void pressKey(ObbetiaKey key);

	public abstract void rollDown();

	public abstract void rollUp();

	public abstract void summitText(String text);

	public abstract void upKey(ObbetiaKey key);

}
