package obbetia.ui.cloudcommunity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetia.ui.ListUIData;
import obbetia.ui.sns.ItemSNSUIData;
import obbetia.webservice.CloudCase;

/**
 * Each test seeds the shared fixture with community(). Calls stands in for the visualizer, and
 * await returns the arguments of the named callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityControllersTest extends CloudCase {

	@SuppressWarnings("unchecked")
	static ListUIData<ItemSNSUIData> list(Object[] args) {
		return (ListUIData<ItemSNSUIData>) args[0];
	}

	@Test
	public void familySearchCountsThenPagesEachNewSearch() throws Exception {
		community();
		Calls v = new Calls();
		FamilySearchedController c = new FamilySearchedController(v.as(FamilySearchedController.IFamilySearchedVisualizer.class), 1, 10);
		c.init();
		// The second argument picks the field: 1 is nickname, 2 is region, 3 is real name. Each
		// reports its page count through its own callback before the page.
		c.searchByNicknameAndRegion("Star", 1, 0);
		assertEquals(2, v.await("onNicknamePageCount")[0]);
		assertEquals("Starlight", list(v.await("onSearchByNickname")).getItem(1).f_nickname);
		c.searchByNicknameAndRegion("Oak", 2, 0);
		assertEquals(1, v.await("onRegionPageCount")[0]);
		assertEquals("Star family", list(v.await("onSearchByRegion")).getItem(0).f_nickname);
		c.searchByNicknameAndRegion("Brown", 3, 0);
		assertEquals(1, v.await("onRealnamePageCount")[0]);
		assertEquals(3, list(v.await("onSearchByRealName")).getItem(0).f_id);
		// Paging after a search answers through onNextPage, not through the search's own callback.
		c.getContentOfPage(1, 0);
		assertEquals("Starlight", list(v.await("onNextPage")).getItem(0).f_nickname);
		c.searchByName("cat");
		assertEquals("Star family", list(v.await("onSearchByName")).getItem(0).f_nickname);
		c.addFollow(3);
		assertEquals(1, v.await("onAddFollow")[0]);
	}

	@Test
	public void topFamiliesComeMostFollowedFirst() throws Exception {
		community();
		Calls v = new Calls();
		TopFamilyController c = new TopFamilyController(v.as(TopFamilyController.ITopFamilyVisualizer.class), 3, 2);
		c.init();
		assertEquals(3, v.await("onPageCount")[0]);
		ListUIData<ItemSNSUIData> top = list(v.await("onInited"));
		assertEquals(2, top.size());
		// Families come most followed first, so item 0 carries the highest sf_followed_count, here
		// 2.
		assertEquals("Home", top.getItem(0).f_nickname);
		assertEquals(2, top.getItem(0).sf_followed_count);
		c.getContentOfPage(2, 1);
		assertEquals(1, list(v.await("onNextPage")).size());
		c.addFollow(2);
		assertEquals(1, v.await("onAddFollow")[0]);
	}

	@Test
	public void followsFansAndCounts() throws Exception {
		community();
		Calls v = new Calls();
		MyFansController fans = new MyFansController(v.as(MyFansController.IMyFansVisualizer.class), 1, 10);
		fans.init();
		assertEquals(2, v.await("onPageCount")[0]);
		ListUIData<ItemSNSUIData> fanList = list(v.await("onInited"));
		// Fan order is not fixed, so the item with f_id 2 is looked up before checking that it is
		// already followed.
		assertEquals(1, fanList.getItem(fanList.getItem(0).f_id == 2 ? 0 : 1).already_follow);
		fans.addFollow(3);
		assertEquals(1, v.await("onAddFollow")[0]);

		MyFollowController follow = new MyFollowController(v.as(MyFollowController.IMyFollowVisualizer.class), 1, 10);
		follow.init();
		assertEquals(2, v.await("onPageCount")[0]);
		assertEquals(2, list(v.await("onInited")).size());
		follow.deleteFollow(2);
		assertEquals(1, v.await("onDeleteFollow")[0]);

		LookFamilyFollowController look = new LookFamilyFollowController(v.as(LookFamilyFollowController.ILookFamilyFollowVisualizer.class), 2, 10);
		// setInfo must precede init, because it picks whose follows are listed.
		look.setInfo(3);
		look.init();
		assertEquals(1, v.await("onPageCount")[0]);
		assertEquals("Home", list(v.await("onInited")).getItem(0).f_nickname);
		look.addFollow(3);
		assertEquals(1, v.await("onAddFollow")[0]);

		NumController num = new NumController(v.as(NumController.INumVisualizer.class), 1);
		num.init();
		// Both requests go out before either reply is awaited.
		num.getMyFollowNum();
		num.getMyFansNum();
		assertEquals(1, v.await("onMyFollowNumGeted")[0]);
		assertEquals(2, v.await("onMyFansNumGeted")[0]);
	}

	@Test
	public void lookFamilyInfoPagesAUsersShareAndActsOnIt() throws Exception {
		community();
		Calls v = new Calls();
		LookFamilyInfoController c = new LookFamilyInfoController(v.as(LookFamilyInfoController.ILookFamilyInfoVisualizer.class));
		c.setInfo(10, 1);
		c.setMyId(3);
		c.init();
		assertEquals(2, list(v.await("onInited")).size());
		c.getUserShare(1, 2, 0);
		assertEquals(3, v.await("onPageCount")[0]);
		ListUIData<ItemSNSUIData> share = list(v.await("onUserShare"));
		assertEquals(2, share.size());
		assertEquals("n3", share.getItem(0).nw_content);
		// New news ids keep rising through the test: this share gives 6, the next share 7 and the
		// publish 8.
		c._shareNews(0, "look", 0);
		assertEquals(6, v.await("onShared")[0]);
		// each reply names the list position of the item it was asked for
		c.commentNews(1, "nice");
		assertArrayEquals(new Object[] { 1, 1 }, v.await("onCommented"));
		c.shareNews(0, "again");
		assertArrayEquals(new Object[] { 7, 0 }, v.await("onShared"));
		c.collectNews(1);
		assertArrayEquals(new Object[] { 1, 1 }, v.await("onCollected"));
		c.publishNews("mine", "txt", "");
		assertEquals(8, v.await("onPublished")[0]);
	}

	@Test
	public void newsDetailListsNewsAndComments() throws Exception {
		community();
		Calls v = new Calls();
		NewsDetailController c = new NewsDetailController(v.as(NewsDetailController.INewsDetailVisualizer.class));
		c.setMyId(1);
		c.init();
		c.getNews("", 10, 0);
		ListUIData<ItemSNSUIData> news = list(v.await("onNewsGeted"));
		assertEquals(4, news.size());
		assertEquals("Cat", news.getItem(0).u_nickname);
		c.commentNews(4, "hi");
		assertEquals(1, v.await("onCommented")[0]);
		c.reCommentNews(3, 4, "hi back");
		assertEquals(2, v.await("onReCommented")[0]);
		c._shareNews(4, "fwd", 1);
		assertEquals(6, v.await("onShared")[0]);
		c.getCommentation(4, 10);
		ListUIData<ItemSNSUIData> comments = list(v.await("onCommentGeted"));
		assertEquals("hi back", comments.getItem(0).cm_content);
		assertEquals("Ann", comments.getItem(0).cm_u_nickname);
		c.getAllNews("txt", 10, 0);
		assertEquals(3, list(v.await("onNewsGeted")).size());
	}
}
