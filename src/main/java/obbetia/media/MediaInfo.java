/*
 * Plain holder for a media URL, descriptive text and codec name.
 */
package obbetia.media;

public class MediaInfo {
	public String mediaURL;
	public String mediaInfo;
	public String codec;
}
