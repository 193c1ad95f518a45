package obbetia.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import obbetia.webservice.RemoteClient.CallResult;

public class RemoteClientTest extends CloudCase {

	/** Collects the results handed to onCallbackInThread, by function name. */
	static class Listener implements RemoteClient.IAsyncCallbackListener {
		final Map<String, CallResult> results = new HashMap<String, CallResult>();

		/**
		 * synchronized with notifyAll(), so a result from the call thread wakes await().
		 */
		public synchronized void onCallbackInThread(CallResult r) {
			results.put(r.funcName, r);
			notifyAll();
		}

		public void onCallbackMainThread(CallResult r) {
			throw new AssertionError("only onCallbackInThread is called");
		}

		synchronized CallResult await(String func) throws InterruptedException {
			// wait(100) re-checks on every wake-up until the result is there or 10 s have passed.
			// A missing result returns null.
			for (long end = System.currentTimeMillis() + 10000; !results.containsKey(func) && System.currentTimeMillis() < end;)
				wait(100);
			return results.get(func);
		}
	}

	static class Probe extends RemoteClient {
		Probe(IAsyncCallbackListener l) {
			super("http://obbetia.com/family", l);
		}

		CallResult call(String func, Object... args) {
			return callFunc(func, args);
		}
	}

	@Test
	public void asyncCallsReturnAPlaceholderAndReportEachResultByItsName() throws Exception {
		family();
		Listener l = new Listener();
		Probe p = new Probe(l);
		String members = "get_members", count = "get_hot_family_line_number";
		// With a listener set, callFunc returns at once. The real results arrive later, keyed by
		// function name.
		CallResult placeholder = p.call(members, 1);
		p.call(count);
		assertEquals("", placeholder.toString());
		assertEquals(0, placeholder.toInt());
		assertEquals(0, placeholder.toDataTable().getRowCount());
		CallResult r = l.await(members);
		// The result carries the very String passed in as the function name.
		assertSame(members, r.funcName);
		assertEquals(0, r.getErrorCode());
		assertEquals("Bob", r.toDataTable().getStringData(1, "u_nickname"));
		assertEquals(1, l.await(count).value.toInt());

		// Without a listener the call returns its real result directly.
		p.setAsyncCallbackListener(null);
		assertEquals(2, p.call(members, 1).toDataTable().getRowCount());
	}

	@Test
	public void errorsGiveACodeAndAnEmptyValue() throws Exception {
		Probe p = new Probe(null);
		// A null argument is accepted and sent.
		CallResult r = p.call("no_such_function", 1, null);
		assertTrue(r.getErrorCode() > 0);
		assertTrue(r.getErrorMessage().contains("no_such_function"));
		assertEquals(0, r.value.toDataTable().getRowCount());

		// With the server down, every reading of the result is empty rather than an exception.
		stopCloud();
		r = p.call("get_members", 1);
		assertTrue(r.value.getErrorCode() > 0);
		assertEquals("", r.toString());
		assertEquals(0, r.toInt());
		assertEquals(0, r.toDataTable().getRowCount());
		// Restarted so the @After stopCloud() has a running server to stop.
		startCloud();
	}

	@Test
	public void loginSendsThePasswordsDigestAndLogoutClosesTheSessionOnce() throws Exception {
		// 26 characters, over 20.
		String longPassword = "a-password-of-more-than-20";
		sql("INSERT INTO users(u_name, u_password) VALUES('ann', '" + PWEncryptor.encrypt("pw1") + "'), ('max', '');");
		User u = new User();
		// User 2 is max. -1 and "" leave the other fields as they are, and the update returns 1.
		assertEquals(1, u.update_user(2, "", "", longPassword, "", "", -1, "", -1));
		// A wrong password yields no session and leaves the stored one empty.
		assertEquals("", u.login("ann", "pw"));
		assertEquals("", RemoteClient.getSession());
		String session = u.login("ann", "pw1");
		assertEquals(session, RemoteClient.getSession());
		assertEquals(session, server.value("SELECT ss_id FROM sessions s JOIN users u ON u.u_id = s.u_id WHERE u_name = 'ann'"));
		assertTrue(u.login("max", longPassword).length() > 0);
		assertEquals(1, u.logout(session));
		// A second logout of the same session finds nothing to close.
		assertEquals(0, u.logout(session));
	}
}
