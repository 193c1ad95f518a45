/*
 * Fetches server statistics through callFunc, converting each CallResult to text, a DataTable or
 * an int, and parses top-style text into rows. Parsing needs an order: set sr to the reply split
 * into lines, call setMap to tokenize each line into infoMap, then call setHighList, which reads
 * infoMap by the same indexes and fills highList with formatted rows for busy processes.
 */
package obbetia.webservice;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerInfo extends RemoteClient {
	/**
	 * Raw reply lines, rewritten in place by setMap; a null sr fails there.
	 */
	public String[] sr;

	// Column indexes of a process line in the top output
	public final int L_PID=0;
	public final int L_USER=1;
	public final int L_PR=2;
	public final int L_NI=3;
	public final int L_VIRT=4;
	public final int L_RES=5;
	public final int L_SHR=6;
	public final int L_S=7;
	public final int L_CPU=8;
	public final int L_MEM=9;
	public final int L_TIME=10;
	public final int L_COMMAND=11;
	
	public HashMap<Integer, String[] > infoMap;
	
	public ArrayList<String> highList;
	
	public DataTable cpuDt=null;
	public int httpCon;
	
	public ServerInfo(){
		super("http://obbetia.com/ServerInfo", null); 
		infoMap = new HashMap<Integer, String[]>();
		highList = new ArrayList<String>();
		
		cpuDt = null;
	}
	
	public ServerInfo(IAsyncCallbackListener listener) {
		super("http://obbetia.com/ServerInfo", listener);
		infoMap = new HashMap<Integer, String[]>();
		highList = new ArrayList<String>();
		
		cpuDt = null;
	}

	public String top() {

		CallResult r = callFunc("get_server_info");
		return r.toString();
	}
	
	public DataTable get_cpu_status() {

		CallResult r = callFunc("get_cpu_status");
		return r.toDataTable();
	}
	
	public int get_httpd_connections() {

		CallResult r = callFunc("get_httpd_connections");
		return r.toInt();
	}
	
	public DataTable get_mysql_status() {

		CallResult r = callFunc("get_mysql_status");
		return r.toDataTable();
	}
	
	public DataTable get_mysql_processlist() {

		CallResult r = callFunc("get_mysql_processlist");
		return r.toDataTable();
	}
	
	public void setMap() {

		for ( int r=0; r<sr.length; r++ ) {

			sr[r] = sr[r].trim();
			// One replace pass turns four spaces into two, so the loop repeats until single spaces
			// remain and split keeps columns aligned with the L_ indexes.
			while (sr[r].indexOf("  ")>-1)
				sr[r] = sr[r].replace("  ", " ");
			// Dropping commas lets values like 1,024 parse as numbers.
			while (sr[r].contains(","))
				sr[r] = sr[r].replace(",", "");
			
			String[] sl = sr[r].split(" ");
			
			infoMap.put(r, sl);
		}
	}
	
	public void setHighList(int M_CPU, double M_MEM) {
		
		highList.clear();
		// Process lines start after the top header
		for (int r=7; r<sr.length; r++) {
			// Needs setMap run on the same sr first, else sbuf is null; CPU prints divided by
			// 12.0, so 24.0 shows as 2.00.
			String[] sbuf = infoMap.get(r);
			// A short line throws ArrayIndexOutOfBoundsException.
			if ( Double.parseDouble(sbuf[L_CPU]) > M_CPU || Double.parseDouble(sbuf[L_MEM]) > M_MEM )
				highList.add(String.format("%-8s", sbuf[L_PID]) + String.format("%-12s", sbuf[L_USER])
						+ String.format("%.2f\t\t", ( Double.parseDouble(sbuf[L_CPU])/12.0) )
						+ String.format("%-8s", sbuf[L_MEM]) + String.format("%-10s", sbuf[L_TIME])
						+ getPName(sbuf[L_COMMAND]));
		}
	}
	
	/**
	 * Keeps the text after the last bin/, or failing that after the last lib/; /usr/sbin/httpd
	 * gives httpd, and a name with neither is returned as is.
	 */
	private String getPName(String s) {

		if (s.lastIndexOf("bin/")!=-1)
			s = s.substring(s.lastIndexOf("bin/")+4);
		else if (s.lastIndexOf("lib/")!=-1)
			s = s.substring(s.lastIndexOf("lib/")+4);
		return s;
	}
	
	public static void main(String[] args) {
		ServerInfo info = new ServerInfo();
		
		
    	String s = info.top();
    	
		System.out.println(s);
		
		info.sr = info.top().split("\\n");
		
		info.setMap();
		info.setHighList(2, 0.2);
		
		DataTable dt = info.get_cpu_status();
		System.out.println(dt.getColumnNames()[0]);
		System.out.println(dt.getStringData(0, "idle"));
		
		System.out.println(info.get_httpd_connections());
		
		for (int r=0; r<dt.getColumnNames().length; r++) {
			System.out.println(dt.getColumnNames()[r]);
			System.out.println(dt.getStringData(0, dt.getColumnNames()[r]));
		}
	}
	
}
