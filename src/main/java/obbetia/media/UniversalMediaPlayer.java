/*
 * Sends playback to a player registered for each media type. play takes the list's current item,
 * or the first item if none is selected, and looks up the player for its type. It then hands that
 * player the item and starts it. The other transport calls go to that player until play runs
 * again.
 */
package obbetia.media;

import java.util.HashMap;

public class UniversalMediaPlayer implements IMediaPlayer {
	private HashMap<MediaType,IMediaPlayer> players=new HashMap<MediaType,IMediaPlayer>();
	private IMediaPlayer player=null;
	private MediaList mediaList=new MediaList();
	public void setPlayMode(PlayMode mode)
	{
		mediaList.setMode(mode);
	}
	public void registerPlayer(MediaType mediatype,IMediaPlayer mediaplayer)
	{
		players.put(mediatype, mediaplayer);
	}

	@Override
	public Result pause() {
		return player==null?Result.UNKNOWN_MEDIA: player.pause();
	}
	public void addMediaItem(MediaItem media)
	{
		mediaList.addMedia(media);
	}
	

	@Override
	public Result ffw(int speed) {
		return player==null?Result.UNKNOWN_MEDIA: player.ffw(speed);
	}

	@Override
	public Result next() {
		if (player==null)
			return Result.UNKNOWN_MEDIA;
		// The list picks the next item by play mode, and END_REACHED means it reported no more
		// items, as sequential mode does at the end.
		return mediaList.moveToNext()?play():Result.END_REACHED;
	}

	@Override
	public Result play() {
		if (mediaList.getCurrentItem()==null)
			mediaList.moveToFirst();
		MediaItem item=mediaList.getCurrentItem();
		// The field is overwritten even when the lookup fails, so later transport calls then
		// return UNKNOWN_MEDIA.
		player=players.get(item.mediaType);
		if (player==null)
			return Result.UNKNOWN_MEDIA;
		player.addMediaItem(item);
		return player.play();
	}

	@Override
	public Result prev() {
		return player==null?Result.UNKNOWN_MEDIA: player.prev();
	}

	@Override
	public Result replay() {
		return player==null?Result.UNKNOWN_MEDIA: player.replay();
	}

	@Override
	public Result resume() {
		return player==null?Result.UNKNOWN_MEDIA: player.resume();
	}

	@Override
	public Result rew(int speed) {
		return player==null?Result.UNKNOWN_MEDIA: player.rew(speed);
	}

	@Override
	public Result seek(int newpos) {
		return player==null?Result.UNKNOWN_MEDIA: player.seek(newpos);
	}

	@Override
	public Result stop() {
		return player==null?Result.UNKNOWN_MEDIA: player.stop();
	}

}
