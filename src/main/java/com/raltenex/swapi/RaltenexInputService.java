/*
 * Turns remote-input events into UPnP actions on the currently selected device, sending them
 * through DeviceExecutor. Key presses and clicks become named actions on the remote-control
 * service. Scroll and text become MouseMoveEx and SendString calls. Pointer dragging uses a small
 * state machine. mouseDown sets isSendMouseCoordinate and starts a MouseMoveThread. mouseMove
 * hands scaled coordinates to that thread, which sends the latest one as MouseMove at most once
 * per 60 ms poll. mouseUp clears the flag, which ends the poll loop, and drops the thread
 * reference so that later moves are ignored until the next mouseDown. Several interface methods
 * have empty bodies.
 */
package com.raltenex.swapi;

import com.raltenex.upnp.DeviceExecutor;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.UpnpService;
import org.teleal.cling.model.action.ActionInvocation;

import obbetia.device.ObbetiaKeyMap.ObbetiaKey;
import obbetia.interfaces.IInputService;

/**
 * 实现skyworth的InputService
 */
public class RaltenexInputService implements IInputService {

    /**
     * Set by mouseDown and cleared by mouseUp. mouseMove forwards coordinates only while this
     * thread is alive.
     */
    private MouseMoveThread mouseMoveThread;
    /**
     * Written by the input caller and read by the thread's loop condition. It is set true before
     * the thread starts, so the loop does not exit on its first check.
     */
    private boolean isSendMouseCoordinate = false;

    /**
     * Both gains are overwritten by sendMouseCoordinate from the size of each incoming value, on
     * every call, before they are used.
     */
    private float xGain = 0.3f;
    private float yGain = 0.2f;

    /**
     * Sent as the Z value of MouseMoveEx. Its sign sets the scroll direction: -1000 for rollUp and
     * +1000 for rollDown.
     */
    private static final int ROLL_MOVE_STEP = 1000;

    private UpnpService upnpService;

    public RaltenexInputService(UpnpService upnpService) {
        this.upnpService = upnpService;
    }

    @Override
    public void changeAccuracy(int accuracy) {
    }

    @Override
    public void changePosition(float xPercent, float aPercent, float dFactor) {
    }

    /**
     * Each comparison of ordinals matches one enum constant. Two pairs share an action: KEY_BACK
     * and KEY_MOUSE_BACK both send EPG, and KEY_CONFIRM and KEY_MOUSE_OK both send Enter.
     * KEY_SHORTCUT sends Exit.
     */
    @Override
    public void pressKey(ObbetiaKey key) {
        String actionName = null;
        if (key.ordinal() == ObbetiaKey.KEY_HOME.ordinal()) {
            actionName = "Home";
        } else if (key.ordinal() == ObbetiaKey.KEY_MUTE.ordinal()) {
            actionName = "Mute";
        } else if (key.ordinal() == ObbetiaKey.KEY_MENU.ordinal()) {
            actionName = "Menu";
        } else if (key.ordinal() == ObbetiaKey.KEY_SHORTCUT.ordinal()) {
            actionName = "Exit";
        } else if (key.ordinal() == ObbetiaKey.KEY_VOLUME_ADD.ordinal()) {
            actionName = "VolumePlus";
        } else if (key.ordinal() == ObbetiaKey.KEY_VOLUME_REDUCE.ordinal()) {
            actionName = "VolumeMinus";
        } else if (key.ordinal() == ObbetiaKey.KEY_BACK.ordinal()
            || key.ordinal() == ObbetiaKey.KEY_MOUSE_BACK.ordinal()) {
            actionName = "EPG";
        } else if (key.ordinal() == ObbetiaKey.KEY_CHANNEL_ADD.ordinal()) {
            actionName = "ChannelPlus";
        } else if (key.ordinal() == ObbetiaKey.KEY_CHANNEL_REDUCE.ordinal()) {
            actionName = "ChannelMinus";
        } else if (key.ordinal() == ObbetiaKey.KEY_CONFIRM.ordinal()
            || key.ordinal() == ObbetiaKey.KEY_MOUSE_OK.ordinal()) {
            actionName = "Enter";
        }else if (key.ordinal() == ObbetiaKey.KEY_INPUT_NUMBER.ordinal()) {
        	actionName = "XIXX";
        } else if (key.ordinal() == ObbetiaKey.KEY_0.ordinal()) {
            actionName = "Num0";
        } else if (key.ordinal() == ObbetiaKey.KEY_1.ordinal()) {
            actionName = "Num1";
        } else if (key.ordinal() == ObbetiaKey.KEY_2.ordinal()) {
            actionName = "Num2";
        } else if (key.ordinal() == ObbetiaKey.KEY_3.ordinal()) {
            actionName = "Num3";
        } else if (key.ordinal() == ObbetiaKey.KEY_4.ordinal()) {
            actionName = "Num4";
        } else if (key.ordinal() == ObbetiaKey.KEY_5.ordinal()) {
            actionName = "Num5";
        } else if (key.ordinal() == ObbetiaKey.KEY_6.ordinal()) {
            actionName = "Num6";
        } else if (key.ordinal() == ObbetiaKey.KEY_7.ordinal()) {
            actionName = "Num7";
        } else if (key.ordinal() == ObbetiaKey.KEY_8.ordinal()) {
            actionName = "Num8";
        } else if (key.ordinal() == ObbetiaKey.KEY_9.ordinal()) {
            actionName = "Num9";
        } else if (key.ordinal() == ObbetiaKey.KEY_UP.ordinal()) {
            actionName = "Up";
        } else if (key.ordinal() == ObbetiaKey.KEY_DOWN.ordinal()) {
            actionName = "Down";
        } else if (key.ordinal() == ObbetiaKey.KEY_LEFT.ordinal()) {
            actionName = "Left";
        } else if (key.ordinal() == ObbetiaKey.KEY_RIGHT.ordinal()) {
            actionName = "Right";
        } else if (key.ordinal() == ObbetiaKey.KEY_ALTERNATE.ordinal()) {
            actionName = "ALTERNATE";
        }

        // The target service is looked up at call time, so a key always goes to the currently
        // selected device. The action carries no arguments, and no result is awaited.
        DeviceExecutor.executeWithoutResult(upnpService, DeviceExecutor.getOnSelectedDeviceRemoteCtrService(),
            actionName, null);
    }

    @Override
    public void upKey(ObbetiaKey swk) {
    }

    @Override
    public void downKey(ObbetiaKey swk) {
    }

    @Override
    public void mouseMove(int x, int y) {
        // Moves that arrive before mouseDown, or after mouseUp has cleared the field, are dropped
        // silently.
        if (mouseMoveThread != null && mouseMoveThread.isAlive()) {
            mouseMoveThread.sendMouseCoordinate(x, y);
        }
    }

    @Override
    public void mouseMoveTo(int x, int y) {
    }

    @Override
    public void mouseDown(int x, int y) {
        isSendMouseCoordinate = true;

        // mouseUp sets the field to null, so each press that follows a release builds and starts a
        // fresh thread.
        if (mouseMoveThread == null || mouseMoveThread.isDaemon()) {
            mouseMoveThread = new MouseMoveThread();
            mouseMoveThread.start();
        }
    }

    @Override
    public void mouseUp(int x, int y) {

        // Clearing the flag ends the thread's loop at its next condition check, which comes at
        // most one 60 ms sleep later.
        isSendMouseCoordinate = false;

        if (mouseMoveThread != null) {
            // Once the reference is gone, mouseMove has no thread to forward to until the next
            // mouseDown.
            mouseMoveThread = null;
        }
    }

    @Override
    public void rollUp() {
        // A scroll is sent as a mouse move with X and Y at 0 and only Z set. All values are passed
        // as strings.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("X", String.valueOf(0));
        map.put("Y", String.valueOf(0));
        map.put("Z", String.valueOf(-ROLL_MOVE_STEP));

        DeviceExecutor.executeWithoutResult(upnpService,
            DeviceExecutor.getOnSelectedDeviceRemoteCtrService(), "MouseMoveEx", map);
    }

    @Override
    public void rollDown() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("X", String.valueOf(0));
        map.put("Y", String.valueOf(0));
        map.put("Z", String.valueOf(ROLL_MOVE_STEP));

        DeviceExecutor.executeWithoutResult(upnpService,
            DeviceExecutor.getOnSelectedDeviceRemoteCtrService(), "MouseMoveEx", map);
    }

    @Override
    public void summitText(String text) {
    	// Null or empty text sends nothing. Other text goes out whole in a single SendString call
    	// as StringValue.
    	if(text==null||text.isEmpty()) return;
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("StringValue", text);
        DeviceExecutor.executeWithoutResult(upnpService, DeviceExecutor.getOnSelectedDeviceRemoteCtrService(),
            "SendString", map);
    }

    /**
     * Uses the same key-to-action table as pressKey, except for KEY_MOUSE_OK. That key is sent as
     * a left-button press and release to the mouse service instead of as Enter to the
     * remote-control service.
     */
    @Override
    public void mouseKeyClick(ObbetiaKey key) {
        String actionName = null;
        if (key.ordinal() == ObbetiaKey.KEY_HOME.ordinal()) {
            actionName = "Home";
        } else if (key.ordinal() == ObbetiaKey.KEY_MUTE.ordinal()) {
            actionName = "Mute";
        } else if (key.ordinal() == ObbetiaKey.KEY_MENU.ordinal()) {
            actionName = "Menu";
        } else if (key.ordinal() == ObbetiaKey.KEY_SHORTCUT.ordinal()) {
            actionName = "Exit";
        } else if (key.ordinal() == ObbetiaKey.KEY_VOLUME_ADD.ordinal()) {
            actionName = "VolumePlus";
        } else if (key.ordinal() == ObbetiaKey.KEY_VOLUME_REDUCE.ordinal()) {
            actionName = "VolumeMinus";
        } else if (key.ordinal() == ObbetiaKey.KEY_BACK.ordinal()
            || key.ordinal() == ObbetiaKey.KEY_MOUSE_BACK.ordinal()) {
            actionName = "EPG";
        } else if (key.ordinal() == ObbetiaKey.KEY_CHANNEL_ADD.ordinal()) {
            actionName = "ChannelPlus";
        } else if (key.ordinal() == ObbetiaKey.KEY_CHANNEL_REDUCE.ordinal()) {
            actionName = "ChannelMinus";
        } else if (key.ordinal() == ObbetiaKey.KEY_CONFIRM.ordinal()) {
            actionName = "Enter";
        } else if (key.ordinal() == ObbetiaKey.KEY_MOUSE_OK.ordinal()) {
        	/**
        	 * 点按动作拆分为左键按下的动作和释放的动作。
        	 */
        	System.out.println("LeftButtonDown.....");
        	// This call waits for a result, passing 1000 as the wait argument. LeftButtonUp is
        	// sent only if a result came back with no failure. A null result or a failure means no
        	// release is sent.
        	ActionInvocation result = DeviceExecutor.executeForWaitResult(upnpService, DeviceExecutor.getOnSelectedDeviceMouseMoveService(), "LeftButtonDown",
    				null, 1000);
        	if(null!=result){
        		if ((null != result) && (null == result.getFailure())){
        			System.out.println("LeftButtonUp.....");
        			DeviceExecutor.executeWithoutResult(upnpService, DeviceExecutor.getOnSelectedDeviceMouseMoveService(), "LeftButtonUp",
            				null);
        		}
        	}
        	// Returns early so that the remote-control call at the end, with its null actionName,
        	// is not made for this key.
        	return;
        } else if (key.ordinal() == ObbetiaKey.KEY_INPUT_NUMBER.ordinal()) {
        	actionName = "XIXX";
        } else if (key.ordinal() == ObbetiaKey.KEY_0.ordinal()) {
            actionName = "Num0";
        } else if (key.ordinal() == ObbetiaKey.KEY_1.ordinal()) {
            actionName = "Num1";
        } else if (key.ordinal() == ObbetiaKey.KEY_2.ordinal()) {
            actionName = "Num2";
        } else if (key.ordinal() == ObbetiaKey.KEY_3.ordinal()) {
            actionName = "Num3";
        } else if (key.ordinal() == ObbetiaKey.KEY_4.ordinal()) {
            actionName = "Num4";
        } else if (key.ordinal() == ObbetiaKey.KEY_5.ordinal()) {
            actionName = "Num5";
        } else if (key.ordinal() == ObbetiaKey.KEY_6.ordinal()) {
            actionName = "Num6";
        } else if (key.ordinal() == ObbetiaKey.KEY_7.ordinal()) {
            actionName = "Num7";
        } else if (key.ordinal() == ObbetiaKey.KEY_8.ordinal()) {
            actionName = "Num8";
        } else if (key.ordinal() == ObbetiaKey.KEY_9.ordinal()) {
            actionName = "Num9";
        } else if (key.ordinal() == ObbetiaKey.KEY_UP.ordinal()) {
            actionName = "Up";
        } else if (key.ordinal() == ObbetiaKey.KEY_DOWN.ordinal()) {
            actionName = "Down";
        } else if (key.ordinal() == ObbetiaKey.KEY_LEFT.ordinal()) {
            actionName = "Left";
        } else if (key.ordinal() == ObbetiaKey.KEY_RIGHT.ordinal()) {
            actionName = "Right";
        } else if (key.ordinal() == ObbetiaKey.KEY_ALTERNATE.ordinal()) {
            actionName = "ALTERNATE";
        }

        DeviceExecutor.executeWithoutResult(upnpService, DeviceExecutor.getOnSelectedDeviceRemoteCtrService(),
            actionName, null);

    }

    @Override
    public void mouseKeyDown(ObbetiaKey key) {
    }

    @Override
    public void mouseKeyUp(ObbetiaKey key) {
    }

    /**
     * A non-static inner class, so it reads the outer upnpService and isSendMouseCoordinate and
     * writes the outer xGain and yGain. It keeps only the most recent scaled coordinate.
     */
    private class MouseMoveThread extends Thread {

        private int x;
        private int y;
        private boolean isMove = false;

        public MouseMoveThread() {

        }

        /**
         * Each value is scaled by 1 plus a gain chosen by its size. X bands: below 3 gives -0.1,
         * below 5 gives 0.1, below 10 gives 0.3, below 20 gives 0.5, otherwise 0.7. Y uses 0.2,
         * 0.4 and 0.6 for the upper three bands. For example, xp=12 gives 0.5*12+12=18, and xp=2
         * gives 1.8, which truncates to 1.
         */
        public void sendMouseCoordinate(final int xp, final int yp) {
            float x = xp;
            float y = yp;

            System.out.println(xp + ":::" + yp);

            float xv = Math.abs(x);
            if (xv < 3) {
                xGain = -0.1f;
            } else if (xv < 5) {
                xGain = 0.1f;
            } else if (xv < 10) {
                xGain = 0.3f;
            } else if (xv < 20) {
                xGain = 0.5f;
            } else {
                xGain = 0.7f;
            }

            float yv = Math.abs(y);
            if (yv < 3) {
                yGain = -0.1f;
            } else if (yv < 5) {
                yGain = 0.1f;
            } else if (yv < 10) {
                yGain = 0.2f;
            } else if (yv < 20) {
                yGain = 0.4f;
            } else {
                yGain = 0.6f;
            }

            // The int cast truncates toward zero. For example, yp=-7 gives gain 0.2, so
            // -1.4-7=-8.4, which becomes -8.
            this.x = (int) (xGain * x + x);
            this.y = (int) (yGain * y + y);

            // Calls made between two polls overwrite x and y, so only the last coordinate in each
            // interval is sent.
            isMove = true;

        }

        @Override
        public void run() {
            super.run();

            // Polls the pending move, then sleeps 60 ms. This sends no more than about 16
            // MouseMove actions per second, however often mouseMove is called.
            while (isSendMouseCoordinate) {
                if (isMove) {
                    isMove = false;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("X", String.valueOf(this.x));
                    map.put("Y", String.valueOf(this.y));

                    DeviceExecutor.executeWithoutResult(upnpService,
                        DeviceExecutor.getOnSelectedDeviceMouseMoveService(), "MouseMove", map);
                }

                try {
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                    // An interrupt only prints its stack trace. The loop keeps running until
                    // isSendMouseCoordinate becomes false.
                    e.printStackTrace();
                }
            }
        }
    }

}
