/*
 * Background reporter started by SSClient after registration. It takes baseline CPU and receive
 * counters, waits 4.5 s, then in each cycle turns counter deltas into idle CPU and idle bandwidth,
 * reads free memory, free storage, httpd count and process count, and submits them. A reply of 0
 * is retried up to 5 times, 200 ms apart. Each cycle then sleeps out the rest of 5000 ms, so the
 * deltas span roughly 5 s.
 */
package obbetia.webservice.cluster;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Submit extends Thread{
	
	Long[] cpuInfo = { 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L };
	Long[] cpuInfoTemp = { 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L };
	Integer[] netInfo = { 0, 0 };
	Integer[] netInfoTemp = { 0, 0 };
	int idleCpu, idleBand;
	int freeMem, freeStorage, httpConnects, taskNum;
	List<String> list = new ArrayList<String>();
	List<String> slist = new ArrayList<String>();
	long begin = 0, end = 0, time = 0;
	private ServerCluster cl;
	private ServerStatus ss;
	private int serverId;
	
	public Submit(ServerCluster cl,ServerStatus ss,int serverId){
		this.cl = cl;
		this.ss = ss;
		this.serverId = serverId;
	}

	public void run() {
		cpuInfoTemp = ss.getCpuInfo();
		netInfoTemp = ss.getNetInfo();
		try {
			sleep(4500);
		} catch (InterruptedException e1) {
			System.out.println("sleep: "+e1.getMessage());
		}
		while (true) {

			begin = System.currentTimeMillis();
			cpuInfo = ss.getCpuInfo();
			netInfo = ss.getNetInfo();
			// 返回空闲cpu和空闲带宽
			idleCpu = (int) (ss.cpu_frequency * (cpuInfo[3] - cpuInfoTemp[3])
					/ (cpuInfo[7] - cpuInfoTemp[7]));
			// Received KB over the cycle times 8, divided by 5 s, gives a Kbit/s rate. Example:
			// with bandwidth_down 100 the line capacity is 102400; an rx delta of 6250 KB uses
			// 10000, leaving 92400.
			idleBand = ss.bandwidth_down * 1024 - (netInfo[0] - netInfoTemp[0])
					* 8 / 5;
			
			// The current readings become the baseline for the next cycle's deltas.
			cpuInfoTemp = cpuInfo;
			netInfoTemp = netInfo;
			freeMem = ss.getMem("MemFree");
			freeStorage = ss.getStorage("df -lm","free");
			httpConnects = ss.getHttpConnects("ps -e");
			taskNum = ss.getTotalTask();
			int i = 0;
			while (i < 5) {
				if (cl.submit_server_stat(serverId, idleCpu,freeMem,freeStorage, idleBand, httpConnects,taskNum) != 0)
					break;
				else
					try {
						sleep(200);
						System.out.println("submit again!---"+new Date());
					} catch (InterruptedException e) {
						System.out.println("sleep: "+e.getMessage());
					}
				i++;
			}
			end = System.currentTimeMillis();
			time = end - begin;
			try {
				if(time < 5000)
					sleep(5000-time);
				else
					System.out.println("There is some expections!--- time="+time+" ---i will not sleep---"+new Date());
			} catch (InterruptedException e) {
				System.out.println("sleep: "+e.getMessage());
			}
			
		}
	}
}
