package obbetia.ui.destop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetia.ui.ListUIData;
import obbetia.webservice.CloudCase;
import obbetia.webservice.DataTable;
import obbetia.webservice.appstore.App;

@RunWith(RobolectricTestRunner.class)
public class AppStoreAndDesktopTest extends CloudCase {

	@SuppressWarnings("unchecked")
	static ListUIData<ItemDestopUIData> list(Object[] args) {
		return (ListUIData<ItemDestopUIData>) args[0];
	}

	@Test
	public void appStoreAddsAppsAndVersionsAndAnswersTheNewest() throws Exception {
		App app = new App();
		app.add_app("Chess", "demo.chess", "http://obbetia.com/chess.png", "Dev", 1, "1.0", "http://obbetia.com/chess1.apk", "game",
				"Play chess", "", 1000, 8);
		app.add_app("News", "demo.news", "http://obbetia.com/news.png", "Dev", 1, "1.0", "http://obbetia.com/news.apk", "info", "", "", 10, 8);
		// This adds version code 2 to app 1. get_app_info must then answer the newest version's
		// code, note and resource.
		app.add_version(1, "http://obbetia.com/chess.png", 2, "2.0", "http://obbetia.com/chess2.apk", "", 2000, 9, "Faster");
		DataTable info = app.get_app_info("demo.chess");
		assertEquals(2, info.getIntData(0, "vs_code"));
		assertEquals("Faster", info.getStringData(0, "vs_note"));
		assertEquals("http://obbetia.com/chess2.apk", info.getStringData(0, "vs_res"));
		assertEquals(1, app.get_app_line_number("game"));
		// An empty category lists every app.
		assertEquals(2, app.get_app("", 10, 0).getRowCount());
		assertEquals("News", app.get_specify_app(2).getStringData(0, "ap_name"));
		// An unknown package gives an empty table, not null.
		assertEquals(0, app.get_app_info("no.such").getRowCount());
	}

	@Test
	public void desktopCountsThenPagesTheUsersAppsAndFoldersAndInsertsAndDeletesApps() throws Exception {
		// User 7 has A and B on phone and C on tv. User 8's row must never show. Folder 1 holds
		// apps 2 and 3, and of those only B is a phone app.
		sql("INSERT INTO apps(ap_name, ap_package, ap_icon, pf_name) VALUES('A', 'p.a', 'a.png', 'phone'), ('B', 'p.b', 'b.png', 'phone'),"
				+ "('C', 'p.c', 'c.png', 'tv');"
				+ "INSERT INTO destop(u_id, ap_id, dt_use_times, dt_created_date) VALUES(7, 1, 3, '2020-05-06 07:08:09'), (7, 2, 0, LOCALTIMESTAMP),"
				+ "(7, 3, 0, LOCALTIMESTAMP), (8, 1, 0, LOCALTIMESTAMP);"
				+ "INSERT INTO folder_apps VALUES(1, 2), (1, 3);");
		Calls v = new Calls();
		DesktopController c = new DesktopController(v.as(DesktopController.IDesktopVisualizer.class), 7, "phone");
		// A page size of 1 gives one app per page, so the count of phone apps is 2.
		c.setPageSize(1);
		c.init();
		assertEquals(2, v.await("onCountBack")[0]);
		ItemDestopUIData a = list(v.await("onInited")).getItem(0);
		assertEquals("A", a.ap_name);
		assertEquals(7, a.u_id);
		// Fields bind by static type, so this reads ItemUIData's u_id. Both it and the subclass
		// field must be filled.
		assertEquals(7, ((obbetia.ui.ItemUIData) a).u_id);
		assertEquals(3, a.dt_use_times);
		// Date.getYear counts from 1900, so 120 is 2020.
		assertEquals(120, a.dt_created_date.getYear());
		// The icon is not filled from ap_icon when the list loads.
		assertNull(a.icon);
		c.getContentOfPage(1, 1);
		assertEquals("B", list(v.await("onContentGeted")).getItem(0).ap_name);
		c.setFolderId(1);
		c.getFolderAppCount();
		assertEquals(1, v.await("onFolderAppCountBack")[0]);
		assertEquals("p.b", list(v.await("onFolderAppGeted")).getItem(0).ap_package);

		// After a delete or an insert, the controller sends a refreshed page through
		// onContentGeted.
		c.deleteApp(1, 0);
		v.await("onAppDeleted");
		assertEquals("B", list(v.await("onContentGeted")).getItem(0).ap_name);
		c.insertApp(1, 1);
		v.await("onAppInserted");
		assertEquals("A", list(v.await("onContentGeted")).getItem(0).ap_name);
	}
}
