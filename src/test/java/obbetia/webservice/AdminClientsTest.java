package obbetia.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obbetia.webservice.aitv.AITV;
import obbetia.webservice.log.UserLogging;

public class AdminClientsTest extends CloudCase {

	/**
	 * A full top screen: five header lines, a blank line, the column header and three processes.
	 */
	static final String TOP = "top - 10:00:01 up 3 days,  2:01,  1 user,  load average: 0.10, 0.20, 0.30\n"
			+ "Tasks: 120 total,   1 running, 119 sleeping,   0 stopped,   0 zombie\n"
			+ "Cpu(s):  3.5%us,  1.0%sy,  0.0%ni, 95.0%id,  0.5%wa,  0.0%hi,  0.0%si,  0.0%st\n"
			+ "Mem:   4048000k total,  3000000k used,  1048000k free,   100000k buffers\n"
			+ "Swap:  2000000k total,        0k used,  2000000k free,  1000000k cached\n"
			+ "\n"
			+ "  PID USER      PR  NI  VIRT  RES  SHR S %CPU %MEM    TIME+  COMMAND\n"
			+ " 2001 apache    20   0  300m  20m 4000 S 12.5  0.5   1:02.03 /usr/sbin/httpd\n"
			+ " 2002 mysql     20   0  900m 200m 8000 S  0.3  4.9  10:00.00 /usr/libexec/mysqld\n"
			+ " 2003 root      20   0   10m   1m  500 S  0.0  0.0   0:00.10 /usr/lib/sshd\n";

	@Test
	public void serverInfoParsesTopAndListsBusyProcesses() throws Exception {
		sql("INSERT INTO server_values VALUES('top', '" + TOP + "'), ('httpd_connections', '42');"
				+ "INSERT INTO cpu_status(cpu, idle) VALUES('all', '95.0');");
		ServerInfo info = new ServerInfo();
		// setMap() and setHighList() read from sr, one entry per line, so sr is filled first.
		info.sr = info.top().split("\\n");
		info.setMap();
		// Two entries come back, in the order of the top listing, and sshd is not among them.
		info.setHighList(2, 1.0);
		assertEquals(2, info.highList.size());
		assertTrue(info.highList.get(0), info.highList.get(0).startsWith("2001    apache      1.04"));
		assertTrue(info.highList.get(0).endsWith("httpd"));
		assertTrue(info.highList.get(1).endsWith("mysqld"));
		assertEquals("95.0", info.get_cpu_status().getStringData(0, "idle"));
		assertEquals(42, info.get_httpd_connections());
	}

	@Test
	public void statisticsTestAndAitvReadWhatTheServerHolds() throws Exception {
		Statistics st = new Statistics();
		// With no respond_time stored, the reading is 88888.
		assertEquals(88888f, st.respond_time(), 0);
		sql("INSERT INTO server_values VALUES('respond_time', '1'), ('php_exec_test', 'php ok');"
				+ "INSERT INTO statistics(st_name, st_count, st_time) VALUES('active_user', 3, LOCALTIMESTAMP),"
				+ "('active_user', 4, DATEADD('HOUR', -3, LOCALTIMESTAMP)), ('new_news', 2, '2020-01-01 06:00:00'),"
				+ "('new_news', 5, '2020-01-01 18:00:00');"
				+ "INSERT INTO aitv_words VALUES('movie', 'film');");
		assertTrue(st.respond_time() < 5);
		// The row from 3 hours ago falls inside the (5, 0) window but not the (1, 30) one: 3
		// versus 3 + 4 = 7.
		assertEquals(3, st.last_statistics(1, 30, Statistics.active_user));
		assertEquals(7, st.last_statistics(5, 0, Statistics.active_user));
		DataTable total = st.total_statistics();
		assertEquals("new_news", total.getStringData(1, "st_name"));
		// Totals are summed per name. new_news is 2 + 5 = 7 and comes after active_user.
		assertEquals(7, total.getIntData(1, "st_count"));
		// Split into 2 periods, 06:00 and 18:00 land in different ones. The later one is period 1,
		// with count 5.
		DataTable period = st.period_statistics("2020-01-01 00:00:00", "2020-01-02 00:00:00", 2, Statistics.new_news);
		assertEquals(2, period.getRowCount());
		assertEquals(1, period.getIntData(1, "period"));
		assertEquals(5, period.getIntData(1, "st_count"));

		assertEquals("php ok", new test().php_exec_test());
		// netware_test() answers with three comma-separated fields.
		assertEquals(3, new test().netware_test().split(",").length);
		assertEquals("film", new AITV("obbetia.com").analyze_word("movie"));
	}

	@Test
	public void userLoggingStoresActivityWithTheSession() throws Exception {
		sql("INSERT INTO configs VALUES('activity_log_level', '2');");
		// The session is set first, so the logged rows carry it as ss_id.
		RemoteClient.setSession("s-1");
		UserLogging log = new UserLogging();
		assertEquals("2", log.get_activity_log_level());
		assertTrue(log.log_activity("player", "http://obbetia.com/a.mp4", "play", "ok") > 0);
		assertEquals("s-1", server.value("SELECT ss_id FROM activity_log WHERE lg_module = 'player'"));
		assertTrue(log.log_keyword("news") > 0);
		assertEquals("news", server.value("SELECT kw_value FROM keyword_log WHERE ss_id = 's-1'"));
	}
}
