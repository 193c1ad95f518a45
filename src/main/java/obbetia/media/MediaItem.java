/*
 * One playlist entry; its mediaType selects the player UniversalMediaPlayer uses.
 */
package obbetia.media;

public class MediaItem {
	public String mediaURL;
	public String mediaName;
	public String mediaDesc;
	public IMediaPlayer.MediaType mediaType;
}
