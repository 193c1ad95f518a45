package obbetia.ui.skyworthcenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetia.ui.ListUIData;
import obbetia.ui.destop.ItemDestopUIData;
import obbetia.ui.sns.ItemSNSUIData;
import obbetia.webservice.CloudCase;

@RunWith(RobolectricTestRunner.class)
public class ObbetiaCenterControllerTest extends CloudCase {

	@SuppressWarnings("unchecked")
	static <T extends obbetia.ui.ItemUIData> ListUIData<T> list(Object[] args) {
		return (ListUIData<T>) args[0];
	}

	@Test
	public void centerListsAppsMembersFriendsOrdersAndDelivers() throws Exception {
		community();
		// Only Chess is in "game", so the filtered page has one app.
		sql("INSERT INTO apps(ap_name, ap_package, ap_icon, category) VALUES('Chess', 'demo.chess', 'c.png', 'game'), ('News', 'demo.news', 'n.png', 'info');");
		Calls v = new Calls();
		ObbetiaCenterController c = new ObbetiaCenterController(v.as(ObbetiaCenterController.IObbetiaCenterVisualizer.class));
		c.init();
		c.getContentOfPage("game", 10, 0);
		ListUIData<ItemDestopUIData> apps = list(v.await("onContentGeted"));
		assertEquals(1, apps.size());
		assertEquals("demo.chess", apps.getItem(0).ap_package);
		c.getMembers(1);
		assertEquals(2, ObbetiaCenterControllerTest.<ItemSNSUIData>list(v.await("onGetMembers")).size());
		c.getFriendsCount(1);
		assertEquals(3, v.await("onFriendCountBack")[0]);
		c.getFriends(1, 10, 0);
		assertEquals("Cat", ObbetiaCenterControllerTest.<ItemSNSUIData>list(v.await("onFriendGeted")).getItem(2).u_nickname);

		c.add_user_order(2, "play", "http://obbetia.com/v.mp4", "movie", "2000-01-01 20:00:00");
		assertEquals(1, v.await("onAddUserOrder")[0]);
		c.add_user_order(2, "stop", "", "", "2000-01-01 21:00:00");
		// Order ids rise with each add: 1, then 2.
		assertEquals(2, v.await("onAddUserOrder")[0]);
		c.get_unreaded_user_order(2, 10, 0);
		// The first added order comes first.
		assertEquals("play", ObbetiaCenterControllerTest.<ItemSNSUIData>list(v.await("onGetUnreadedUserOrder")).getItem(0).od_command);
		c.delete_user_order(1);
		assertEquals(1, v.await("onDeleteUserOrder")[0]);
		c.delete_all_user_order(2);
		assertEquals(1, v.await("onDeleteAllUserOrder")[0]);

		c._pubishAndDeliverNews(1, "2,3", "look", "txt", "", 0, 0, 1);
		// Delivering to "2,3" still creates one news item, id 6.
		assertEquals(6, v.await("onAddAndDeliverNews")[0]);
		c._pubishAndDeliver(1, "2", "only", "txt", "", 0, "2099-01-01 00:00:00", 0);
		assertEquals(3, v.await("onAddAndDeliver")[0]);
	}
}
