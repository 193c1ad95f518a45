package obbetia.ui.cloudspace;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetia.ui.ListUIData;
import obbetia.ui.sns.ItemSNSUIData;
import obbetia.webservice.CloudCase;

/** User 1 (ann) sees her family's news 1-3 and news 4 of the followed family 2; news 5 is hidden. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedControllersTest extends CloudCase {

	@SuppressWarnings("unchecked")
	static ListUIData<ItemSNSUIData> list(Object[] args) {
		return (ListUIData<ItemSNSUIData>) args[0];
	}

	@Test
	public void allContentCountsPagesAndActsOnItems() throws Exception {
		community();
		Calls v = new Calls();
		AllContentController c = new AllContentController(v.as(AllContentController.IAllContentVisualizer.class), 1);
		// The page size must be set before init, which reports the count and then the first page.
		c.setPageSize(3);
		c.init();
		// The count is 4: the family's news 1 to 3 plus news 4 of the followed family.
		assertEquals(4, v.await("onCountBack")[0]);
		ListUIData<ItemSNSUIData> page = list(v.await("onInited"));
		// The newest item comes first, so news 4, "c1", leads with its family's nickname.
		assertEquals("c1", page.getItem(0).nw_content);
		assertEquals("Star family", page.getItem(0).f_nickname);
		c.shareNews(0, "look");
		assertEquals(6, v.await("onShared")[0]);
		// Actions address items by list position, not by news id.
		c.commentNews(0, "nice");
		assertEquals(1, v.await("onCommented")[0]);
		c.collectNews(0);
		Object[] collected = v.await("onCollected");
		assertEquals(1, collected[0]);
		assertEquals(0, collected[1]);
		c.publishNews("new", "txt", "");
		assertEquals(7, v.await("onPublished")[0]);
		c.getContentOfPage(3, 1);
		assertEquals("n3", list(v.await("onContentGeted")).getItem(0).nw_content);

		// A fresh controller reloads, so the counters from the actions above show. The share (6)
		// and publish (7) are newer, pushing "c1" to position 2 with one forward, one comment and
		// one collection.
		c = new AllContentController(v.as(AllContentController.IAllContentVisualizer.class), 1);
		c.setPageSize(3);
		c.init();
		v.await("onCountBack");
		page = list(v.await("onInited"));
		assertEquals("c1", page.getItem(2).nw_content);
		assertEquals(1, page.getItem(2).nw_forwarded_count);
		assertEquals(1, page.getItem(2).nw_commented_count);
		assertEquals(1, page.getItem(2).already_collect);
	}

	@Test
	public void typedFeedsShowTheirType() throws Exception {
		community();
		// These add one audio item and one video item, so each typed feed finds exactly one.
		sql("INSERT INTO news(u_id, nw_content, nw_res_type) VALUES(2, 'song', 'aud'), (2, 'clip', 'vid');");
		Calls v = new Calls();
		ImageContentController image = new ImageContentController(v.as(ImageContentController.IImageContentVisualizer.class), 1);
		image.setPageSize(10);
		image.init();
		assertEquals(1, v.await("onCountBack")[0]);
		assertEquals("n2", list(v.await("onInited")).getItem(0).nw_content);
		MusicContentController music = new MusicContentController(v.as(MusicContentController.IMusicContentVisualizer.class), 1);
		music.setPageSize(10);
		music.init();
		assertEquals(1, v.await("onCountBack")[0]);
		assertEquals("song", list(v.await("onInited")).getItem(0).nw_content);
		VideoContentController video = new VideoContentController(v.as(VideoContentController.IVideoContentVisualizer.class), 1);
		video.setPageSize(10);
		video.init();
		assertEquals(1, v.await("onCountBack")[0]);
		assertEquals("clip", list(v.await("onInited")).getItem(0).nw_content);
		video._publishNews("mine", 1);
		// The publish gets id 8, after the two rows inserted above took 6 and 7.
		assertEquals(8, v.await("onPublished")[0]);
	}

	@Test
	public void familyContentHidesAndDeletes() throws Exception {
		community();
		Calls v = new Calls();
		FamilyContentController c = new FamilyContentController(v.as(FamilyContentController.IFamilyContentVisualizer.class), 2);
		c.setPageSize(10);
		c.init();
		assertEquals(3, v.await("onCountBack")[0]);
		assertEquals(3, list(v.await("onInited")).size());
		c.onlyForFamily(0, 3, 1);
		assertEquals(1, v.await("onOnlyForFamily")[0]);
		c.deleteNews(1);
		assertEquals(1, v.await("onDeleted")[0]);
		// This checks the store directly rather than through the controller's view.
		assertEquals(2, new obbetia.webservice.sns.LineNumber().get_all_news_line_number(""));
	}

	@Test
	public void collectionHotTopicsAndSeeSee() throws Exception {
		community();
		// The added comments give news 1 the most activity, so it leads the hot topics below.
		sql("INSERT INTO collections(u_id, nw_id) VALUES(1, 4); INSERT INTO comments(nw_id, cm_u_id, cm_content) VALUES(1, 2, 'a'), (1, 3, 'b');");
		Calls v = new Calls();
		CollectionController col = new CollectionController(v.as(CollectionController.ICollectionVisualizer.class), 1);
		col.setPageSize(10);
		col.init();
		assertEquals(1, v.await("onCountBack")[0]);
		assertEquals("c1", list(v.await("onInited")).getItem(0).nw_content);
		col.deleteCollectedNews(0);
		assertEquals(1, v.await("onCollectNewsDeleted")[0]);

		HotTopicController hot = new HotTopicController(v.as(HotTopicController.IHotTopicVisualizer.class), 1);
		hot.setPageSize(10);
		hot.init();
		assertEquals(4, v.await("onCountBack")[0]);
		assertEquals("n1", list(v.await("onInited")).getItem(0).nw_content);

		SeeSeeController see = new SeeSeeController(v.as(SeeSeeController.ISeeSeeVisualizer.class), 4);
		see.setPageSize(10);
		see.init();
		assertEquals(4, v.await("onCountBack")[0]);
		assertEquals(4, list(v.await("onInited")).size());
		see.focusFamily(0, 3, 2);
		assertEquals(1, v.await("onFollowAdded")[0]);
	}

	@Test
	public void commentControllerCountsThenPagesComments() throws Exception {
		community();
		// Three comments on news 1 with a page size of 2. Page 1 holds "c" and "b", newest first;
		// page 2 holds only "a".
		sql("INSERT INTO comments(nw_id, cm_u_id, cm_content) VALUES(1, 2, 'a'), (1, 3, 'b'), (1, 4, 'c');");
		Calls v = new Calls();
		CommentController c = new CommentController(v.as(CommentController.ICommentVisualizer.class));
		ItemSNSUIData news = new ItemSNSUIData();
		news.nw_id = 1;
		c.setNewsItem(news);
		c.setPageSize(2);
		c.init();
		c.getCommentCount();
		assertEquals(3, v.await("onCommentCountBack")[0]);
		ListUIData<ItemSNSUIData> first = list(v.await("onInited"));
		assertEquals(2, first.size());
		// "c" was written by user 4, whose nickname is Dan.
		assertEquals("Dan", first.getItem(0).cm_u_nickname);
		c.getContentOfPage(2, 1);
		assertEquals("a", list(v.await("onCommentGeted")).getItem(0).cm_content);
	}
}
