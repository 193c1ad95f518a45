package standin.tv;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import obbetia.deservice.SRTDEFileTransferService;
import obbetia.deservice.SRTDEInfoService;
import obbetia.deservice.SRTDELoggerService;
import obbetia.deservice.SRTDERemoteCtrlService;
import obbetia.deservice.SRTDEScreenTransferService;
import obbetia.deservice.SRTDEScreenTransferService.ScreenPixelFormat;
import obbetia.deservice.SRTDEScreenTransferService.ScreenShotConfig;
import obbetia.deservice.SRTDESensorService;
import obbetia.deservice.SRTDEService;
import obbetia.deservice.SRTDEServiceProvider;
import obbetia.deservice.SRTDEStartAppService;
import obbetia.deservice.SRTDEStreamingPlayerService;
import obbetia.deservice.SRTDETextInputService;
import obbetia.deservice.SRTDETrackerService;
import obbetia.deservice.SRTDEUDPServiceProvider;
import obbetia.device.ObbetiaKeyMap.ObbetiaKey;
import obbetia.device.SRTScreen;
import obbetia.logger.LogInfo;
import obbetia.media.IMediaPlayer.MediaType;

/***
 * Stand-in for an SRTDE TV (the device itself is not rebuilt): the project's own TV side,
 * an SRTDEUDPServiceProvider on UDP 1980 with every TV-side service registered, and
 * listeners that print what arrives. Its screen is the frame-buffer-like file given as
 * first argument (read with SRTScreen); received files go to the folder given second.
 * The discovery group is the system property srtde.group (127.0.0.1 when not given).
 */
public class SrtdeTv implements SRTDEServiceProvider.SRTServiceProviderListener,
		SRTDERemoteCtrlService.SRTDERCListener, SRTDETextInputService.SRTDETextInputListener,
		SRTDETrackerService.SRTDETrackerListener, SRTDESensorService.SRTDESensorListener,
		SRTDEStreamingPlayerService.SRTDEPlayerListener, SRTDEStartAppService.SRTDEStartAppListener,
		SRTDEScreenTransferService.SRTDEScreenServerListener, SRTDEFileTransferService.SRTDEFileTransferListener,
		SRTDEInfoService.SRTDEInfoListener, SRTDELoggerService.SRTDELoggerListener {

	public final SRTDEUDPServiceProvider provider;
	public final SRTDERemoteCtrlService remoteCtrl = new SRTDERemoteCtrlService();
	public final SRTDETextInputService textInput = new SRTDETextInputService();
	public final SRTDETrackerService tracker = new SRTDETrackerService();
	public final SRTDESensorService sensor = new SRTDESensorService();
	public final SRTDEStreamingPlayerService player = new SRTDEStreamingPlayerService() {
		@Override
		public void onProcessData(String target, byte[] data, int len) {
			try {
				super.onProcessData(target, data, len);
			} catch (LinkageError e) {
				// "pause" logs through android.util.Log, which works only on Android
				onPlayerPause();
			}
		}
	};
	public final SRTDEStartAppService startApp = new SRTDEStartAppService();
	public final SRTDEScreenTransferService screenTransfer = new SRTDEScreenTransferService();
	public final SRTDEFileTransferService fileTransfer = new SRTDEFileTransferService();
	public final SRTDEInfoService info = new SRTDEInfoService();
	public final SRTDELoggerService logger = new SRTDELoggerService();
	/** whether a file offered by the phone is accepted */
	public boolean acceptFiles = true;

	private final SRTScreen screen = new SRTScreen();
	private final HashMap<String, String> infoValues = new HashMap<String, String>();
	private final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();

	public SrtdeTv(String name, String screenPath, String filePath) {
		provider = new SRTDEUDPServiceProvider(name, 1);
		provider.setListener(this);
		SRTDEService[] services = { remoteCtrl, textInput, tracker, sensor, player, startApp, screenTransfer,
				fileTransfer, info, logger };
		for (SRTDEService service : services) {
			service.setListener(this);
			provider.addService(service);
		}
		fileTransfer.setFilePath(filePath);
		if (screenPath != null && !screen.init(screenPath)) {
			say("cannot read screen " + screenPath);
		}
	}

	public void start() throws InterruptedException {
		provider.init();
		Thread.sleep(300);
	}

	public void stop() {
		provider.disconnect();
		provider.cleanup();
	}

	/** Waits up to ms for the TV to print the line; lines before it are dropped. */
	public boolean heard(String line, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		String next;
		while ((next = heard.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			if (next.equals(line)) {
				return true;
			}
		}
		return false;
	}

	private void say(String line) {
		System.out.println("TV: " + line);
		heard.add(line);
	}

	private void fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			int size = 0;
			for (int n; (n = in.read(new byte[4096])) > 0;) {
				size += n;
			}
			in.close();
			say("fetched " + url + ": " + connection.getResponseCode() + ", " + size + " bytes");
		} catch (Exception e) {
			say("cannot fetch " + url + ": " + e);
		}
	}

	private byte[] screenShot() {
		return screen.getScreenBPS() == 0 ? new byte[0] : screen.getScreenShot();
	}

	public void onServiceActived(SRTDEService service, String target) {
		say(service.getServiceName() + " connected to " + target);
	}

	public void onServiceDeactived(SRTDEService service, String target) {
		say(service.getServiceName() + " disconnected");
	}

	public void onConnected(String targetName) {
		say("phone " + targetName + " connected");
	}

	public void onDisconnected() {
		say("phone disconnected");
	}

	public void onInterrupted() {
		say("phone interrupted");
	}

	public void onRecovered(String targetName) {
		say("phone " + targetName + " recovered");
	}

	public void onKeyDown(ObbetiaKey key) {
		say("key down " + key);
	}

	public void onKeyPressed(ObbetiaKey key) {
		say("key pressed " + key);
	}

	public void onKeyUp(ObbetiaKey key) {
		say("key up " + key);
	}

	public void onTextChanged(String text) {
		say("text " + text);
	}

	public void onMove(int x, int y) {
		say("move " + x + "," + y);
	}

	public void onMoveTo(int x, int y) {
		say("move to " + x + "," + y);
	}

	public void onRollUp() {
		say("roll up");
	}

	public void onRollDown() {
		say("roll down");
	}

	public void onMouseDown(int x, int y) {
		say("touch down " + x + "," + y);
	}

	public void onMouseUp(int x, int y) {
		say("touch up " + x + "," + y);
	}

	public void onMouseKeyDown(ObbetiaKey btn) {
		say("mouse down " + btn);
	}

	public void onMouseKeyUp(ObbetiaKey btn) {
		say("mouse up " + btn);
	}

	public void onMouseKeyClick(ObbetiaKey btn) {
		say("mouse click " + btn);
	}

	public void onPositionChanged(float x, float y, float z) {
		say("position " + x + "," + y + "," + z);
	}

	public void onAccuracyChanged(int accuracy) {
		say("accuracy " + accuracy);
	}

	public void onPlayerPlay(final String url) {
		say("play " + url);
		new Thread(new Runnable() {
			public void run() {
				fetch(url);
			}
		}).start();
	}

	public void onPlayerPlay(MediaType type, String url) {
		say("play " + type);
		onPlayerPlay(url);
	}

	public void onPlayerStop() {
		say("stop");
	}

	public void onPlayerFFW() {
		say("fast forward");
	}

	public void onPlayerREW() {
		say("rewind");
	}

	public void onPlayerPause() {
		say("pause");
	}

	public void onPlayerResume() {
		say("resume");
	}

	public void onPlayerZoom(float level) {
		say("zoom " + level);
	}

	public void onPlayerRotate(float arc) {
		say("rotate " + arc);
	}

	public void onPlayerSeek(int pos) {
		say("seek " + pos);
	}

	public void onPlayerNext() {
		say("next");
	}

	public void onPlayerPrev() {
		say("previous");
	}

	public void onAppStart(String moduleName, String params) {
		say("start app " + moduleName + " " + params);
	}

	public ScreenShotConfig onRequestScreenShotConfig() {
		ScreenShotConfig config = screenTransfer.new ScreenShotConfig();
		config.width = screen.getScreenWidth();
		config.height = screen.getScreenHeight();
		config.pixelFormat = screen.getScreenBPS() == 2 ? ScreenPixelFormat.RGB565 : ScreenPixelFormat.ARGB8888;
		return config;
	}

	public byte[] onRequestScreenShot() {
		return screenShot();
	}

	public void onRequestSendScreen() {
		say("send screen");
		screenTransfer.notifySendBegin();
		screenTransfer.sendScreen(screenShot());
	}

	public void onRequestStopSendScreen() {
		say("stop sending screen");
		screenTransfer.notifySendEnd();
	}

	public void onComplete(float process) {
	}

	public void onComplete(long l, long fileLength) {
	}

	public boolean onFileBegin(String filename, int fileSize) {
		say((acceptFiles ? "accept file " : "refuse file ") + filename + " " + fileSize);
		if (acceptFiles) {
			fileTransfer.accept();
		} else {
			fileTransfer.reject();
		}
		return acceptFiles;
	}

	public void onFinished(String filename, int timeElapsedMS) {
		say("file received " + filename);
	}

	public void onReceiveInfo(String name, String value) {
		say("info " + name + "=" + value);
		infoValues.put(name, value);
	}

	public String onQueryInfo(String name) {
		say("info query " + name);
		return infoValues.get(name);
	}

	public void onLogDebug(LogInfo log) {
		say("log debug " + log);
	}

	public void onLogWarning(LogInfo log) {
		say("log warning " + log);
	}

	public void onLogError(LogInfo log) {
		say("log error " + log);
	}

	public void onLogInfo(LogInfo log) {
		say("log info " + log);
	}

	public static void main(String[] args) throws InterruptedException {
		if (System.getProperty("srtde.group") == null) {
			System.setProperty("srtde.group", "127.0.0.1");
		}
		SrtdeTv tv = new SrtdeTv(args.length > 2 ? args[2] : "SRTDE-TV", args.length > 0 ? args[0] : null,
				args.length > 1 ? args[1] : "./dereceived");
		tv.start();
		// stopped (Ctrl-C, kill), it says goodbye to the phone
		Runtime.getRuntime().addShutdownHook(new Thread(tv::stop));
		System.out.println("TV: listening on UDP 1980, discovery group " + System.getProperty("srtde.group"));
		Thread.currentThread().join();
	}
}
