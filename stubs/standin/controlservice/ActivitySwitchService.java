package standin.controlservice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedList;

import obbetia.android.aidl.IActivitySwitchService;

/**
 * Stand-in for the activity switch service of the control-service app, which is not in this
 * project: the binder that SwitchableActivity binds as IActivitySwitchService. It starts the
 * target activity and remembers the source, and back() starts the last source again. It prints
 * what it receives.
 */
public class ActivitySwitchService extends IActivitySwitchService.Stub {
	private final Context context;
	private final LinkedList<String[]> sources = new LinkedList<String[]>();

	public ActivitySwitchService(Context context) {
		this.context = context;
	}

	@Override
	public boolean startActivity(String packageName0, String className0, String packageName1, String className1) {
		System.out.println("ActivitySwitchService: start " + packageName1 + "/" + className1 + " from " + packageName0 + "/" + className0);
		if (!start(packageName1, className1))
			return false;
		sources.push(new String[] { packageName0, className0 });
		return true;
	}

	@Override
	public boolean back() {
		System.out.println("ActivitySwitchService: back");
		String[] source = sources.poll();
		return source != null && start(source[0], source[1]);
	}

	private boolean start(String packageName, String className) {
		try {
			context.startActivity(new Intent().setClassName(packageName, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
