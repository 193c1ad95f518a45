/*
 * Provides remote input, media-player and app-launch control over one UDP service client. The
 * constructor creates the client and registers this object as its listener. It then builds the
 * screen-transfer helper and the two facades, and each facade adds its sub-services to the client
 * so a later connect reaches all of them. search, connect and disconnect hand off to the client.
 * Client events are passed to the caller's listener, and the connect and disconnect events also
 * update the name returned by getConnectedDevice.
 */
package obbetia.deservice;

import java.util.List;

import obbetia.android.ScreenTransfer;
import obbetia.device.ObbetiaKeyMap;
import obbetia.interfaces.IInputService;
import obbetia.interfaces.IPlayerService;
import obbetia.interfaces.IServiceProvider;
import obbetia.media.IMediaPlayer;

public class SRTDEPackage implements IServiceProvider, SRTDEServiceClient.SRTServiceClientListener
{
	/**
	 * Listener that prints each event to standard output; main uses it to watch a search and
	 * connection.
	 */
	public class TestListener implements IServiceListener 
	{
		@Override
		public void onNewSP(String spName) 
		{
			System.out.println(spName);
		}

		@Override
		public void onConnected(String targetName) 
		{
			System.out.println("connected:" + targetName);
		}

		@Override
		public void onDisconnected() 
		{
			System.out.println("disconnected");
		}

		public void onSearchingSPFinished(List<String> spNames) 
		{
			System.out.println(spNames.toString());
		}

		@Override
		public void onInterrupted() 
		{

		}

		@Override
		public void onRecovered(String targetName) 
		{

		}
	}

	private InputService inputService = null;
	private PlayerService playerService = null;
	private ScreenTransfer screenTransfer = null;
	private SRTDEUDPServiceClient client = null;
	private IServiceListener listener = null;
	/**
	 * Name of the connected point, or an empty string when nothing is connected; set by
	 * onConnected and cleared by onDisconnected.
	 */
	private String connectedDevice = "";

	public SRTDEPackage()
	{
		// The client must exist first, because ScreenTransfer and both facades take it in their
		// constructors, and the facades register their services with it there.
		client = new SRTDEUDPServiceClient("SRTDEClient");
		client.setListener(this);
		screenTransfer = new ScreenTransfer(client);

		inputService = new InputService(client);
		playerService = new PlayerService(client);
	}

	@Override
	public void search(int timeout, boolean connectFirst, IServiceListener listener) 
	{
		// The listener is stored before the search starts so that service points reported during
		// the search can reach it.
		this.listener = listener;
		client.findSPs(timeout, connectFirst);
	}

	@Override
	public void connect(String spName, int timeout) 
	{
		// connectSP reports success as a boolean, but this method discards it; a successful
		// connection is reported later through onConnected.
		client.connectSP(spName, timeout);
	}

	@Override
	public void disconnect() 
	{
		client.disconnect();
	}

	@Override
	public IInputService getInputService() 
	{
		return inputService;
	}

	@Override
	public IPlayerService getPlayerService() 
	{
		return playerService;
	}

	@Override
	public void onNewSP(SRTDEServiceClient.ServicePoint sp) 
	{
		if (listener != null)
		{
			listener.onNewSP(sp.spName);
		}
	}

	/**
	 * Search completion is not passed on, so callers learn of service points only one at a time
	 * through onNewSP.
	 */
	@Override
	public void onSearchingSPFinished(List<String> spNames) 
	{
		
	}

	@Override
	public void onConnected(String targetName) 
	{
		System.out.println("Client Connected:" + targetName);
		// The name is stored before the listener is told, so getConnectedDevice already returns it
		// inside the listener's onConnected.
		connectedDevice = targetName;
		
		if (listener != null)
		{
			listener.onConnected(targetName);
		}
	}

	@Override
	public void onDisconnected() 
	{
		// Cleared before notifying, so getConnectedDevice returns an empty string inside the
		// listener's onDisconnected.
		connectedDevice = "";
		System.out.println("Client Disconnected");
		
		if (listener != null)
		{
			listener.onDisconnected();
		}
	}

	@Override
	public void onInterrupted() 
	{
		if (listener != null)
		{
			listener.onInterrupted();
		}
	}

	@Override
	public void onRecovered(String targetName) 
	{
		if (listener != null)
		{
			listener.onRecovered(targetName);
		}
	}

	/**
	 * Demo run: search for 2000 ms, connect to one named point with a 1000 ms timeout, send a line
	 * of text, keep the link for 30 seconds, then disconnect.
	 */
	public static void main(String[] args) throws InterruptedException 
	{
		SRTDEPackage sp = new SRTDEPackage();
		sp.search(2000, false, sp.new TestListener());
		sp.connect("AML-M1:172.20.28.114",1000);
		sp.getInputService().summitText("input text");
		Thread.sleep(30000);
		sp.disconnect();
	}

	/**
	 * Input facade. Each instance owns its own four sub-services and registers all of them with
	 * the client. Keys go to the remote-control service, text to the text service, pointer moves,
	 * scrolling and mouse buttons to the tracker, and position and accuracy to the sensor service.
	 */
	public class InputService implements IInputService
	{
		private SRTDERemoteCtrlService keyService = new SRTDERemoteCtrlService();
		private SRTDETextInputService textService = new SRTDETextInputService();
		private SRTDETrackerService trackerService = new SRTDETrackerService();
		private SRTDESensorService sensorService = new SRTDESensorService();

		public InputService(SRTDEServiceClient client) 
		{
			client.addService(keyService);
			client.addService(textService);
			client.addService(trackerService);
			client.addService(sensorService);
		}

		@Override
		public void pressKey(ObbetiaKeyMap.ObbetiaKey key) 
		{
			keyService.pressKey(key);
		}

		@Override
		public void mouseMove(int xoffset, int yoffset) 
		{
			trackerService.move(xoffset, yoffset);
		}

		@Override
		public void changeAccuracy(int accuracy) 
		{
			sensorService.changeAccuracy(accuracy);
		}

		@Override
		public void changePosition(float x, float y, float z) 
		{
			sensorService.changePosition(x, y, z);
		}

		@Override
		public void summitText(String text) 
		{
			textService.changeText(text);
		}

		@Override
		public void rollDown() 
		{
			trackerService.rolldown();
		}

		@Override
		public void rollUp() 
		{
			trackerService.rollup();
		}

		@Override
		public void downKey(ObbetiaKeyMap.ObbetiaKey key) 
		{
			keyService.downKey(key);
		}

		@Override
		public void upKey(ObbetiaKeyMap.ObbetiaKey key) 
		{
			keyService.upKey(key);
		}

		@Override
		public void mouseDown(int xoffset, int yoffset) 
		{
			trackerService.mousedown(xoffset, yoffset);
		}

		@Override
		public void mouseMoveTo(int xoffset, int yoffset) 
		{
			trackerService.moveto(xoffset, yoffset);
		}

		@Override
		public void mouseUp(int xoffset, int yoffset) 
		{
			trackerService.mouseup(xoffset, yoffset);
		}

		@Override
		public void mouseKeyClick(ObbetiaKeyMap.ObbetiaKey key) 
		{
			trackerService.mouseKeyClick(key);
		}

		@Override
		public void mouseKeyDown(ObbetiaKeyMap.ObbetiaKey key) 
		{
			trackerService.mouseKeyDown(key);
		}

		@Override
		public void mouseKeyUp(ObbetiaKeyMap.ObbetiaKey key) 
		{
			trackerService.mouseKeyUp(key);
		}	
	}
	
	/**
	 * Player facade. Media playback calls go to the streaming player service, and startApp goes to
	 * the app-start service; both are registered with the client when the facade is built.
	 */
	public class PlayerService implements IPlayerService
	{
		private SRTDEStreamingPlayerService playerService = new SRTDEStreamingPlayerService();
		private SRTDEStartAppService startAppService = new SRTDEStartAppService();

		public PlayerService(SRTDEServiceClient client) 
		{
			client.addService(playerService);
			client.addService(startAppService);
		}
		
		@Override
		public void startApp(String module,String params)
		{
			startAppService.startApp(module, params);
		}

		@Override
		public void play(String url) 
		{
			playerService.play(url);
		}

		@Override
		public void play(IMediaPlayer.MediaType type, String url) 
		{
			playerService.play(type, url);
		}

		@Override
		public void stop() 
		{
			playerService.stop();
		}

		@Override
		public void seek(int pos) 
		{
			playerService.seek(pos);
		}

		@Override
		public void ffw() 
		{
			playerService.ffw();
		}

		@Override
		public void next() 
		{
			playerService.next();
		}

		@Override
		public void prev() 
		{
			playerService.prev();
		}

		@Override
		public void rew() 
		{
			playerService.rew();
		}

		@Override
		public void pause() 
		{
			playerService.pause();
		}

		@Override
		public void resume() 
		{
			playerService.resume();
		}

		@Override
		public void rotate(float angle) 
		{
			playerService.rotate(angle);
		}

		@Override
		public void zoom(float rate) 
		{
			playerService.zoom(rate);
		}
		
	}

	/**
	 * Returns an empty string until the first onConnected, and again after onDisconnected.
	 */
	@Override
	public String getConnectedDevice()
	{
		return connectedDevice;
	}
}
