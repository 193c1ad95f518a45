/*
 * Starts the cluster client. It reads ServerId, probes the machine through ServerStatus, whose
 * constructor reads files and runs commands, and registers the server using ip[1] as the public
 * and ip[0] as the intranet address. It then registers each configured service id and hands off to
 * a Submit thread that keeps reporting.
 */
package obbetia.webservice.cluster;

import java.util.Date;

public class SSClient {
    public static void main(String[] args) { 
    	ServerCluster cl = new ServerCluster();
		ServerStatus ss = new ServerStatus();
		String server_id = PropertyMgr.getProperty("ServerId");
		int serverId = Integer.parseInt(server_id);
		int id = cl.register_server(serverId, ss.server_name, ss.ip[1], ss.ip[0],
				ss.memory_total, ss.cpu_frequency, ss.storage_total,
				ss.bandwidth_down, ss.db_mode);
		// A positive reply counts as success; the log still prints the configured serverId, not
		// the returned id.
		if(id > 0){
			System.out.println("regist succeed, serverId is: "+serverId+"\ttime: "+new Date());
		} else {
			System.out.println("regist failed, make sure you never regist ever before!");
		}
		Integer[] ss1 = ss.getServices();
		if (ss1 != null)
			for (int i = 0; i < ss1.length; i++)
				 cl.register_server_services(serverId, ss1[i]);
		new Submit(cl, ss, serverId).start();
    }
}
