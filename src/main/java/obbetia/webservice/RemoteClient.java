package obbetia.webservice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every web service client: a call is an HTTP POST to http://entry point + path of the
 * client's url, with the form fields func, session and a0..aN; the answer is JSON
 * {"error":0,"message":"","value":...}, the value a number, a string or a table
 * {"columns":[...],"rows":[[...],...]}.
 */
public class RemoteClient {

	/**
	 * Shared by every client. An empty session is still sent as session=, and only null leaves the
	 * field out.
	 */
	private static String session = "";
	private final String address;
	private IAsyncCallbackListener listener;

	public RemoteClient(String url, IAsyncCallbackListener listener) {
		// The host always comes from EntryPoint at construction, whatever host the url names.
		this(EntryPoint.CURRENT_SERVER, url, false);
		this.listener = listener;
	}

	/** The flag is kept for the callers' form; calls run asynchronously only with a listener. */
	public RemoteClient(String entryPoint, String url, boolean async) {
		String path = url.replaceFirst("^[a-z]+://[^/]*", "");
		this.address = "http://" + entryPoint + path;
	}

	public void setAsyncCallbackListener(IAsyncCallbackListener listener) {
		this.listener = listener;
	}

	public static void setSession(String s) {
		session = s;
	}

	public static String getSession() {
		return session;
	}

	/**
	 * Without a listener the call runs on this thread and returns its result; with one, it returns
	 * an empty placeholder at once and hands the result to the listener on a background thread.
	 */
	protected CallResult callFunc(final String func, final Object... args) {
		// Read once, so a listener set while the call runs does not change how this call ends.
		final IAsyncCallbackListener l = listener;
		if (l == null)
			return call(func, args);
		// The thread is named after the function. Only onCallbackInThread is called here, on that
		// background thread.
		new Thread(new Runnable() {
			public void run() {
				l.onCallbackInThread(call(func, args));
			}
		}, func).start();
		// Error 0 with no data, so the placeholder reads as 0, "" or an empty table.
		return new CallResult(func, new Value(0, "", null));
	}

	private CallResult call(String func, Object[] args) {
		try {
			StringBuilder form = new StringBuilder("func=").append(URLEncoder.encode(func, "UTF-8"));
			if (session != null)
				form.append("&session=").append(URLEncoder.encode(session, "UTF-8"));
			// A null argument is left out but keeps its index: (x, null, y) sends a0 and a2.
			for (int i = 0; i < args.length; i++)
				if (args[i] != null)
					form.append("&a").append(i).append('=').append(URLEncoder.encode(args[i].toString(), "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 becomes the error code. That code is above 0, so the data
			// is dropped.
			if (c.getResponseCode() != 200)
				return new CallResult(func, new Value(c.getResponseCode(), "HTTP " + c.getResponseCode(), null));
			InputStream in = c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			JSONObject o = new JSONObject(body.toString("UTF-8"));
			Object v = o.opt("value");
			// An object value is read as a table. A row shorter than the columns gets null cells,
			// and extra cells are ignored.
			if (v instanceof JSONObject) {
				JSONObject t = (JSONObject) v;
				JSONArray cols = t.getJSONArray("columns"), rows = t.getJSONArray("rows");
				String[] names = new String[cols.length()];
				for (int i = 0; i < names.length; i++)
					names[i] = cols.getString(i);
				DataTable dt = new DataTable(names);
				for (int r = 0; r < rows.length(); r++) {
					JSONArray row = rows.getJSONArray(r);
					Object[] cells = new Object[names.length];
					for (int i = 0; i < names.length; i++)
						cells[i] = row.isNull(i) ? null : row.get(i);
					dt.addRow(cells);
				}
				v = dt;
			} else if (v == JSONObject.NULL) {
				v = null;
			}
			// A missing error counts as 0, and a missing message as "".
			return new CallResult(func, new Value(o.optInt("error"), o.optString("message"), v));
		} catch (Exception e) {
			// Any network, encoding or JSON failure becomes error 1, with the exception text as
			// the message.
			return new CallResult(func, new Value(1, e.toString(), null));
		}
	}

	/**
	 * Both methods get the CallResult. Any UI work has to be moved off the calling thread by the
	 * listener.
	 */
	public static interface IAsyncCallbackListener {
		public void onCallbackInThread(CallResult result);

		public void onCallbackMainThread(CallResult result);
	}

	/** The answer of one call: a number, a string or a table, or an error code > 0. */
	public static class Value {
		private final int errorCode;
		private final String errorMessage;
		private final Object data;

		Value(int errorCode, String errorMessage, Object data) {
			this.errorCode = errorCode;
			this.errorMessage = errorMessage;
			// Data is kept only when the code is not above 0, so a failed call reads as 0, "" or
			// an empty table.
			this.data = errorCode > 0 ? null : data;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public int toInt() {
			return DataTable.toInt(data);
		}

		@Override
		public String toString() {
			// A table prints as "", not as its object text.
			return data == null || data instanceof DataTable ? "" : data.toString();
		}

		public DataTable toDataTable() {
			// Never null: when there is no table, an empty one with no columns or rows is
			// returned.
			return data instanceof DataTable ? (DataTable) data : new DataTable(new String[0]);
		}
	}

	public static class CallResult {
		public String funcName;
		public Value value;

		CallResult(String funcName, Value value) {
			this.funcName = funcName;
			this.value = value;
		}

		public int getErrorCode() {
			return value.getErrorCode();
		}

		public String getErrorMessage() {
			return value.getErrorMessage();
		}

		public int toInt() {
			return value.toInt();
		}

		@Override
		public String toString() {
			return value.toString();
		}

		public DataTable toDataTable() {
			return value.toDataTable();
		}
	}
}
