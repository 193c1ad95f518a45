package obbetia.android;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import obbetia.deservice.SRTDEScreenTransferService;
import obbetia.deservice.SRTDEService;
import obbetia.deservice.SRTDEUDPServiceClient;
import obbetia.deservice.SRTDEUDPServiceProvider;
import obbetia.device.SRTScreen;

public class ScreenTransfer implements SRTDEScreenTransferService.SRTDEScreenReceiverListener,
		SRTDEScreenTransferService.SRTDEScreenServerListener, Runnable {
	private SRTDEScreenTransferService screenService = null;
	private SRTScreen screen = null;
	private ScreenTransferListener listener = null;
	private Thread receiveThread = null;
	private boolean requestStop = true;
	private int screenID = 0;
	private String frameBuffer = System.getProperty("srt.framebuffer", "/dev/graphics/fb0");

	public ScreenTransfer(SRTDEUDPServiceClient deService) {
		screenService = new SRTDEScreenTransferService();
		screenService.setListener(this);
		deService.addService(screenService);
		screen = new SRTScreen();
	}

	public ScreenTransfer(SRTDEUDPServiceProvider deService) {
		screenService = new SRTDEScreenTransferService();
		screenService.setListener(this);
		deService.addService(screenService);
		screen = new SRTScreen();
	}

	public void setListener(ScreenTransferListener listener) {
		this.listener = listener;
	}

	public void setID(int id) {
		screenID = id;
	}

	public void startSend() {
		if (receiveThread != null) {
			stopSend();
		}
		receiveThread = new Thread(this);
		receiveThread.start();
		System.out.println("Screen Send Thread started");
	}

	public void stopSend() {
		if (receiveThread != null) {
			if (receiveThread.isAlive()) {
				requestStop = true;
				try {
					receiveThread.join(2000);
				} catch (InterruptedException e) {
					receiveThread.interrupt();
				}
				receiveThread.interrupt();
			}
			receiveThread = null;
			System.out.println("Screen Send Thread stopped");
		}
	}

	public void startReceive() {
		screenService.requestSendScreen();
	}

	public void stopReceive() {
		screenService.stopRequestSendScreen();
	}

	@Override
	public void onReceiveScreenShotConfig(
			SRTDEScreenTransferService.ScreenShotConfig config) {

	}

	@Override
	public void onNewScreenShot(byte[] screenShot) {
		if (listener != null) {
			listener.onShowScreenShot(screenID, screenShot);
		}
	}

	@Override
	public void onServiceActived(SRTDEService service, String deviceName) {
		System.out.println("Service connected");
		if (listener != null) {
			listener.onConnected(screenID);
		}
	}

	@Override
	public void onServiceDeactived(SRTDEService service, String deviceName) {
		stopSend();
		if (listener != null) {
			listener.onDisconnected(screenID);
		}
	}

	@Override
	public byte[] onRequestScreenShot() {
		return screen.init(frameBuffer) ? screen.getScreenShot() : new byte[0];
	}

	@Override
	public SRTDEScreenTransferService.ScreenShotConfig onRequestScreenShotConfig() {
		SRTDEScreenTransferService.ScreenShotConfig config = screenService.new ScreenShotConfig();
		if (screen.init(frameBuffer)) {
			config.width = screen.getScreenWidth();
			config.height = screen.getScreenHeight();
			config.pixelFormat = screen.getScreenBPS() == 2 ? SRTDEScreenTransferService.ScreenPixelFormat.RGB565
					: SRTDEScreenTransferService.ScreenPixelFormat.ARGB8888;
		}
		return config;
	}

	@Override
	public void run() {
		requestStop = false;
		boolean openSucceed = screen.init(frameBuffer);
		if(!openSucceed) {
			modifyFilePermission(frameBuffer);
			if(!screen.init(frameBuffer)) {
				System.out.println("failed open frame buffer");
				return;				
			}
		}
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		if (screen.getScreenBPS() != 0) {
			if (screen.getScreenBPS() == 2) {
				config = Bitmap.Config.RGB_565;
			}

			final Bitmap bm = Bitmap.createBitmap(screen.getScreenWidth(),
					screen.getScreenHeight(), config);
			screenService.notifySendBegin();
			while (!requestStop) {
				bm.copyPixelsFromBuffer(ByteBuffer.wrap(screen.getScreenShot()));
				ByteArrayOutputStream bOutStream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 50, bOutStream);
				try {
					bOutStream.flush();
				} catch (IOException e1) {
					break;
				}
				screenService.sendScreen(bOutStream.toByteArray());
			}
			screenService.notifySendEnd();
			screen.cleanup();
		} else {
			Log.e("ScreenTransfer", "Error open screen device");
		}
	}

	private void modifyFilePermission(String file) {
		String cmd = "chown " + android.os.Process.myUid() + " " + file;
		AndroidUtils.execRootCmdSilent(cmd);
	}

	@Override
	public void onRequestSendScreen() {
		startSend();
	}

	@Override
	public void onRequestStopSendScreen() {
		stopSend();
	}

	@Override
	public void onBeginTransfer() {
		if (receiveThread != null) {
			stopSend();
		}

		if (listener != null) {
			listener.onBeginTransfer(screenID);
		}
	}

	@Override
	public void onEndTransfer() {
		if (listener != null) {
			listener.onEndTransfer(screenID);
		}

	}

	public interface ScreenTransferListener {
		void onConnected(int screenID);

		void onDisconnected(int screenID);

		void onShowScreenShot(int screenID, byte[] screenShot);

		void onBeginTransfer(int screenID);

		void onEndTransfer(int screenID);
	}
}
