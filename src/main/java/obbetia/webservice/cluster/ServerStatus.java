/*
 * Collects this machine's capacity and load for cluster reporting. Paths, the outer interface name
 * and the service list come from PropertyMgr when the class loads. Each instance field is filled
 * in declaration order by a probe that reads a configured proc-style file or parses the output of
 * a shell command, so constructing an instance already runs ifconfig and df. The public getters
 * are polled again by Submit. Every probe reuses the shared f, p and m fields, so one instance is
 * not meant for concurrent calls.
 */
package obbetia.webservice.cluster;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerStatus {
	private static String PATH_CPU = PropertyMgr.getProperty("PATH_CPU");
	private static String PATH_CPU_INFO = PropertyMgr.getProperty("PATH_CPU_INFO");
	private static String PATH_NET = PropertyMgr.getProperty("PATH_NET");
	private static String PATH_MEM_INFO = PropertyMgr.getProperty("PATH_MEM_INFO");
	private static String OUTERNET = PropertyMgr.getProperty("Outernet");
	private static String SERVICES = PropertyMgr.getProperty("Services");

	/**
	 * Capacity values read once at construction; memory_total is in MB and storage_total in df -m
	 * blocks (MB).
	 */
	public int cpu_frequency = getCpuFrequency();
	public int memory_total = getMem("MemTotal");
	public int storage_total = getStorage("df -lm", "total");
	public int bandwidth_up = getUpBand();
	public int bandwidth_down = getDownBand();
	public String server_name = getServerName();
	public String description = getDescription();
	public int db_mode = getReadOrWrite();
	public String[] ip = getLinuxIP("ifconfig");
	public int port_intranet;
	public int port = getPort();

	private File f;
	private Matcher m;
	private Pattern p;

	// clock speed after "@" in "model name", multiplied by "cpu cores"
	private int getCpuFrequency() {
		int result = 0;
		String pattern1, input = "";
		f = new File(PATH_CPU_INFO);
		boolean exists = f.exists();
		try {
			if (exists) {
				BufferedReader buffer = new BufferedReader(
						new InputStreamReader(new FileInputStream(f), "UTF-8"));
				String rLine;
				while ((rLine = buffer.readLine()) != null) {
					if (rLine.startsWith("model name") && rLine.contains("@")) {
						// Keeps the text from "@" on, so numbers in the model name are ignored.
						// A model name without "@" holds no clock and is skipped.
						rLine = rLine.substring(rLine.indexOf("@"));
						input += rLine + "\n";
					}
					if (rLine.startsWith("cpu cores")) {
						input += rLine;
						break;
					}
				}
				buffer.close();
				pattern1 = "(\\d+)(\\.\\d+)?";// 匹配的模式
				p = Pattern.compile(pattern1);
				m = p.matcher(input);
				String[] info_string = new String[2];
				int i = 0;
				// Only two slots exist, so the input must hold exactly the clock number and the
				// core count; without a clock the frequency stays 0.
				while (m.find()) {
					info_string[i] = m.group();
					i++;
				}
				// A count other than 2 leaves the result at 0.
				if (i == 2)
					result = (int) (Double.parseDouble(info_string[0]) * 1024 * Integer
						.parseInt(info_string[1]));
			}
		} catch (IOException e) {
			System.out.println("getCpuFrequency: " + e.getMessage());
		}
		return result;
	}

	// the value could be "MemTotal" or "MemFree" ,in Mbyte
	public int getMem(String key) {
		String pattern, input;
		int mem = 0;
		f = new File(PATH_MEM_INFO);
		boolean exists = f.exists();
		try {
			if (exists) {
				BufferedReader buffer = new BufferedReader(
						new InputStreamReader(new FileInputStream(f), "UTF-8"));
				String rLine;
				while ((rLine = buffer.readLine()) != null) {
					// The match is by prefix, e.g. "MemTotal:  16331052 kB" becomes 16331052/1024
					// = 15948 MB by integer division.
					if (rLine.startsWith(key))
						break;
				}
				buffer.close();
				input = rLine;
				pattern = "\\d+";// 匹配的模式
				p = Pattern.compile(pattern);
				m = p.matcher(input);
				if (m.find()) {
					mem = Integer.parseInt(m.group());
					mem = mem / 1024;
				}
			}
		} catch (IOException e) {
			System.out.println("getMem: " + e.getMessage());
		}
		return mem;
	}

	// the value could be "total" or "free"
	public int getStorage(String cmd, String key) {
		String input;
		Process pro;
		try {
			pro = Runtime.getRuntime().exec(cmd);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					pro.getInputStream()));
			String rLine;
			// The test is on the line's end, so a mount point such as /mnt/data would also match
			// the default "/data".
			while ((rLine = buffer.readLine()) != null) {
				// Only the line of the filesystem mounted on "/data" (setting ssclient.data) is used.
				if (rLine.endsWith(System.getProperty("ssclient.data", "/data")))
					break;
			}
			input = rLine;
			pro.destroy();
			// the line ends with the total, used and available size, Use% and the mount point,
			// whatever numbers the device's name holds
			String[] columns = input.trim().split("\\s+");
			// For "/dev/sdb1 100000 40000 60000 40% /data" there are 6 columns: "total" reads
			// index 1 (100000) and "free" reads index 3 (60000). Any other key returns 0.
			if (key.equalsIgnoreCase("total"))
				return Integer.parseInt(columns[columns.length - 5]);
			if (key.equalsIgnoreCase("free"))
				return Integer.parseInt(columns[columns.length - 3]);
		} catch (IOException e) {
			System.out.println("getStorage: " + e.getMessage());
		}
		return 0;
	}
	
	private int getUpBand() {
		int result;
		// Integer.parseInt(null) throws NumberFormatException, so a missing key makes the
		// ServerStatus constructor fail; getDownBand, getPort and getReadOrWrite behave the same
		// way.
		String upBand = PropertyMgr.getProperty("UpstreamBandwidth");
		result = Integer.parseInt(upBand);
		return result;
	}
	
	private int getDownBand() {
		int result;
		String downBand = PropertyMgr.getProperty("DownstreamBandwidth");
		result = Integer.parseInt(downBand);
		return result;
	}
	
	private String[] getLinuxIP(String cmd) {
		String[] ip = new String[2];
		try {
			Process pro = Runtime.getRuntime().exec(cmd);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					pro.getInputStream()));
			String line, rLine;
			line = "";
			// Lines are joined without separators and the whole output is searched for dotted
			// quads.
			while ((rLine = buffer.readLine()) != null) {
				line += rLine;
			}
			pro.destroy();
			String pattern = "(\\d+)(\\.\\d+)(\\.\\d+)(\\.\\d+)";
			p = Pattern.compile(pattern);
			m = p.matcher(line);
			// The first 8 addresses are kept.
			String[] ine = new String[8];
			int i = 0;
			while (m.find() && i < 8) {
				ine[i] = m.group();
				i++;
			}
			// ip[0] is the first address found and ip[1] the fourth. Where each interface lists
			// address, broadcast and mask, the fourth match is the second interface's address.
			// With fewer than four matches, ip[1] stays null.
			ip[0] = ine[0];
			ip[1] = ine[3];
		} catch (IOException e) {
			System.out.println("getLinuxIP: " + e.getMessage());
			return null;
		}
		return ip;
	}

	private int getPort() {
		String port;
		port = PropertyMgr.getProperty("Port");
		return Integer.parseInt(port);
	}

	private int getReadOrWrite() {
		String RW = PropertyMgr.getProperty("ReadOrWrite");
		return Integer.parseInt(RW);
	}

	private String getServerName() {
		return PropertyMgr.getProperty("ServerName");
	}

	private String getDescription() {
		return PropertyMgr.getProperty("Description");
	}

	// numbers of the "cpu " line, with index 7 replaced by the sum of the first 8
	public Long[] getCpuInfo() {
		String pattern, input;
		f = new File(PATH_CPU);
		boolean exists = f.exists();
		try {
			if (exists) {
				BufferedReader buffer = new BufferedReader(
						new InputStreamReader(new FileInputStream(f), "UTF-8"));
				String rLine;
				while ((rLine = buffer.readLine()) != null) {
					if (rLine.startsWith("cpu "))
						break;
				}
				buffer.close();
				input = rLine;
				pattern = "\\d+";// 匹配的模式
				p = Pattern.compile(pattern);
				m = p.matcher(input);
				Long[] resource = new Long[8];
				long j = 0;
				int i = 0;
				while (m.find() && i < 8) {
					resource[i] = Long.parseLong(m.group());
					j += resource[i];
					i++;
				}
				// The sum includes the value that was at index 7 before it is overwritten.
				resource[7] = j;
				return resource;
			}
		} catch (IOException e) {
			System.out.println("getCpuInfo: " + e.getMessage());
		}
		return null;
	}

	// received and transmitted Kbytes of the outer interface
	public Integer[] getNetInfo() {
		String pattern, input;
		f = new File(PATH_NET);
		Integer[] bandWidth = new Integer[2];
		boolean exists = f.exists();
		try {
			if (exists) {
				BufferedReader buffer = new BufferedReader(
						new InputStreamReader(new FileInputStream(f), "UTF-8"));
				String rLine;
				while ((rLine = buffer.readLine()) != null){
					// The first line containing the OUTERNET text is used, so a name that is part
					// of another interface's name can pick that line.
					if(rLine.contains(OUTERNET))
						break;
				}
				buffer.close();
				input = rLine;
				pattern = "\\d+";// 匹配带宽的模式
				p = Pattern.compile(pattern);
				// Only the numbers after the interface name and its ":" are scanned, so digits in
				// the name do not shift the indexes.
				m = p.matcher(input.substring(input.indexOf(":") + 1));
				String[] bW = new String[17];
				int i = 0;
				while (m.find()) {
					bW[i] = m.group();
					i++;
				}
				// In the /proc/net/dev layout, field 0 after the colon is received bytes and field
				// 8 is transmitted bytes. Each is divided by 1024 to give KB, e.g. 2048000 bytes
				// becomes 2000.
				bandWidth[0] = (int) (Long.parseLong(bW[0]) / 1024);
				bandWidth[1] = (int) (Long.parseLong(bW[8]) / 1024);
				return bandWidth;
			}
		} catch (IOException e) {
			System.out.println("getNetInfo: "+ e.getMessage());
		}
		return null;
	}
	
	public int getHttpConnects(String cmd) {
		int httpdNum = 0; // httpd's number
		try {
			Process pro = Runtime.getRuntime().exec(cmd);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					pro.getInputStream()));
			String rLine;
			while ((rLine = buffer.readLine()) != null) {
				// Counts output lines that contain "httpd", i.e. processes whose listing names
				// httpd, not network connections.
				if(rLine.contains("httpd")){
					httpdNum += 1;
				}
			}
			pro.destroy();
		} catch (IOException e) {
			System.out.println("getHttpConnects: " + e.getMessage());
			return 0;
		}
		return httpdNum;
	}
	
	public Integer[] getServices() {
		Integer[] s = null;
		if (SERVICES == null)
			return s;
		// "1,3,7" gives [1, 3, 7]. Entries are not trimmed, so "1, 3" throws
		// NumberFormatException.
		String[] ss = SERVICES.split(",");
		s = new Integer[ss.length];
		for (int i = 0; i < ss.length; i++) {
			s[i] = Integer.parseInt(ss[i]);
		}
		return s;
	}
	
	// list the processes of the operating system
	public List<String> psList(String cmd) {
		Process pro;
		List<String> strings = new ArrayList<String>();
		try {
			pro = Runtime.getRuntime().exec(cmd);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					pro.getInputStream()));
			String rLine;
			while ((rLine = buffer.readLine()) != null) {
				strings.add(rLine);
			}
			pro.destroy();
		} catch (IOException e) {
			System.out.println("psList: " + e.getMessage());
			return null;
		}
		return strings;
	}
	
	// used for the total process
	public int getTotalTask(){
		List<String> list = psList("ps -e");
		// Two lines are subtracted for the header and the listing of the ps process itself.
		return list.size() - 2;
	}

	public Integer[] getTask() {
		String pattern, input;
		f = new File(PATH_CPU);
		Integer[] taskInfo = new Integer[2];
		boolean exists = f.exists();
		try {
			if (exists) {
				BufferedReader buffer = new BufferedReader(
						new InputStreamReader(new FileInputStream(f), "UTF-8"));
				String rLine;
				while ((rLine = buffer.readLine()) != null) {
					// Appends the following line, so "procs_running 3" and "procs_blocked 1"
					// become one string. Its two numbers fill taskInfo[0] and taskInfo[1].
					if (rLine.startsWith("procs_running")) {
						rLine += buffer.readLine();
						break;
					}
				}
				buffer.close();
				input = rLine;
				pattern = "\\d+";// 匹配的模式
				p = Pattern.compile(pattern);
				m = p.matcher(input);
				int i = 0;
				while (m.find()) {
					taskInfo[i] = Integer.parseInt(m.group());
					i++;
				}
				return taskInfo;
			}
		} catch (IOException e) {
			System.out.println("getTask: " + e.getMessage());
		}
		return null;
	}
}
