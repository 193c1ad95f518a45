package com.raltenex.mediaserver;

import com.raltenex.Utils;
import com.raltenex.upnp.DeviceHelp;
import com.raltenex.utils.MD5Tool;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import obbetia.net.NetUtils;

/**
 * The phone's media server: local files made accessible by createAccessibleUrl are served to the
 * TV under /raltenex/mediaserver/&lt;md5 of the path&gt;/&lt;file name&gt;.
 */
public class HttpServer {

	private static RequestListenerThread listener = null;
	private static int port;
	/**
	 * Maps the md5 of a local path to that path. createAccessibleUrl fills it, MediaHandler reads
	 * it through getLocalPath, and entries are never removed.
	 */
	private static Map<String, String> files = new ConcurrentHashMap<String, String>();

	/**
	 * Starts the server on the port unless it runs already.
	 */
	public static synchronized void start(int port) {
		if (listener != null) {
			return;
		}
		try {
			listener = new RequestListenerThread(port);
			listener.setDaemon(true);
			listener.start();
			// Set only after the listener has started, so a failed start keeps the earlier port.
			HttpServer.port = port;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the server and returns once its port is free again.
	 */
	public static synchronized void stop() {
		if (listener != null) {
			listener.interrupt();
			try {
				// The listening socket is released only once the listener has left accept().
				listener.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller; the listener is still dropped below.
				Thread.currentThread().interrupt();
			}
			listener = null;
		}
	}

	/**
	 * @return the URL at which the TV reaches the file, on the phone's address that faces the
	 *         selected TV
	 */
	public static String createAccessibleUrl(String localPath) {
		// The same path always gives the same key, so repeated calls reuse one entry.
		String key = MD5Tool.calcMD5(localPath);
		files.put(key, localPath);
		try {
			// MediaHandler finds the file by key alone, so the name is only for the TV. URLEncoder
			// writes spaces as '+', which becomes %20 in a path.
			return "http://" + getLocalIp() + ":" + port + "/raltenex/mediaserver/" + key + "/"
					+ URLEncoder.encode(new File(localPath).getName(), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String getLocalPath(String key) {
		return files.get(key);
	}

	private static String getLocalIp() {
		String tvIp = Utils.getDeviceIp(DeviceHelp.onSelectedRemoteCtrDevice);
		if (tvIp != null) {
			// Connecting a UDP socket sends nothing; it only picks the local address of the route.
			try (DatagramSocket socket = new DatagramSocket()) {
				// The port only completes the connect; the chosen local address depends on the
				// route to the TV.
				socket.connect(InetAddress.getByName(tvIp), 1900);
				return socket.getLocalAddress().getHostAddress();
			} catch (IOException e) {
			}
		}
		// Used when no TV is selected or the route lookup fails.
		return NetUtils.getIp();
	}
}
