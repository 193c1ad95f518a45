package obbetia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The test is its own listener. It counts matched items and queues each finished search's sender
 * and list so the test thread can wait for results.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineTest implements SearchListener {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final LinkedBlockingQueue<Object[]> finished = new LinkedBlockingQueue<Object[]>();
	private int matched;

	public void onMatchedItem(SearchModule sender, List<MatchItem> itemList, MatchItem item) {
		matched++;
	}

	public void onSearchFinished(SearchModule sender, List<MatchItem> itemList) {
		finished.add(new Object[] { sender, itemList });
	}

	@SuppressWarnings("unchecked")
	private List<MatchItem> next() throws InterruptedException {
		// This waits at most 10 seconds. If no search finishes in time, poll returns null and
		// indexing it throws, so the test fails instead of hanging.
		return (List<MatchItem>) finished.poll(10, TimeUnit.SECONDS)[1];
	}

	@Test
	public void cloudVideoSearchAndContinuation() throws Exception {
		SearchEngine engine = new SearchEngine();
		BQSearch cloud = new BQSearch("0015aabbccdd");
		engine.registerModule(cloud);
		engine.setListener(this);
		engine.search("sea", SearchType.ST_VIDEO);
		assertEquals("Sea Story", next().get(0).title);
		engine.search("river", SearchType.ST_VIDEO);
		List<MatchItem> items = next();
		assertEquals(1, items.size());
		MatchItem river = items.get(0);
		assertEquals("Long River", river.title);
		assertTrue(river.needContinue);

		Thread.sleep(200); // as a user picks the item: after the finished search has wound up
		cloud.continueSearch(river);
		items = next();
		// Continuing the one item grows the list from 1 to 3. Item 1's title joins the series
		// title and the episode label with a tab.
		assertEquals(3, items.size());
		assertEquals("Long River\t第2集", items.get(1).title);
		assertEquals("http://media.tvportal.example/video/201-2.ts", items.get(1).targetURL);
	}

	@Test
	public void localFileNamesUnderAFolder() throws Exception {
		new File(tmp.newFolder("a", "b"), "Clip.mp4").createNewFile();
		tmp.newFile("clip.mp3");
		tmp.newFile("other.mp4");
		System.setProperty("obbetia.search.root", tmp.getRoot().getPath());
		SearchEngine engine = new SearchEngine();
		engine.registerModule(new LocalResSearch());
		engine.setListener(this);
		engine.search("clip", SearchType.ST_VIDEO);
		engine.search("other", SearchType.ST_VIDEO); // while the first still scans
		// Lists arrive in finish order, not search order, so the two may need swapping below.
		List<MatchItem> items = next(), others = next();
		if (others.size() == 1 && others.get(0).title.equals("Clip.mp4")) { // either scan may end first
			List<MatchItem> first = others;
			others = items;
			items = first;
		}
		// This is cleared before the asserts so that a failing assert does not leave the property
		// set for other tests.
		System.clearProperty("obbetia.search.root");
		assertEquals(1, items.size());
		// The count is 2: Clip.mp4 matches "clip" despite the case difference, and other.mp4
		// matches "other". clip.mp3 is never counted under a video search.
		assertEquals(2, matched);
		assertEquals("Clip.mp4", items.get(0).title);
		// sourceURL holds the containing folder, not the file's own path.
		assertEquals(new File(tmp.getRoot(), "a/b").getPath(), items.get(0).sourceURL);
		assertEquals("other.mp4", others.get(0).title);
	}
}
