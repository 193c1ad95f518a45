/*
 * Declares media playback commands: play a file location with or without a MediaType, pause,
 * resume, stop, step, seek, fast forward, rewind, rotate and zoom, plus starting an app by name
 * and intent source.
 */
package obbetia.interfaces;

import obbetia.media.IMediaPlayer.MediaType;

public interface IPlayerService {

	public abstract void ffw();

	public abstract void next();

	public abstract void pause();

	public abstract void play(String fileLocation);

	public abstract void play(MediaType type, String fileLocation);

	public abstract void prev();

	public abstract void resume();

	public abstract void rew();

	public abstract void rotate(float degree);

	public abstract void seek(int seekTime);

	public abstract void startApp(String appfullname, String intentSrc);

	public abstract void stop();

	public abstract void zoom(float ratio);

}
