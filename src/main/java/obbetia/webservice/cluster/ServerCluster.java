/*
 * Binds the cluster endpoint's remote functions to typed Java methods. Each method passes a
 * function name and its arguments positionally to callFunc and reads the reply as an int. SSClient
 * calls register_server and register_server_services once at startup, and Submit calls
 * submit_server_stat on every cycle. The argument order in each call therefore has to match the
 * remote function's parameter list, since nothing here maps arguments by name.
 */
package obbetia.webservice.cluster;

import obbetia.webservice.RemoteClient;

public class ServerCluster extends RemoteClient {

	public ServerCluster() {
		super("http://service.example/cluster/server_cluster", null);
	}

	public ServerCluster(RemoteClient.IAsyncCallbackListener listener) {
		super("http://service.example/cluster/server_cluster", listener);
	}

	// servers
	public int register_server(int server_id, String name, String ip,
			String intranet_ip, int total_memory, int total_cpu,
			int total_storage, int max_bandwidth, int db_mode) {
		return callFunc("register_server", server_id, name, ip, intranet_ip,
				total_memory, total_cpu, total_storage, max_bandwidth, db_mode).toInt();
	}

	public int unregister_server(int server_id) {
		return callFunc("unregister_server", server_id).toInt();
	}

	// stats
	public int submit_server_stat(int sv_id, int rest_cpu, int rest_memory,
			int rest_storage, int rest_bandwidth, int httpd_number,
			int task_number) {
		return callFunc("submit_server_stat", sv_id, rest_cpu, rest_memory,
				rest_storage, rest_bandwidth, httpd_number, task_number).toInt();
	}

	// services
	public int register_server_services(int server_id, int services_id) {
		return callFunc("register_server_services", server_id, services_id).toInt();
	}

	public int unregister_server_services(int server_id, int services_id) {
		return callFunc("unregister_server_services", server_id, services_id).toInt();
	}
}
