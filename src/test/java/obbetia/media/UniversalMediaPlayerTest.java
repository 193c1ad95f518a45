package obbetia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class UniversalMediaPlayerTest {
	static MediaItem item(String name, IMediaPlayer.MediaType type) {
		MediaItem item = new MediaItem();
		item.mediaName = name;
		item.mediaType = type;
		return item;
	}

	/** A player that records each call as "name argument". */
	static IMediaPlayer recorder(List<String> calls) {
		// Every method returns PLAY_OK, so the results checked below come from the dispatcher's
		// routing. Only the first argument is recorded, and a is null for calls without arguments.
		return (IMediaPlayer) Proxy.newProxyInstance(IMediaPlayer.class.getClassLoader(), new Class<?>[] { IMediaPlayer.class }, (p, m, a) -> {
			calls.add(m.getName() + (a == null ? "" : " " + (a[0] instanceof MediaItem ? ((MediaItem) a[0]).mediaName : a[0])));
			return IMediaPlayer.Result.PLAY_OK;
		});
	}

	@Test
	public void playHandsTheFirstItemToThePlayerOfItsTypeTheControlsActOnItAndNextPlaysTheNextItem() {
		List<String> music = new ArrayList<String>(), movie = new ArrayList<String>();
		UniversalMediaPlayer player = new UniversalMediaPlayer();
		player.registerPlayer(IMediaPlayer.MediaType.MT_Movie, recorder(movie));
		player.registerPlayer(IMediaPlayer.MediaType.MT_Music, recorder(music));
		// With nothing queued, both a control and next report UNKNOWN_MEDIA.
		assertEquals(IMediaPlayer.Result.UNKNOWN_MEDIA, player.pause());
		assertEquals(IMediaPlayer.Result.UNKNOWN_MEDIA, player.next());
		player.addMediaItem(item("song", IMediaPlayer.MediaType.MT_Music));
		player.addMediaItem(item("film", IMediaPlayer.MediaType.MT_Movie));
		assertEquals(IMediaPlayer.Result.PLAY_OK, player.play());
		// play hands the first item to the music player and then starts it; the movie player sees
		// nothing.
		assertEquals(List.of("addMediaItem song", "play"), music);
		IMediaPlayer.Result[] results = { player.pause(), player.resume(), player.seek(5), player.ffw(2), player.rew(4), player.replay(),
				player.prev(), player.stop() };
		// All eight controls go to the player of the current item, in call order.
		assertEquals(List.of("addMediaItem song", "play", "pause", "resume", "seek 5", "ffw 2", "rew 4", "replay", "prev", "stop"), music);
		assertEquals(Collections.nCopies(8, IMediaPlayer.Result.PLAY_OK), Arrays.asList(results));
		assertEquals(List.of(), movie);
		// In sequential mode next passes the film to the movie player; after the last item it
		// reports END_REACHED.
		player.setPlayMode(IMediaPlayer.PlayMode.MP_MODE_SEQ);
		assertEquals(IMediaPlayer.Result.PLAY_OK, player.next());
		assertEquals(List.of("addMediaItem film", "play"), movie);
		assertEquals(IMediaPlayer.Result.END_REACHED, player.next());

		UniversalMediaPlayer noPlayer = new UniversalMediaPlayer();
		noPlayer.addMediaItem(item("text", IMediaPlayer.MediaType.MT_Text));
		// No player is registered for text, so play reports UNKNOWN_MEDIA.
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
		// Sequential mode stops at the end: moveToNext returns false while on b.
		assertFalse(list.moveToNext());
		list.setMode(IMediaPlayer.PlayMode.MP_MODE_LOP);
		// Looping wraps from the last item back to the first.
		assertTrue(list.moveToNext());
		assertSame(a, list.getCurrentItem());
		list.setMode(IMediaPlayer.PlayMode.MP_MODE_SIN);
		// Single mode stays on the current item.
		assertTrue(list.moveToNext());
		assertSame(a, list.getCurrentItem());
		list.setMode(IMediaPlayer.PlayMode.MP_MODE_RND);
		list.removeMedia(a);
		// In random mode with one item left, only that item can be picked.
		assertTrue(list.moveToNext());
		assertSame(b, list.getCurrentItem());
	}
}
