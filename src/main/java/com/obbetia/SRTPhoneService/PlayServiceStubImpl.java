/*
 * Serves player commands arriving through a binder stub by forwarding them to an IPlayerService
 * set with setService, and does nothing for any command while none is set. It also runs a local
 * HTTP server on port 11980 so that a local path can be turned into a URL the player can fetch.
 * init starts the server on a background thread and cleanup stops it. play rewrites the server's
 * URL to use the device's IPv4 address on newer Android versions before passing it on.
 */
package com.obbetia.SRTPhoneService;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.raltenex.mediaserver.HttpServer;

import java.net.SocketException;

import obbetia.interfaces.IPlayerService;
import obbetia.media.IMediaPlayer;
import obbetia.net.NetUtils;

import srt.skyworthcenter.ObbetiaCenterActivity;

public class PlayServiceStubImpl extends IPlayServiceStub.Stub {

	// 这个接口实现播放器逻辑
	private IPlayerService service = null;

	/**
	 * Used both for starting the server and when rebuilding URLs in play, so the two always name
	 * the same port.
	 */
	private final int SERVER_PORT = 11980;
	/**
	 * Written by the init thread, so it stays null until that thread has run.
	 */
	private String ServerURL;
	private Context context;

	public PlayServiceStubImpl(Context context) {
		this.context = context;
	}

	public void init() {
		// Runs off the caller's thread; returning from init does not mean the server is listening
		// yet.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				WifiManager mWifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);

				// Turns Wi-Fi on if it is off before reading the connection info.
				if (!mWifiManager.isWifiEnabled()) {
					mWifiManager.setWifiEnabled(true);
				}
				WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				String ip = NetUtils.intToIp(ipAddress);
				ServerURL = "http://" + ip + ":" + SERVER_PORT;
				HttpServer.start(SERVER_PORT);
			}
		});

		t.start();
	}

	public void cleanup() {
		HttpServer.stop();
	}

	public void setService(IPlayerService service) {
		this.service = service;
	}


	@Override
	public void ffw() throws RemoteException {
		if(service!=null)
			service.ffw();

	}

	@Override
	public void next() throws RemoteException {
		if(service!=null)
			service.next();

	}

	@Override
	public void pause() throws RemoteException {
		if(service!=null)
			service.pause();

	}

	@Override
	public void prev() throws RemoteException {
		if(service!=null)
			service.prev();

	}

	@Override
	public void resume() throws RemoteException {
		if(service!=null)
			service.resume();

	}

	@Override
	public void rew() throws RemoteException {
		if(service!=null)
			service.rew();

	}

	@Override
	public void rotate(float angle) throws RemoteException {
		if(service!=null)
			service.rotate(angle);

	}

	@Override
	public void seek(int millis) throws RemoteException {
		if(service!=null)
			service.seek(millis);

	}

	@Override
	public void stop() throws RemoteException {
		if(service!=null)
			service.stop();

	}

	@Override
	public void zoom(float rate) throws RemoteException {
		if(service!=null)
			service.zoom(rate);

	}

	@Override
	public boolean isActive() throws RemoteException {
		if(service!=null)
			return true;
		return false;
	}

	@Override
	public void play(String urlpath) throws RemoteException {
		if(service!=null) {
			String url = HttpServer.createAccessibleUrl(urlpath);
			System.out.println("url = " + url);
			// Below API level 14 the server's URL is used as given; from 14 on, the host part is
			// replaced.
			if(Build.VERSION.SDK_INT < 14) {
				service.play(url);
			}else {
				String localAdressIPV4 = "";
				try {
					localAdressIPV4 = ObbetiaCenterActivity.getLocalIPAddressIPV4fromIPV6();
				} catch (SocketException e) {
					e.printStackTrace();
				}
				String[] s = url.split("/");
				url = s[0] + "//" + localAdressIPV4 + ":" + SERVER_PORT + "/" + s[3] + "/" + s[4] + "/" + s[5] + "/" + s[6];
				Log.i("WEIJI", "***real url:" + url);
				service.play(url);
			}

		}
	}

	@Override
	public void startApp(String packagename, String extra) throws RemoteException {
		if(service!=null)
			service.startApp(packagename,extra);
	}

	@Override
	public void playByType(String mediaType, String url) throws RemoteException {
		if(service!=null) {
			System.out.println("urlByType:" + url);
			// Enum valueOf throws IllegalArgumentException if mediaType is not the exact name of a
			// MediaType constant.
			service.play(IMediaPlayer.MediaType.valueOf(mediaType), url);
		}
	}


}
