/*
 * Keeps track of whether a peer connection is still alive. When the base service reports
 * activation, a background thread sends an alivecheck message every second and counts the rounds
 * that get no answer; incoming alivecheck messages are answered with yes. The replied flag is
 * shared between the receiving path and that thread. Ten missed rounds report an interruption, a
 * later reply reports recovery, and deactivation reports death unless exit is in progress.
 */
package obbetia.deservice;

public class SRTDEAliveService extends SRTDEService implements
		SRTDEService.SRTDEServiceListener, Runnable {
	/**
	 * Callbacks fire as follows: onAlive on each activation, onInterrupted once after ten
	 * unanswered rounds, onRecovered on the first reply after that, and onDead on a deactivation
	 * not raised from inside exit.
	 */
	public interface SRTAliveListener {
		void onInterrupted();
		void onRecovered(String targetKey);
		void onDead();
		void onAlive(String targetKey);
	}

	/**
	 * Null while no checker runs; run clears it when its loop ends, so a later activation can
	 * start a new thread.
	 */
	private Thread checkThread = null;

	/**
	 * Set by onProcessData when a yes arrives and cleared by the checker before each probe; it
	 * starts true, so the first round counts as answered.
	 */
	boolean replied = true;
	SRTAliveListener deadListener = null;
	private boolean interrupted;
	private String target = null;
	
	/**
	 * Read only when activation starts the thread, so disableCheck does not stop a checker that is
	 * already running.
	 */
	private boolean needCheck = true;
	private boolean exiting = false;

	public SRTDEAliveService(SRTAliveListener listener) {
		super("AliveService");
		// Registers itself as the base service's listener, so activation and deactivation reach
		// the two callbacks below.
		setListener(this);
		deadListener = listener;
	}
	
	@Override
	public void exit() {
		// a disconnect started on this side is reported by its caller, not as a death
		exiting = true;
		super.exit();
		exiting = false;
	}

	public void disableCheck(){
		this.needCheck = false;
	}

	public void alivecheck() {
		SRTDEData data = new SRTDEData();
		data.addValue("value", "alivecheck");
		sendData(data.toByteArray());
	}

	/**
	 * A peer's alivecheck is answered with yes to that sender's key only, and a yes marks this
	 * side's last probe as answered; any other value is ignored.
	 */
	public void onProcessData(String targetKey, byte[] data, int dataLen) {
		SRTDEData deData = new SRTDEData(data, dataLen);
		String text = deData.getStringValue("value");

		if (text != null) {
			if (text.equals("alivecheck")) {
				SRTDEData dpdData = new SRTDEData();
				dpdData.addValue("value", "yes");
				sendData(targetKey, dpdData.toByteArray());
			} else if (text.equals("yes")) {
				replied = true;
			}
		}
	}

	@Override
	public void onServiceActived(SRTDEService service, String targetKey) {
		System.out.println("Alive Service actived");
		if (deadListener != null)
			deadListener.onAlive(targetKey);
		this.target = targetKey;
		// Repeated activations update target but reuse the running checker instead of starting a
		// second one.
		if (checkThread == null && needCheck) {
			checkThread = new Thread(this);
			checkThread.start();
		}
	}

	@Override
	public void onServiceDeactived(SRTDEService service, String targetKey) {
		if (!exiting && deadListener != null)
			deadListener.onDead();
	}

	@Override
	public void run() {
		// Example: if replies stop after round 3, losePacket reaches 10 about ten seconds later
		// and onInterrupted fires once; the first later yes fires onRecovered and resets the count
		// to 0.
		replied = true;
		int losePacket = 0;
		interrupted = false;
		while (super.isActive()) {
			if (!replied) {
				losePacket++;
			} else {
				if(interrupted){
					if(deadListener != null)
						deadListener.onRecovered(target);
					interrupted = false;
				}
				losePacket = 0;
			}

			if (!interrupted && losePacket >= 10) {
				if (deadListener != null)
					deadListener.onInterrupted();
				interrupted = true;
			}
			// Cleared before the probe goes out, so only a yes that arrives during the following
			// one-second sleep counts for the next round.
			replied = false;
			alivecheck();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		
		checkThread = null;
	}
}
