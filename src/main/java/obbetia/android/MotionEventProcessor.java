package obbetia.android;

import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class MotionEventProcessor {
	public static enum MotionMean {
		LEFT_SWING, RIGHT_SWING, UP_SWING, DOWN_SWING, TOP_RIGHT_SWING, TOP_LEFT_SWING, BTN_RIGHT_SWING, BTN_LEFT_SWING, 
		CLICK_ACTION, DBLCLICK_ACTION, MOVE_ACTION, ROLL_DOWN, ROLL_UP, ZOOM_OUT, ZOOM_IN,
		UNKNOWN_ACTION
	};
	
	public static enum ActionMode {
		KEY_MODE, MOUSE_MODE
	}
	
	public class Motion {
		public MotionMean motion;
		public int x;
		public int y;
		
		public int x0;
		public int y0;
		
		public float rate;
		
		public Motion() {
			motion = MotionMean.UNKNOWN_ACTION;
		}
	}
	
	public static interface MotionListener {
		void OnMotion(Motion motion);
	}
	
	private class DoublePointer {
		public float x0;
		public float y0;
		public float x1;
		public float y1;
	}
	
	private class EventMarker {
		public int x;
		public int y;
		public long time;
	}

	private EventMarker beginEvent = null;
	private int areaWidth = 0;
	private int areaHeight = 0;
	private int longPressTime = 300;
	private float moveThreshold = 0.01f;
	private int clickCheckInterval = 300;
	private ActionMode mode = ActionMode.KEY_MODE;
	
	private Timer timer = null;
	
	private Timer clickTimer = null;
	private int clickTimes = 0;
	
	private MotionListener listener = null;
	
	private int lastPosX = 0;
	private int lastPosY = 0;
	
	private boolean firstMove = false;
	
	private float dpx0 = 0.0f;
	private float dpy0 = 0.0f;
	private float dpx1 = 0.0f;
	private float dpy1 = 0.0f;
	
	private boolean singleMode;
	
	private DoublePointer startDblPoint;
	private DoublePointer lastDblPoint;
	
	public MotionEventProcessor(int scrWidth, int scrHeight) {
		areaWidth = scrWidth;
		areaHeight = scrHeight;
		startDblPoint = new DoublePointer();
	}
	
	public void setListener(MotionListener i_listener) {
		listener = i_listener;
	}
	
	public void checkClick() { //检查出现单击的次数
		clickTimer.cancel();
		clickTimer = null;
		if(listener != null && clickTimes != 0) {
			Motion mo = new Motion();
			if(clickTimes == 1) {
				mo.motion = MotionMean.CLICK_ACTION;
			} else {
				mo.motion = MotionMean.DBLCLICK_ACTION;
			}
			listener.OnMotion(mo);
			clickTimes = 0;
		}
	}
	
	public void setLongPressTime(int ms) {
		longPressTime = ms;
	}
	
	public void setMoveThreadHold(float rate) {
		moveThreshold = rate;
	}
	
	private boolean processSingleTouch(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			singleMode = true;
			markBegin(event);
			if(timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.schedule(new ProcessorTask(this, TaskID.CHANGE_MODE), longPressTime, longPressTime);

			if(clickTimer == null) { 					//开始时间记录
				clickTimer = new Timer(true);
				clickTimer.schedule(new ProcessorTask(this, TaskID.CHECK_CLICK),
				clickCheckInterval, clickCheckInterval);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			if(timer != null) {
				timer.cancel();  //timer：键盘模式(短按)，鼠标模式(长按)
				timer = null;
			}
			
			if(singleMode && getDownDuration(event) < longPressTime) {
				int xmove = getMoveX(event);
				int ymove = getMoveY(event);
				
				if(Math.abs(xmove) < moveThreshold * areaWidth && 
				   Math.abs(ymove) < moveThreshold * areaHeight) { 
					clickTimes++;	
				} else {
                     //android OR SRTHost 坐标系，左上角为原点
					//只考虑了 Android 的坐标系	
					//存在的问题：存在画斜线后误判为点击的情况
					int angle = -(int)(Math.atan((float)ymove / (float)xmove) * 180 / Math.PI);
					// right-up: 0-90 right-down:270-360 left-up 90-180 left-down 180-270
					if(xmove < 0) {
						angle += 180;
					} else if(xmove >= 0 && ymove > 0) {
						angle += 360;
					}
					
					Motion motion = new Motion();
					if((angle >= 0 && angle < 20) || (angle > 340 && angle < 360)) {
						motion.motion = MotionMean.RIGHT_SWING;
					} else if(angle >= 20 && angle < 70) {
						motion.motion = MotionMean.TOP_RIGHT_SWING;
					} else if(angle >= 70 && angle < 110) {
						motion.motion = MotionMean.UP_SWING;
					} else if(angle >= 110 && angle < 160) {
						motion.motion = MotionMean.TOP_LEFT_SWING;
					} else if(angle >= 160 && angle < 200) {
						motion.motion = MotionMean.LEFT_SWING;
					} else if(angle >= 200 && angle < 250) {
						motion.motion = MotionMean.BTN_LEFT_SWING;
					} else if(angle >= 250 && angle < 290) {
						motion.motion = MotionMean.DOWN_SWING;
					} else {
						motion.motion = MotionMean.BTN_RIGHT_SWING;
					}
					listener.OnMotion(motion);
				}
			}
			beginEvent = null;
			break;
			
		case MotionEvent.ACTION_MOVE:
            if(mode == ActionMode.MOUSE_MODE) {
            	Motion motion = new Motion();
            	motion.motion = MotionMean.MOVE_ACTION;
            	
            	motion.x = (int) (event.getX());
            	motion.y = (int) (event.getY());
            	
            	if(firstMove) {
            		lastPosX = motion.x;
            		lastPosY = motion.y;
            		firstMove = false;
            		motion.x0 = 0;
            		motion.y0 = 0;
            	} else {
            		motion.x0 = motion.x - lastPosX;
            		motion.y0 = motion.y - lastPosY;
            		
            		lastPosX = motion.x;
            		lastPosY = motion.y;
            	}
            	
            	if(Math.abs(motion.x0) > 0.1 || Math.abs(motion.y0) > 0.1)
            		listener.OnMotion(motion);
            }
			break;
		}
		return false;
	}
	
	private float getDistance(DoublePointer dbl) {
		return (float) Math.sqrt(Math.pow(dbl.x0 - dbl.x1, 2) + Math.pow(dbl.y0 - dbl.y1, 2));
	}
	
	private boolean processDoubleTouch(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_POINTER_2_DOWN:
			startDblPoint.x0 = event.getX(0);
			startDblPoint.y0 = event.getY(0);
			
			startDblPoint.x1 = event.getX(1);
			startDblPoint.y1 = event.getY(1);
			
			lastDblPoint = startDblPoint;
			break;
		case MotionEvent.ACTION_MOVE:
			DoublePointer currPoint = new DoublePointer();
			currPoint.x0 = event.getX(0);
			currPoint.y0 = event.getY(0);
			
			currPoint.x1 = event.getX(1);
			currPoint.y1 = event.getY(1);
			
			float distanceLast = getDistance(lastDblPoint);
			float distanceCurrent = getDistance(currPoint);
			
			float deltaY = currPoint.y1 - lastDblPoint.y1;
			
			float rateDis = distanceCurrent / distanceLast;
			
			if(Math.abs(deltaY) > 1.0f && rateDis < 1.01f && rateDis > 0.99f) {
				Motion motion = new Motion();
				if(deltaY > 0.0f) {
					motion.motion = MotionMean.ROLL_DOWN;
					motion.rate = deltaY;
				} else {
					motion.motion = MotionMean.ROLL_UP;
					motion.rate = deltaY;
				}
				listener.OnMotion(motion);
			}
			
			lastDblPoint = currPoint;
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
			DoublePointer endPoint = new DoublePointer();
			endPoint.x0 = event.getX(0);
			endPoint.y0 = event.getY(0);
			
			endPoint.x1 = event.getX(1);
			endPoint.y1 = event.getY(1);
			
			float distanceStart = getDistance(startDblPoint);
			float distanceEnd = getDistance(endPoint);
			
			float rate = distanceEnd / distanceStart;
			
			Motion motion = new Motion();
			if(rate > 1.5f) {
				motion.motion = MotionMean.ZOOM_OUT;
				motion.rate = rate;
			}
			
			if(rate < 0.8f) {
				motion.motion = MotionMean.ZOOM_IN;
				motion.rate = rate;
			}
			
			listener.OnMotion(motion);
			break;
		}
		
		singleMode = false;
		
		dpx0 = event.getX(0);
		dpy0 = event.getY(0);
		
		dpx1 = event.getX(1);
		dpy1 = event.getY(1);
		
		return false;
	}
	
	public boolean process(MotionEvent event) {
		if(listener == null) {
			return false;
		}

		if(event.getPointerCount() == 1) {
			return processSingleTouch(event);
		} else if (event.getPointerCount() == 2) {
			return processDoubleTouch(event);
		}
		return false;
	}
	
	private void markBegin(MotionEvent event) {
		beginEvent = new EventMarker();
		beginEvent.x = (int) event.getX();
		beginEvent.y = (int) event.getY();
		beginEvent.time = event.getEventTime();
		mode = ActionMode.KEY_MODE; 
	}

	private long getDownDuration(MotionEvent event) {
		return (beginEvent != null && event.getEventTime() >= beginEvent.time) ?
				event.getEventTime() - beginEvent.time : 0;
	}
	
	private int getMoveX(MotionEvent event) {
		return beginEvent != null ? (int) event.getX() - beginEvent.x : 0;
	}
	
	private int getMoveY(MotionEvent event) {
		return beginEvent != null ? (int) event.getY() - beginEvent.y : 0;
	}
	
	private static enum TaskID {
		CHANGE_MODE, CHECK_CLICK
	}
	
	class ProcessorTask extends TimerTask {
		MotionEventProcessor motionProcessor;
		private TaskID taskid;
		
		public ProcessorTask(MotionEventProcessor i_processor, TaskID id) {
			taskid = id;
			motionProcessor = i_processor;
		}
		@Override
		public void run() {
			if(motionProcessor != null) {
				switch(taskid) {
				case CHANGE_MODE:
					motionProcessor.changeMode();
					break;
				case CHECK_CLICK:
					motionProcessor.checkClick();
				}
			}
		}
		
	}

	private void changeMode() {
		timer.cancel();
		timer= null;
		firstMove = true;
		
		mode = ActionMode.MOUSE_MODE;
	}
	
}
