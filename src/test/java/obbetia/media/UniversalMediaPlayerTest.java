package obbetia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UniversalMediaPlayerTest {
	static MediaItem item(String name, IMediaPlayer.MediaType type) {
		MediaItem item = new MediaItem();
		item.mediaName = name;
		item.mediaType = type;
		return item;
	}

	static class Recorder extends UniversalMediaPlayer {
		java.util.List<MediaItem> given = new java.util.ArrayList<MediaItem>();
		int plays;

		@Override
		public void addMediaItem(MediaItem media) {
			given.add(media);
		}

		@Override
		public Result play() {
			plays++;
			return Result.PLAY_OK;
		}
	}

	@Test
	public void playHandsTheFirstItemToThePlayerOfItsType() {
		Recorder music = new Recorder(), movie = new Recorder();
		UniversalMediaPlayer player = new UniversalMediaPlayer();
		player.registerPlayer(IMediaPlayer.MediaType.MT_Movie, movie);
		player.registerPlayer(IMediaPlayer.MediaType.MT_Music, music);
		assertEquals(IMediaPlayer.Result.UNKNOWN_MEDIA, player.pause());
		MediaItem song = item("song", IMediaPlayer.MediaType.MT_Music);
		player.addMediaItem(song);
		player.addMediaItem(item("film", IMediaPlayer.MediaType.MT_Movie));
		assertEquals(IMediaPlayer.Result.PLAY_OK, player.play());
		assertEquals(java.util.Arrays.asList(song), music.given);
		assertEquals(1, music.plays);
		assertEquals(0, movie.plays);

		UniversalMediaPlayer noPlayer = new UniversalMediaPlayer();
		noPlayer.addMediaItem(item("text", IMediaPlayer.MediaType.MT_Text));
		assertEquals(IMediaPlayer.Result.UNKNOWN_MEDIA, noPlayer.play());
	}

	@Test
	public void listMovesByMode() {
		MediaList list = new MediaList();
		MediaItem a = item("a", null), b = item("b", null);
		list.addMedia(a);
		list.addMedia(b);
		list.moveToFirst();
		list.setMode(IMediaPlayer.PlayMode.MP_MODE_SEQ);
		assertTrue(list.moveToNext());
		assertSame(b, list.getCurrentItem());
		assertFalse(list.moveToNext());
		list.setMode(IMediaPlayer.PlayMode.MP_MODE_LOP);
		assertTrue(list.moveToNext());
		assertSame(a, list.getCurrentItem());
		list.setMode(IMediaPlayer.PlayMode.MP_MODE_SIN);
		assertTrue(list.moveToNext());
		assertSame(a, list.getCurrentItem());
		list.setMode(IMediaPlayer.PlayMode.MP_MODE_RND);
		list.removeMedia(a);
		assertTrue(list.moveToNext());
		assertSame(b, list.getCurrentItem());
	}
}
