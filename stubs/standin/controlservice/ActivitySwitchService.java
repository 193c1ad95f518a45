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
	public boolean startActivity(String sourcePackageName, String sourceClassName, String targetPackageName, String targetClassName) {
		System.out.println("ActivitySwitchService: start " + targetPackageName + "/" + targetClassName + " from " + sourcePackageName + "/" + sourceClassName);
		if (!start(targetPackageName, targetClassName))
			return false;
		sources.push(new String[] { sourcePackageName, sourceClassName });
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
