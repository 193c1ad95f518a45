/*
 * Callbacks a player can use to report start, end, media details and live status.
 */
package obbetia.media;

public interface IMediaPlayerListener {
	public void startPlay(MediaItem media);
	public void endPlay();
	public void receiveMediaInfo(MediaInfo info);
	public void receiveMediaRTInfo(MediaPlayerRTInfo info);
}
