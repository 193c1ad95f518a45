package obbetia.webservice;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

import standin.cloud.CloudServer;

/**
 * Starts the cloud stand-in on a free port for each test and points the clients at it through
 * the JVM proxy settings; data goes in with sql(...).
 */
public abstract class CloudCase {
	protected CloudServer server;

	@Before
	public void startCloud() throws Exception {
		server = new CloudServer(0, null);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		RemoteClient.setSession("");
	}

	@After
	public void stopCloud() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	protected void sql(String script) throws Exception {
		server.execute(script);
	}

	/** One family (1, "Home", mac 00:11) with two members: 1 ann / "pw1" and 2 bob / "pw2". */
	protected void family() throws Exception {
		sql("INSERT INTO families(f_nickname, f_mac_guid, f_address) VALUES('Home', '00:11', 'Elm street');"
				+ "INSERT INTO users(f_id, u_name, u_password, u_nickname) VALUES(1, 'ann', '" + PWEncryptor.encrypt("pw1")
				+ "', 'Ann'), (1, 'bob', '" + PWEncryptor.encrypt("pw2") + "', 'Bob');");
	}

	/** A visualizer that records each call it gets; await(name) waits for the next such call. */
	public static class Calls implements InvocationHandler {
		private final List<Object[]> calls = new ArrayList<Object[]>();

		@SuppressWarnings("unchecked")
		public <T> T as(Class<T> type) {
			return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this);
		}

		@Override
		public synchronized Object invoke(Object proxy, Method m, Object[] args) {
			if (m.getDeclaringClass() == Object.class)
				return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "calls";
			Object[] call = new Object[(args == null ? 0 : args.length) + 1];
			call[0] = m.getName();
			if (args != null)
				System.arraycopy(args, 0, call, 1, args.length);
			calls.add(call);
			notifyAll();
			return null;
		}

		/** The arguments of the next call of that name, waiting up to 10 s. */
		public synchronized Object[] await(String name) throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (true) {
				for (Object[] c : calls)
					if (c[0].equals(name)) {
						calls.remove(c);
						Object[] args = new Object[c.length - 1];
						System.arraycopy(c, 1, args, 0, args.length);
						return args;
					}
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					throw new AssertionError("no " + name + " call; got " + names());
				wait(left);
			}
		}

		/** Waits a moment and gives the names of the calls not yet awaited. */
		public synchronized List<String> names() throws InterruptedException {
			wait(300);
			List<String> names = new ArrayList<String>();
			for (Object[] c : calls)
				names.add((String) c[0]);
			return names;
		}
	}
}
