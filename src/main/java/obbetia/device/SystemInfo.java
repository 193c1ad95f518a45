package obbetia.device;

import java.net.NetworkInterface;
import java.util.Collections;

/***
 * 设备信息: "MID" 为设备型号, "MAC" 为网卡的MAC地址; 取不到时为空字符串
 */
public class SystemInfo {
	public static String getSystemInfo(String key) {
		if ("MID".equals(key)) {
			try {
				return android.os.Build.MODEL == null ? "" : android.os.Build.MODEL;
			} catch (LinkageError e) {
				// outside Android (a plain JVM) Build cannot read the system properties
				return "";
			}
		}
		if ("MAC".equals(key)) {
			return getMac();
		}
		return "";
	}

	private static String getMac() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				// Skips interfaces without a hardware address and loopback; the first remaining
				// one in enumeration order is used.
				if (mac == null || mac.length == 0 || ni.isLoopback()) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Lowercase, two digits per byte, joined by ':'.
					sb.append(String.format("%02x", b & 0xFF));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
