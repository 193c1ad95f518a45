package obbetia.ui.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetia.ui.ListUIData;
import obbetia.ui.ValueUIData;
import obbetia.webservice.CloudCase;
import obbetia.webservice.DataTable;

@RunWith(RobolectricTestRunner.class)
public class DeliveryOrderControllersTest extends CloudCase {

	/**
	 * Visualizer callbacks carry their result as the first argument. The cast is unchecked because
	 * the list's item type is erased at run time.
	 */
	@SuppressWarnings("unchecked")
	static ListUIData<ItemSNSUIData> list(Object[] args) {
		return (ListUIData<ItemSNSUIData>) args[0];
	}

	static int value(Object[] args) {
		return ((ValueUIData) args[0]).toInt();
	}

	@Test
	public void karaokeDeliversToTheFamilyAndTheDeliveryControllersReadIt() throws Exception {
		// community() gives family 1 two members, ann and bob, so getMember() lists 2.
		community();
		Calls v = new Calls();
		KaraokeController k = new KaraokeController(v.as(KaraokeController.IKaraokeVisualizer.class), 1, 1);
		k.getMember();
		assertEquals(2, list(v.await("onMemberGeted")).size());
		k.deliver("2,3", "song", "mp3", "http://obbetia.com/s.mp3", 0, "", 1);
		assertEquals(1, v.await("onDelivered")[0]);
		k.deliverAndAddNews("2", "clip", "vid", "http://obbetia.com/c.mp4", 0, 0, 0);
		// community() inserts news 1-5, so 6 is the next news id.
		assertEquals(6, v.await("onDeliverAndAddNews")[0]);

		DeliveryController d = new DeliveryController(v.as(DeliveryController.IDeliveryControllerVisualizer.class), 2);
		d.setDeliveryReaded(3);
		// setDeliveryReaded has no callback, so the row is polled instead.
		until("SELECT dn_readed FROM delivery_news WHERE dn_id = 3", 1);
		d.getDeliveryNews("family");
		DataTable news = (DataTable) v.await("onGetDeliveryNews")[0];
		assertEquals(1, news.getRowCount());
		assertEquals("song", news.getStringData(0, "dn_content"));
		assertEquals("Ann", news.getStringData(0, "delivery_u_nickname"));

		DeliveryOrderController o = new DeliveryOrderController(v.as(DeliveryOrderController.IDeliveryOrderControllerVisualizer.class), 2);
		// Only unread deliveries are listed. With 3 read, user 2 still has the song; once 1 is
		// read too, nothing is left.
		o.setDeliveryReaded(1);
		until("SELECT dn_readed FROM delivery_news WHERE dn_id = 1", 1);
		o.getDeliveryNews();
		assertEquals(0, ((DataTable) v.await("onGetDeliveryNews")[0]).getRowCount());

		SpaceDeliveryController s = new SpaceDeliveryController(v.as(SpaceDeliveryController.IDeliveryControllerVisualizer.class), 3);
		s.init();
		s.setPageSize(10);
		s.getAllDeliveryNewsLinenumber("friend");
		assertEquals(1, v.await("onCountBack")[0]);
		ListUIData<ItemSNSUIData> all = list(v.await("onInited"));
		assertEquals("Home", all.getItem(0).delivery_f_nickname);
		s.commentDeliveryNews(3, all.getItem(0).bdn_id, "thanks");
		assertEquals(1, v.await("onCommentedDeliveryNews")[0]);
		s.getBdnCommentLineNumber(all.getItem(0).bdn_id);
		assertEquals(1, v.await("onGetBdnCommentNumber")[0]);
		s.getCommentation(all.getItem(0).bdn_id, 5);
		assertEquals("thanks", list(v.await("onCommentGeted")).getItem(0).bc_content);
		s.set_alldelivery_readed(3);
		// set_alldelivery_readed also reports nothing back, so the unread count for user 3 is
		// polled until it reaches 0.
		until("SELECT COUNT(*) FROM delivery_news WHERE target_u_id = 3 AND dn_readed = 0", 0);
		s.getDeliveryNews("");
		assertEquals(0, list(v.await("onGetDeliveryNews")).size());
	}

	@Test
	public void ordersAreListedUpdatedExpiredAndDeleted() throws Exception {
		family();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// One hour ahead, so this is the only order still pending. The other two are in 2000 and
		// 2001.
		String soon = f.format(new Date(System.currentTimeMillis() + 3600000));
		sql("INSERT INTO user_orders(u_id, od_command, od_url, od_info, od_time) VALUES(2, 'play', 'u1', 'i1', '" + soon
				+ "'), (2, 'record', 'u2', 'i2', '2000-01-01 10:00:00'), (2, 'play', 'u3', 'i3', '2001-01-01 10:00:00');");
		Calls v = new Calls();
		OrderController o = new OrderController(v.as(OrderController.IOrderControllerVisualizer.class), 2);
		o.getOrderNews();
		DataTable pending = (DataTable) v.await("OnGetUserOrder")[0];
		assertEquals(1, pending.getRowCount());
		assertEquals("u1", pending.getStringData(0, "od_url"));
		o.getUserOderRestTime();
		int rest = (Integer) v.await("onGetOrderRestTime")[0];
		// The order is due 3600 s after the row was written. The format drops milliseconds, so the
		// rest never exceeds 3600; 100 s is allowed for the test's own run time.
		assertTrue(rest > 3500 && rest <= 3600);
		o.setOrdersExpired();
		// Only the two past orders are expired.
		until("SELECT COUNT(*) FROM user_orders WHERE od_readed = 1", 2);
		o.updateUserOrder(1, "stop", "u1", "i1", soon);
		assertEquals(1, value(v.await("onUserOrderUpdated")));
		o.getAllOrderNews();
		assertEquals("stop", ((DataTable) v.await("OnGetAllUserOrder")[0]).getStringData(2, "od_command"));

		DeliveryOrderController d = new DeliveryOrderController(v.as(DeliveryOrderController.IDeliveryOrderControllerVisualizer.class), 2);
		d.setOrderReaded(1);
		until("SELECT od_readed FROM user_orders WHERE od_id = 1", 1);
		d.getOrderNews();
		assertEquals(0, ((DataTable) v.await("OnGetUserOrder")[0]).getRowCount());
		// Deleting order 3 leaves two orders, which SpaceOrderController counts and lists below.
		d.deleteUserOrder(3);
		assertEquals(1, value(v.await("onUserOrderDeleted")));

		SpaceOrderController s = new SpaceOrderController(v.as(SpaceOrderController.IOrderControllerVisualizer.class), 2);
		// The page size is set before init(), which reports both the count and the first page.
		s.setPageSize(10);
		s.init();
		assertEquals(2, v.await("onCountBack")[0]);
		assertEquals(2, list(v.await("OnGetAllUserOrder")).size());
		s.publishNews("done");
		assertEquals(1, v.await("onPublished")[0]);
	}
}
