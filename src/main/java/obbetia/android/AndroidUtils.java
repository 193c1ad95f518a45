package obbetia.android;

import java.util.List;

import android.app.ActivityManager;
import android.content.Context;

/***
 * Android 辅助: 服务是否在运行, 执行 shell 命令
 */
public class AndroidUtils {
	private final Context context;

	public AndroidUtils(Context context) {
		this.context = context;
	}

	public boolean isServiceRunning(String name) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// Matches the package that owns the service, not a class name, so any running
				// service of that package counts.
				if (info.service.getPackageName().equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 执行命令并等待它结束 */
	public static void execCmd(String cmd) {
		run(new String[] { "sh", "-c", cmd });
	}

	/** 以 root 身份执行命令, 不输出任何信息 */
	public static void execRootCmdSilent(String cmd) {
		run(new String[] { "su", "-c", cmd });
	}

	private static void run(String[] command) {
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			// Output is merged with stderr and its stream closed at once, so nothing is read and
			// the call only waits for the exit.
			p.getInputStream().close();
			p.waitFor();
		} catch (Exception e) {
			// a command that cannot run shows in its missing effect, which the callers check
		}
	}
}
