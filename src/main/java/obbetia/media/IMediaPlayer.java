/*
 * Declares a common playback contract: a player takes media items, and each transport call (play,
 * pause, seek, skip, fast forward, rewind) answers with a Result code. The nested enums name the
 * media kinds used to choose a player, the states a player may report, and the list-advance modes.
 */
package obbetia.media;

public interface IMediaPlayer {
	public enum MediaType
	{
		MT_Image, //图片
		MT_Music, //音频
		MT_Movie, //视频
		MT_Flash, //Flash类型
		MT_Text, //文本
		MT_Karaoke, //卡拉OK
		MT_HYPERTEXT,//复合超文本类型(如长图片,Web,证券等与网络相关的综合媒体类型)
		MT_ERROR //错误类型(通常由于网络异常或未插入存储设备时产生)
	}
	public enum MediaPlayerStatus
	{
		MP_STAT_NONE,
		MP_STAT_FAILED,
		MP_STAT_PAUSED,
		MP_STATE_LOADING,
		MP_STAT_PLAY,
		MP_STAT_FFW_2X,
		MP_STAT_FFW_4X,
		MP_STAT_FFW_8X,
		MP_STAT_FFW_16X,
		MP_STAT_REW_2X,
		MP_STAT_REW_4X,
		MP_STAT_REW_8X,
		MP_STAT_REW_16X
	}
	/**
	 * Read by MediaList.moveToNext to decide which item follows the current one.
	 */
	public enum PlayMode
	{
		MP_MODE_SEQ, //顺序播放
		MP_MODE_RND, //随机播放
		MP_MODE_LOP, //循环播放
		MP_MODE_SIN, //单曲播放
	}
	public static enum Result
	{
		PLAY_OK,
		UNKNOWN_MEDIA,
		UNSURPPORT_FORMAT,
		END_REACHED,
		NETWORK_ERROR,
	}
	public void addMediaItem(MediaItem media);

	public Result play();
	
	public Result resume();
	
	public Result pause();
	
	public Result stop();
	
	public Result replay();
	
	public Result ffw(int speed);
	
	public Result rew(int speed);
	
	public Result next();
	public Result seek(int newpos);
	public Result prev();
	

}
