package standin.cloud;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.h2.tools.RunScript;
import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the cloud web service (the real server cannot be had). Runs reach it as their HTTP
 * proxy (http.proxyHost/http.proxyPort), so it reads the host and path from the request line:
 * hosts given to route() go to their handler; a POST to any other host is a web service call
 * (form fields func, session, a0..aN), answered by the one SQL statement that functions.properties
 * holds for func, over an in-memory H2 database made from schema.sql; a GET serves the file of
 * that path from the data folder.
 */
public class CloudServer implements HttpHandler {

	private static final AtomicInteger count = new AtomicInteger();
	private final HttpServer server;
	private final Connection db;
	private final Properties functions = new Properties();
	private final File folder;
	private final Map<String, HttpHandler> routes = new ConcurrentHashMap<String, HttpHandler>();

	/** Port 0 takes a free port; folder holds the files to serve (may be null). */
	public CloudServer(int port, File folder) throws IOException, SQLException {
		this.folder = folder;
		db = org.h2.Driver.load().connect("jdbc:h2:mem:cloud" + count.incrementAndGet(), new java.util.Properties());
		RunScript.execute(db, new InputStreamReader(getClass().getResourceAsStream("schema.sql"), StandardCharsets.UTF_8));
		functions.load(new InputStreamReader(getClass().getResourceAsStream("functions.properties"), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
	}

	public void start() {
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
		try {
			db.close();
		} catch (SQLException e) {
		}
	}

	/** Requests for this host go to the handler. */
	public void route(String host, HttpHandler handler) {
		routes.put(host, handler);
	}

	/** Runs an SQL script (statements ending in ';') on the database: the data of a run. */
	public synchronized void execute(String script) throws SQLException {
		RunScript.execute(db, new StringReader(script));
	}

	/** The first cell of a query's answer (null when there is no row): what a run stored. */
	public synchronized Object value(String query) throws SQLException {
		ResultSet rs = db.createStatement().executeQuery(query);
		return rs.next() ? rs.getObject(1) : null;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = host(ex);
		HttpHandler h = routes.get(host);
		if (h != null) {
			h.handle(ex);
		} else if ("POST".equals(ex.getRequestMethod())) {
			Map<String, String> form = new HashMap<String, String>();
			for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					form.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
			System.out.println("call " + host + uri.getPath() + " " + form);
			send(ex, 200, "application/json", call(form).getBytes(StandardCharsets.UTF_8));
		} else {
			File f = folder == null ? null : new File(folder, uri.getPath());
			System.out.println("get " + host + uri.getPath());
			if (f != null && f.isFile()) {
				String type = java.net.URLConnection.guessContentTypeFromName(f.getName());
				send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
			} else
				send(ex, 404, "text/plain", "not found".getBytes());
		}
	}

	/** The host a request is for: that of the request line's absolute URL, else of the Host header. */
	public static String host(HttpExchange ex) {
		URI uri = ex.getRequestURI();
		return uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
	}

	/** Answers with the body as its one content, of that type: also for the other stand-ins' handlers. */
	public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * An INSERT answers the new id (or the count when the table makes none), an UPDATE or DELETE
	 * the count, a SELECT a table, or one value when its only column is named ANSWER.
	 */
	private synchronized String call(Map<String, String> form) {
		String sql = functions.getProperty(String.valueOf(form.get("func")));
		try {
			if (sql == null)
				throw new SQLException("no function " + form.get("func"));
			PreparedStatement st = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			for (int i = 0; i < st.getParameterMetaData().getParameterCount(); i++)
				st.setString(i + 1, form.get("a" + i));
			Object value;
			if (st.execute()) {
				ResultSet rs = st.getResultSet();
				ResultSetMetaData md = rs.getMetaData();
				JSONArray columns = new JSONArray(), rows = new JSONArray();
				for (int c = 1; c <= md.getColumnCount(); c++)
					columns.put(md.getColumnLabel(c).toLowerCase());
				while (rs.next()) {
					JSONArray row = new JSONArray();
					for (int c = 1; c <= md.getColumnCount(); c++)
						row.put(json(rs.getObject(c)));
					rows.put(row);
				}
				if (columns.length() == 1 && columns.getString(0).equals("answer"))
					value = rows.length() == 0 ? "" : rows.getJSONArray(0).get(0);
				else
					value = new JSONObject().put("columns", columns).put("rows", rows);
			} else {
				ResultSet keys = st.getGeneratedKeys();
				Object key = sql.trim().toUpperCase().startsWith("INSERT") && keys.next() ? keys.getObject(1) : null;
				value = key instanceof Number ? key : st.getUpdateCount();
			}
			return new JSONObject().put("error", 0).put("message", "").put("value", value).toString();
		} catch (Exception e) {
			return "{\"error\":1,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + ",\"value\":\"\"}";
		}
	}

	private static Object json(Object v) {
		if (v == null)
			return JSONObject.NULL;
		if (v instanceof Number)
			return v;
		if (v instanceof java.util.Date)
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(v);
		return v.toString();
	}

	/** Arguments: port, data folder (files to serve), seed SQL file. */
	public static void main(String[] args) throws Exception {
		CloudServer s = new CloudServer(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
		if (args.length > 2)
			RunScript.execute(s.db, new FileReader(args[2], StandardCharsets.UTF_8));
		standin.catalogue.CatalogueHandler catalogue = new standin.catalogue.CatalogueHandler();
		for (String host : new String[] { "service.example", "media.tvportal.example", "collection.example" })
			s.route(host, catalogue);
		s.route("upload.example", new standin.upload.UploadHandler(new File("uploads")));
		s.start();
		System.out.println("cloud stand-in on 127.0.0.1:" + s.getPort());
	}
}
