package obbetia.deservice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

import obbetia.logger.Logger;

/***
 * 电视端: 在 UDP 1980 端口 (加入发现组) 应答手机的服务查询 (SQ) 和连接请求 (CONREQ).
 * 发现组地址可由系统属性 srtde.group 指定.
 */
public class SRTDEUDPServiceProvider extends SRTDEServiceProvider {
	static final int LISTEN_PORT = 1980;

	MulticastSocket mcs;
	InetAddress mcsGroup;

	public SRTDEUDPServiceProvider(String name, int versionCode) {
		super(name, versionCode);
		try {
			mcsGroup = InetAddress.getByName(System.getProperty("srtde.group", "239.253.0.1"));
		} catch (UnknownHostException e) {
		}
	}

	@Override
	protected void listen() {
		try {
			mcs = new MulticastSocket(LISTEN_PORT);
			// With an address that is not multicast, the socket is not joined to any group and
			// only listens on the port.
			if (mcsGroup.isMulticastAddress()) {
				mcs.joinGroup(mcsGroup);
			}
			while (true) {
				// Receive cuts datagrams longer than 1000 bytes to the buffer.
				byte[] buf = new byte[1000];
				DatagramPacket recedp = new DatagramPacket(buf, buf.length);
				// Blocks until a packet arrives; cleanup closes the socket, which ends the loop
				// through the IOException below.
				mcs.receive(recedp);
				handlePacket(recedp);
			}
		} catch (IOException e) {
			Logger.debug("ServiceProvider: stop listening " + e);
		}
	}

	@Override
	public void cleanup() {
		if (mcs != null) {
			mcs.close();
		}
		super.cleanup();
	}

	private void handlePacket(DatagramPacket packet) throws IOException {
		SRTDEBCData inData = new SRTDEBCData(packet.getData(), packet.getLength());
		String command = inData.getStringValue("command");
		if ("SQ".equals(command)) {
			SRTDEBCData answer = new SRTDEBCData();
			answer.addValue("command", "SF");
			answer.addValue("name", spName);
			answer.addValue("version", versionCode);
			byte[] out = answer.toByteArray();
			// The reply goes from the listening socket back to the sender's address and port.
			mcs.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
		} else if ("CONREQ".equals(command)) {
			// An unknown or missing service name is logged and the request gets no reply.
			SRTDEService service = services.get(inData.getStringValue("service"));
			if (service == null) {
				Logger.error("ServiceProvider: no service " + inData.getStringValue("service"));
				return;
			}
			// Each CONREQ gets its own connector, and the reply below is sent from the connector's
			// socket rather than the listening one.
			SRTDEUDPConnector connector = new SRTDEUDPConnector();
			service.setConnector(connector);
			connector.connect(inData.getStringValue("client"), packet.getAddress().getHostAddress(), packet.getPort());
			SRTDEBCData answer = new SRTDEBCData();
			answer.addValue("response", "accepted");
			byte[] out = answer.toByteArray();
			connector.getSocket().send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
		}
	}

	@Override
	protected void broadcast() {
		SRTDEBCData data = new SRTDEBCData();
		data.addValue("command", "BROADCAST");
		data.addValue("spname", spName);
		data.addValue("spversion", versionCode);
		String servicesString = "";
		for (String serviceName : services.keySet()) {
			// Names are prepended, so they appear in reverse iteration order with a trailing '/':
			// a, then b, gives "b/a/".
			servicesString = serviceName + "/" + servicesString;
		}
		data.addValue("services", servicesString);
		byte[] out = data.toByteArray();
		try {
			DatagramSocket socket = new DatagramSocket();
			// Sent to the group on the client's port, not on LISTEN_PORT.
			socket.send(new DatagramPacket(out, out.length, mcsGroup, SRTDEUDPServiceClient.LISTEN_PORT));
			socket.close();
		} catch (IOException e) {
			Logger.error("ServiceProvider: broadcast failed " + e);
		}
	}
}
