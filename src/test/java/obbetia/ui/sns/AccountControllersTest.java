package obbetia.ui.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetia.device.SystemInfo;
import obbetia.ui.ListUIData;
import obbetia.webservice.CloudCase;
import obbetia.webservice.DataTable;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.User;

@RunWith(RobolectricTestRunner.class)
public class AccountControllersTest extends CloudCase {

	@SuppressWarnings("unchecked")
	static ListUIData<ItemSNSUIData> list(Object[] args) {
		return (ListUIData<ItemSNSUIData>) args[0];
	}

	@Test
	public void memberListLoadsMembersAndNewsLogsInUpdatesAndDeletes() throws Exception {
		// This seeds family() rather than community(): one family with ann and bob.
		family();
		sql("INSERT INTO news(u_id, nw_content) VALUES(1, 'hello');");
		Calls v = new Calls();
		MemberListController c = new MemberListController(v.as(MemberListController.IMemberListVisualizer.class), 5);
		c.setFamilyId(1);
		c.init();
		ListUIData<ItemSNSUIData> members = list(v.await("onInited"));
		assertEquals(2, members.size());
		assertEquals("bob", members.getItem(1).u_name);
		assertEquals("hello", list(v.await("onNewsGot")).getItem(0).nw_content);

		c.login(0, "wrong");
		// A failed login reports false and leaves the session as an empty string.
		assertEquals("false", v.await("onLogined")[0].toString());
		assertEquals("", RemoteClient.getSession());
		c.login(1, "pw2");
		assertEquals("true", v.await("onLogined")[0].toString());
		String session = RemoteClient.getSession();
		assertFalse(session.isEmpty());
		// Logging out the session just created affects one row.
		assertEquals(1, new User().logout(session));

		// Position 0 is ann. Empty strings and -1 leave fields as they were, so u_name stays
		// "ann".
		c.updateInfo(0, "", "Annie", "", "", "", -1, "", -1);
		assertEquals(1, ((obbetia.ui.ValueUIData) v.await("onUserUpdated")[0]).toInt());
		DataTable ann = new User().get_user_info(1);
		assertEquals("Annie", ann.getStringData(0, "u_nickname"));
		assertEquals("ann", ann.getStringData(0, "u_name"));
		// Position 1 is bob, user 2, whose row must then be gone.
		c.deleteMember(1);
		assertEquals(1, ((obbetia.ui.ValueUIData) v.await("onUserDeleted")[0]).toInt());
		assertEquals(0, new User().get_user_info(2).getRowCount());

		// getFamily finds the family by this device's MAC, so the fixture row is pointed at it
		// first.
		sql("UPDATE families SET f_mac_guid = '" + SystemInfo.getSystemInfo("MAC") + "';");
		c.getFamily();
		assertEquals("Home", list(v.await("onGetFamily")).getItem(0).f_nickname);
	}

	@Test
	public void memberListReportsAnUnreachableServer() throws Exception {
		// With the server stopped, init must report onErrorGot.
		stopCloud();
		Calls v = new Calls();
		MemberListController c = new MemberListController(v.as(MemberListController.IMemberListVisualizer.class), 5);
		c.init();
		v.await("onErrorGot");
		// The server is restarted so later tests can reach it.
		startCloud();
	}

	@Test
	public void editControllersReadAndUpdateProfiles() throws Exception {
		family();
		Calls v = new Calls();
		MemberInfoEditController m = new MemberInfoEditController(v.as(MemberInfoEditController.MemberInfoEditVisualizer.class));
		m.getMemberInfo(2);
		assertEquals("Bob", list(v.await("onGetMemberInfo")).getItem(0).u_nickname);
		m.updateMemberInfo(2, "bobby", "", "newpw", "", "2000-01-02", 1, "Robert", 1);
		assertEquals(1, ((obbetia.ui.ValueUIData) v.await("onMemberUpdated")[0]).toInt());
		m.getMemberInfo(2);
		ItemSNSUIData bob = list(v.await("onGetMemberInfo")).getItem(0);
		assertEquals("Robert", bob.u_realname);
		assertEquals(1, bob.u_sex);
		// getYear counts from 1900, so 100 is 2000.
		assertEquals(100, bob.u_birthday.getYear());
		// The new name and password must log in and return a session.
		assertFalse(new User().login("bobby", "newpw").isEmpty());

		FamilyInfoEditController f = new FamilyInfoEditController(v.as(FamilyInfoEditController.FamilyInfoEditVisualizer.class));
		f.updateFamilyInfo(1, "", "Ann2", "a.png");
		assertEquals(1, ((obbetia.ui.ValueUIData) v.await("onFamilyUpdated")[0]).toInt());
		// The family update writes to user 1's row, setting its icon and u_auto_login.
		DataTable ann = new User().get_user_info(1);
		assertEquals("a.png", ann.getStringData(0, "u_icon"));
		assertEquals(1, ann.getIntData(0, "u_auto_login"));
	}

	@Test
	public void createFamilyAndMemberThenGetDefaultUser() throws Exception {
		Calls v = new Calls();
		CreateFamilyOrUserController c = new CreateFamilyOrUserController(v.as(CreateFamilyOrUserController.ICreateFamilyVisualizer.class));
		c.createFamily("aa:bb", "Nest", "n.png");
		int f = ((obbetia.ui.ValueUIData) v.await("onFamilyCreated")[0]).toInt();
		c.createUser(f, "kid", "k.png");
		int u = ((obbetia.ui.ValueUIData) v.await("onUserCreated")[0]).toInt();
		assertEquals(f, new User().get_user_info(u).getIntData(0, "f_id"));
		// getDefaultUser returns the user flagged with u_default = 1.
		sql("UPDATE users SET u_default = 1 WHERE u_id = " + u + ";");
		c.getDefaultUser();
		assertEquals("kid", list(v.await("onGetDefaultUserInfo")).getItem(0).u_nickname);
	}
}
