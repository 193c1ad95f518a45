package obbetia.ui.cloudplatform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetia.ui.ListUIData;
import obbetia.ui.sns.ItemSNSUIData;
import obbetia.webservice.CloudCase;

@RunWith(RobolectricTestRunner.class)
public class ShareContentControllerTest extends CloudCase {

	@SuppressWarnings("unchecked")
	static ListUIData<ItemSNSUIData> list(Object[] args) {
		return (ListUIData<ItemSNSUIData>) args[0];
	}

	@Test
	public void sharesCommentsCollectsAndFollows() throws Exception {
		community();
		Calls v = new Calls();
		ShareContentController c = new ShareContentController(v.as(ShareContentController.IShareContentVisualizer.class), 1, 1);
		c.init();
		// Both share pages answer through onInited.
		c.getMySharePage(0);
		assertEquals("n3", list(v.await("onInited")).getItem(0).nw_content);
		c.getFriendSharePage(0);
		assertEquals("c1", list(v.await("onInited")).getItem(0).nw_content);
		c.publishNews(1, "hello", "txt", "", 0);
		assertEquals(6, v.await("onPublishNews")[0]);
		c.forwardNews(4, "fw");
		assertEquals(7, v.await("onForwardNews")[0]);
		c.commentNews(4, "nice");
		assertEquals(1, v.await("onCommentNews")[0]);
		c.get_comment_line_number(4);
		assertEquals(1, v.await("onGetCommentLineNumber")[0]);
		c.getComment(4, 0);
		assertEquals("nice", list(v.await("onGetComment")).getItem(0).cm_content);
		// the news pages with comments: each news item with its newest comment, or none
		c.commentNews(4, "nicer");
		assertEquals(2, v.await("onCommentNews")[0]);
		c.commentNews(7, "mine");
		assertEquals(3, v.await("onCommentNews")[0]);
		c.getFriendSharePage(0);
		ListUIData<ItemSNSUIData> friends = list(v.await("onInited"));
		// Newest news comes first: 7, 6, then 4. News 6 has no comment, and the trailing space
		// shows cm_content is an empty string, not null.
		assertEquals(List.of("fw mine", "hello ", "c1 nicer"), List.of(friends.getItem(0).nw_content + " " + friends.getItem(0).cm_content,
				friends.getItem(1).nw_content + " " + friends.getItem(1).cm_content, friends.getItem(2).nw_content + " " + friends.getItem(2).cm_content));
		c.getMySharePage(0);
		// The first item of the user's own page is the forward, carrying its newest comment "mine"
		// by Ann.
		ItemSNSUIData mine = list(v.await("onInited")).getItem(0);
		assertEquals("mine", mine.cm_content);
		assertEquals("Ann", mine.cm_u_nickname);
		c.deleteComment(1);
		assertEquals(1, v.await("onDeleteComment")[0]);
		// The second argument is the list position, echoed back as the second callback argument.
		c.collectNews(4, 2);
		Object[] collected = v.await("onCollected");
		assertEquals(1, collected[0]);
		assertEquals(2, collected[1]);
		c.getMyCollection(0);
		assertEquals("c1", list(v.await("onGetMyCollection")).getItem(0).nw_content);
		c.cancleMyCollection(4, 0);
		// Cancelling likewise echoes the position, 0 here.
		assertArrayEquals(new Object[] { 1, 0 }, v.await("onCancleMyCollection"));
		c.getFamilyNews(2, "", 0);
		assertEquals(5, list(v.await("onGetFamilyNews")).size());
		c.get_all_news(0);
		assertEquals(5, list(v.await("onGetAllNews")).size());
		c.deleteNews(6);
		assertEquals(1, v.await("onDeleteNews")[0]);
		// The new id, 8, follows news 6 and 7 created above.
		c._pubishAndDeliverNews(1, "2", "for bob", "txt", "", 0, 0, 1);
		assertEquals(8, v.await("onAddAndDeliverNews")[0]);

		c.getMyFollow(0);
		assertEquals("Star family", list(v.await("onGetMyFollow")).getItem(0).f_nickname);
		c.getMyFans(0);
		assertEquals(2, list(v.await("onGetMyFans")).size());
		c.deleteFollow(2);
		assertEquals(1, v.await("onDeleteFollow")[0]);
		c.addFollow(3);
		assertEquals(1, v.await("onAddFollow")[0]);
		c.getFriendsCount(1);
		assertEquals(3, v.await("onFriendCountBack")[0]);
		c.getFriends(1, 10, 0);
		assertEquals("dan", list(v.await("onFriendGeted")).getItem(2).u_name);
		c.searchByNicknameAndRegion("Pine", 2, 0);
		assertEquals("Starlight", list(v.await("onSearchByRegion")).getItem(0).f_nickname);
		c.searchByName("bob");
		assertEquals("Home", list(v.await("onSearchByName")).getItem(0).f_nickname);

		c.getMembers(2);
		assertEquals("cat", list(v.await("onGetMembers")).getItem(0).u_name);
		// Empty strings and -1 are passed for the fields not being changed.
		c.updateInfo("", "Annie", "", "", "", -1, "", -1);
		assertEquals(1, v.await("onUpdateUser")[0]);
		c.getMemberInfo(1);
		assertEquals("Annie", list(v.await("onGetMemberInfo")).getItem(0).u_nickname);
	}
}
