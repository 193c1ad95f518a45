/*
 * Live playback snapshot holding the player status, the current position and an extra result
 * message.
 */
package obbetia.media;

public class MediaPlayerRTInfo {
	IMediaPlayer.MediaPlayerStatus currentStatus;
	int currentPos;
	String attachedInfo; //附加消息用于一些提示动作完成后返回的结果(如set attribute时用于返回set的结果)
}
