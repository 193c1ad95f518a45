/*
 * Controls a remote media player: each sender method packs a "command" value plus any argument
 * into an SRTDEData record and sends it. onProcessData reads the command back and calls the
 * matching SRTDEPlayerListener method. Both ends depend on the same key names: play uses "url" and
 * an optional "type", rotate uses "angle", zoom uses "rate" and seek uses "pos". No method here
 * calls SRTDEStatusListener.
 */
package obbetia.deservice;

import android.util.Log;

import obbetia.media.IMediaPlayer;

public class SRTDEStreamingPlayerService extends SRTDEService {
	private static final String TAG = "play_pause_test";
	public interface SRTDEPlayerListener extends SRTDEServiceListener {
		void onPlayerPlay(String url);
		void onPlayerPlay(IMediaPlayer.MediaType type, String url);
		void onPlayerStop();
		void onPlayerFFW();
		void onPlayerREW();
		void onPlayerPause();
		void onPlayerResume();
		void onPlayerZoom(float level);
		void onPlayerRotate(float arc);
		void onPlayerSeek(int pos);
		void onPlayerNext();
		void onPlayerPrev();

	}
	
	public interface SRTDEStatusListener extends SRTDEServiceListener {
		void onBegin(int obbetiaPlayerHandle);
		void onPlaying(int ts);
		void onEnd();
	}
	
	public SRTDEStreamingPlayerService() {
		super("SRTDEStreamingPlayerService");
	}

	public void play(String url) {
		SRTDEData data = new SRTDEData();
		data.addValue("command", "play");		
		data.addValue("url", url);
		sendData(data.toByteArray());
	}
	
	/**
	 * The type travels as toString() and is rebuilt with MediaType.valueOf, so the round trip
	 * holds only while toString returns the constant's name.
	 */
	public void play(IMediaPlayer.MediaType type, String url){
		SRTDEData data = new SRTDEData();
		data.addValue("command", "play");
		data.addValue("type", type.toString());
		data.addValue("url", url);
		sendData(data.toByteArray());
	}
	
	public void stop() {
		SRTDEData data = new SRTDEData();
		data.addValue("command", "stop");		
		sendData(data.toByteArray());
	}
	
	public void ffw() {
		SRTDEData data = new SRTDEData();
		data.addValue("command", "ffw");		
		sendData(data.toByteArray());
	}
	
	public void rew() {
		SRTDEData data = new SRTDEData();
		data.addValue("command", "rew");		
		sendData(data.toByteArray());
	}
	
	public void next(){
		SRTDEData data = new SRTDEData();
		data.addValue("command", "next");
		sendData(data.toByteArray());
	}
	
	public void prev(){
		SRTDEData data = new SRTDEData();
		data.addValue("command", "prev");
		sendData(data.toByteArray());
		
	}
	
	public void rotate(float arc){
		SRTDEData data = new SRTDEData();
		data.addValue("command", "rotate");
		// Stored under "angle" although the parameter is arc; the receiving branch reads the same
		// key.
		data.addValue("angle", arc);
		sendData(data.toByteArray());
	}
	
	public void zoom(float level){
		SRTDEData data = new SRTDEData();
		data.addValue("command", "zoom");
		// Stored under "rate", which is the key the zoom branch reads back.
		data.addValue("rate", level);
		sendData(data.toByteArray());
	}
	
	public void pause() {
		Log.v(TAG, "enter the SRTDEStreamingPlayerService.pause()");
		SRTDEData data = new SRTDEData();
		data.addValue("command", "pause");		
		sendData(data.toByteArray());
	}
	
	public void resume() {
		SRTDEData data = new SRTDEData();
		data.addValue("command", "resume");		
		sendData(data.toByteArray());
	}
	
	public void seek(int pos) {
		SRTDEData data = new SRTDEData();
		data.addValue("command", "seek");
		data.addValue("pos", pos);
		
		sendData(data.toByteArray());
	}
	
	public void onProcessData( String target, byte[] data, int packetSize) {
		SRTDEData receivedData = new SRTDEData(data, packetSize);
		String command = receivedData.getStringValue("command");
		// The cast requires the listener set on this service to implement SRTDEPlayerListener.
		SRTDEPlayerListener listener = (SRTDEPlayerListener)this.listener;
		// Nothing is dispatched while no listener is set, and a command that matches no branch is
		// ignored.
		if (listener != null) {
			if(command.equals("play")){
				String type = receivedData.getStringValue("type");
				String url = receivedData.getStringValue("url");
				// A play with a type but no url is dropped; a play without a type calls the
				// url-only callback even when url is null.
				if(type != null) {
					if(url != null)
						listener.onPlayerPlay(IMediaPlayer.MediaType.valueOf(type), url);
				}
				else
					listener.onPlayerPlay(url);
			}
			else if (command.equals("stop")) {
				listener.onPlayerStop();
			}
			else if (command.equals("ffw")) {
				listener.onPlayerFFW();
			}
			else if (command.equals("rew")) {
				listener.onPlayerREW();
			}
			else if (command.equals("pause")) {
				Log.v(TAG, "enter the SRTDEPlayerListener.onPlayerPause()");
				listener.onPlayerPause();
			}
			else if (command.equals("resume")) {
				listener.onPlayerResume();
			}
			else if (command.equals("seek")) {
				// getIntValue("pos") must read the int that seek() stored under the same key.
				listener.onPlayerSeek(receivedData.getIntValue("pos"));
			}
			else if (command.equals("zoom")) {
				listener.onPlayerZoom(receivedData.getFloatValue("rate"));
			}
			else if (command.equals("rotate")) {
				listener.onPlayerRotate(receivedData.getFloatValue("angle"));
			}
			else if (command.equals("next")) {
				listener.onPlayerNext();
			}
			else if (command.equals("prev")) {
				listener.onPlayerPrev();
			}
		}		
	}
	
	
}
