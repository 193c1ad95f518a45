package obbetia.webservice;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import android.os.Looper;
import obbetia.android.ControllerMessager;
import obbetia.ui.Controller;

import standin.LocalServer;
import standin.cloud.CloudServer;

/**
 * Starts the cloud stand-in (LocalServer) for each test; data goes in with sql(...).
 */
public abstract class CloudCase {
	private LocalServer local;
	protected CloudServer server;

	@Before
	public void startCloud() throws Exception {
		local = new LocalServer();
		server = local.server;
		// Clears any session left by an earlier test's login.
		RemoteClient.setSession("");
	}

	@After
	public void stopCloud() {
		// Drops this test's messager, so the next Calls installs its own.
		Controller.setMessager(null);
		local.stop();
	}

	protected void sql(String script) throws Exception {
		server.execute(script);
	}

	/** Waits up to 10 s until the query's first cell reads as expected (for calls with no callback). */
	protected void until(String query, Object expected) throws Exception {
		// Compares as text, so a long COUNT(*) equals an int expectation and a null cell reads
		// "null".
		for (long end = System.currentTimeMillis() + 10000; !String.valueOf(server.value(query)).equals(String.valueOf(expected));)
			if (System.currentTimeMillis() > end)
				throw new AssertionError(query + " is " + server.value(query) + ", not " + expected);
			else
				Thread.sleep(10);
	}

	/** One family (1, "Home", mac 00:11) with two members: 1 ann / "pw1" and 2 bob / "pw2". */
	protected void family() throws Exception {
		sql("INSERT INTO families(f_nickname, f_mac_guid, f_address) VALUES('Home', '00:11', 'Elm street');"
				+ "INSERT INTO users(f_id, u_name, u_password, u_nickname) VALUES(1, 'ann', '" + PWEncryptor.encrypt("pw1")
				+ "', 'Ann'), (1, 'bob', '" + PWEncryptor.encrypt("pw2") + "', 'Bob');");
	}

	/**
	 * family() and two more families: 2 "Star family" (Oak road; 3 cat) and 3 "Starlight" (4 dan,
	 * real name Dan Brown); family 1 follows 2, and 2 and 3 follow 1. News 1-3 are ann's (txt,
	 * pic, txt), 4 is cat's, 5 cat's hidden one.
	 */
	protected void community() throws Exception {
		family();
		sql("INSERT INTO families(f_nickname, f_address) VALUES('Star family', 'Oak road'), ('Starlight', 'Pine road');"
				+ "INSERT INTO users(f_id, u_name, u_nickname, u_realname) VALUES(2, 'cat', 'Cat', 'Cat Smith'), (3, 'dan', 'Dan', 'Dan Brown');"
				+ "INSERT INTO family_follow(follower_id, followee_id) VALUES(1, 2), (2, 1), (3, 1);"
				+ "INSERT INTO news(u_id, nw_content, nw_res_type, nw_hide) VALUES(1, 'n1', 'txt', 0), (1, 'n2', 'pic', 0),"
				+ "(1, 'n3', 'txt', 0), (3, 'c1', 'txt', 0), (3, 'c2', 'txt', 1);");
	}

	/**
	 * A visualizer that records each call it gets. Results reach it on the main looper through the
	 * ControllerMessager, as in the app; await(name) runs that looper until such a call comes.
	 */
	public static class Calls implements InvocationHandler {
		private final List<Object[]> calls = new ArrayList<Object[]>();

		public Calls() {
			// Results are posted to the main looper. Under Robolectric it runs only when idled,
			// which await() does.
			Controller.setMessager(new ControllerMessager(Looper.getMainLooper()));
		}

		@SuppressWarnings("unchecked")
		public <T> T as(Class<T> type) {
			return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this);
		}

		@Override
		public Object invoke(Object proxy, Method m, Object[] args) {
			// Object methods are answered here and never recorded, so printing or hashing a proxy
			// adds no call.
			if (m.getDeclaringClass() == Object.class)
				return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "calls";
			// call[0] is the method name and the rest are its arguments. A method with no
			// parameters gets null args.
			Object[] call = new Object[(args == null ? 0 : args.length) + 1];
			call[0] = m.getName();
			if (args != null)
				System.arraycopy(args, 0, call, 1, args.length);
			calls.add(call);
			return null;
		}

		/** The arguments of the next call of that name, waiting up to 10 s. */
		public Object[] await(String name) throws InterruptedException {
			for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
				// Each round runs the posted results, so their callbacks reach invoke() before the
				// list is searched.
				ShadowLooper.idleMainLooper();
				for (Object[] c : calls)
					if (c[0].equals(name)) {
						// The matched call is removed, so repeated awaits of one name take calls
						// in arrival order. The method returns at once, so the loop never
						// continues over the changed list.
						calls.remove(c);
						return Arrays.copyOfRange(c, 1, c.length);
					}
			}
			List<String> names = new ArrayList<String>();
			for (Object[] c : calls)
				names.add((String) c[0]);
			throw new AssertionError("no " + name + " call; got " + names);
		}
	}
}
