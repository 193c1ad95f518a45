package obbetia.android;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

import obbetia.android.aidl.IUserService;
import obbetia.ui.Controller;

public abstract class SkyView implements SwitchableActivity.ViewKeyListener {
	protected View me = null;
	private SwitchableActivity viewSwitcher = null;
	protected Controller controller = null;
	protected Context context = null;

	public SkyView(SwitchableActivity viewSwicher, Context context, int resourceID) {
		viewSwitcher = viewSwicher;
		this.context = context;
		me = View.inflate(context, resourceID, null);
	}
	
	public abstract void initWithExtrals(Object[] extrals);
	
	protected IUserService getUserService() {
		return viewSwitcher.getUserService();
	}
	
	protected void switchToView(int viewID, Object... extrals) {
		viewSwitcher.switchToView(viewID, extrals);
	}
	
	protected ViewFlipper getFlipper() {
		return viewSwitcher.getFlipper();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return viewSwitcher.onKeyDown(keyCode, event);
	}
	
	protected View findViewById(int resource) {
		return me.findViewById(resource);
	}
	
	public View getMe() {
		return me;
	}
}
