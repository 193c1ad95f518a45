package obbetia.device;

/***
 * 电视的标识和版本, 取自设备的序列号和系统版本
 */
public class TVInfo {
	public static String getTVID() {
		try {
			// Outside Android, Build cannot load, so both values fall back to empty.
			return android.os.Build.SERIAL == null ? "" : android.os.Build.SERIAL;
		} catch (LinkageError e) {
			return "";
		}
	}

	public static String getTVVersion() {
		try {
			return android.os.Build.VERSION.INCREMENTAL == null ? "" : android.os.Build.VERSION.INCREMENTAL;
		} catch (LinkageError e) {
			return "";
		}
	}
}
