/*
 * Client-side discovery and connection over UDP. findSPs multicasts an "SQ" query that lists this
 * client's service names to a group address (the srtde.group property, or its default) on the
 * provider port, then collects replies and records providers through handlePacket. connectService
 * sends "CONREQ" straight to a chosen provider from a fresh SRTDEUDPConnector's socket; on
 * "accepted" it hands that connector to the service, aimed at the address and port the reply came
 * from. main is a console test driver.
 */
package obbetia.deservice;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.Scanner;

import obbetia.device.ObbetiaKeyMap;
import obbetia.logger.Logger;
import obbetia.net.NetUtils;

public class SRTDEUDPServiceClient extends SRTDEServiceClient {
	static final int LISTEN_PORT = 1983;

	public SRTDEUDPServiceClient(String name) {
		super(name);
		try {
			// If the lookup fails, mcsGroup stays null.
			mcsGroup = InetAddress.getByName(System.getProperty("srtde.group", "239.253.0.1"));
		} catch (UnknownHostException e) {
		}
	}

	MulticastSocket mcs;
	InetAddress mcsGroup;

	/**
	 * Empty listener stubs, used only by main.
	 */
	class RemoteCtrl implements SRTDERemoteCtrlService.SRTDERCListener {
		@Override
		public void onKeyPressed(ObbetiaKeyMap.ObbetiaKey key) {

		}

		@Override
		public void onKeyDown(ObbetiaKeyMap.ObbetiaKey key) {

		}

		@Override
		public void onKeyUp(ObbetiaKeyMap.ObbetiaKey key) {

		}

		@Override
		public void onServiceActived(SRTDEService service, String targetName) {
		}

		@Override
		public void onServiceDeactived(SRTDEService service, String targetName) {
		}
	}

	public class TextInput implements
			SRTDETextInputService.SRTDETextInputListener {

		@Override
		public void onTextChanged(String newText) {
		}

		@Override
		public void onServiceActived(SRTDEService service, String targetName) {

		}

		@Override
		public void onServiceDeactived(SRTDEService service, String targetName) {

		}

	}

	@Override
	protected void waitForSPs() {

	}

	@Override
	protected void findSPs(int timeout, boolean waitAtLeastOne){
		// Each search starts from empty lists, so providers from an earlier search are forgotten.
		spNames.clear();
		servicePoints.clear();
		try {
			SRTDEBCData scdata = new SRTDEBCData();
			String servicesString = "";
			String[] serviceNames = new String[services.size()];
			services.keySet().toArray(serviceNames);
			for (int i = 0; i < serviceNames.length; i++) {
				// Each name is prepended with a trailing slash: with keys A then B, the string
				// becomes "A/" and then "B/A/". The order follows HashMap iteration.
				servicesString = serviceNames[i] + "/" + servicesString;
			}
			scdata.addValue("command", "SQ");
			scdata.addValue("services", servicesString);
			String str = scdata.toString();

			// Bound to an ephemeral port on the address from NetUtils.getIp(); provider replies
			// come back to this socket.
			DatagramSocket broadcastSocket = new DatagramSocket(0, InetAddress.getByName(NetUtils.getIp()));
			broadcastSocket.setSoTimeout(timeout);
			
			// The length is str.length(), which equals the byte count only while the text is
			// single-byte in the default charset.
			DatagramPacket dp = new DatagramPacket(str.getBytes(),
					str.length(), mcsGroup,
					SRTDEUDPServiceProvider.LISTEN_PORT);
			broadcastSocket.send(dp);
			Logger.debug("ServiceClient:send service query to providers");
			// The timeout applies to each receive(), not to the whole search, so steady replies
			// extend it. With waitAtLeastOne false the loop runs until a receive times out; with
			// true it also stops once at least one provider is recorded.
			boolean wait = true;
			while (wait) {
				byte[] buf = new byte[1000];
				DatagramPacket recedp = new DatagramPacket(buf, 1000);
				try {
					Logger.debug("Wait for providers");
					broadcastSocket.receive(recedp);
					handlePacket(recedp, listener);
					if (!waitAtLeastOne) {
						continue;
					}
					if (getSPCount() > 0) {
						wait = false;
						break;
					}
				} catch (Exception e) {
					System.out.println(e.toString());
					break;
				}
			}
			broadcastSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs outside the try, so the listener still gets spNames after an error.
		if(listener != null)
			listener.onSearchingSPFinished(spNames);
	}

	@Override
	protected boolean connectService(ServicePoint point, SRTDEService service, int timeout) {
		if (point != null) {				
			SRTDEBCData scdata = new SRTDEBCData();
			scdata.addValue("command", "CONREQ");
			scdata.addValue("client", this.clientName);
			scdata.addValue("service", service.getServiceName());
			try {
				SRTDEUDPConnector connector = new SRTDEUDPConnector();
				String str = scdata.toString();
				DatagramPacket dp = new DatagramPacket(str.getBytes(),
						str.length(), InetAddress.getByName(point.spDesc),
						SRTDEUDPServiceProvider.LISTEN_PORT);
				connector.getSocket().send(dp);
				// Replies longer than 100 bytes are cut off.
				byte[] buf = new byte[100];
				DatagramPacket recedp = new DatagramPacket(buf, 100);
				connector.getSocket().setSoTimeout(timeout);					
				connector.getSocket().receive(recedp);
				// Any failure, including a receive timeout, ends in the catch below and returns
				// false.
				if(new SRTDEBCData(recedp.getData(), recedp.getLength()).getStringValue("response").equals("accepted") ){
					service.setConnector(connector);
					// Later data goes to the address and port the acceptance came from, which need
					// not be LISTEN_PORT.
					connector.connect(point.spName, recedp.getAddress().getHostAddress(), recedp.getPort());
					return true;
				}					
			} catch (Exception e) {
				Logger.error("Connect service " + service.getServiceName() + " timeout");
			}
		}
		return false;
	}

	private void handlePacket(DatagramPacket packet,
			SRTServiceClientListener listener) {
		// This string is built only for the debug log; parsing uses inData.
		String data = new String(packet.getData());
		data = data.substring(0, packet.getLength());

		SRTDEBCData inData = new SRTDEBCData(packet.getData(),
				packet.getLength());
		Logger.debug(data);
		String command = inData.getStringValue("command");
		// An "SF" reply carries "name" and "version", while "BROADCAST" uses "spname" and
		// "spversion".
		if (command.equals("SF")) {
			ServicePoint sp = new ServicePoint();
			sp.spName = inData.getStringValue("name");
			sp.version = inData.getIntValue("version");
			sp.spDesc = packet.getAddress().getHostAddress();
			if (listener != null)
				listener.onNewSP(sp);
			addSP(sp);
		} else if (command.equals("BROADCAST")) {
			String bcservices = inData.getStringValue("services");
			String[] serviceNames = new String[services.size()];
			services.keySet().toArray(serviceNames);
			for (int i = 0; i < serviceNames.length; i++) {
				// Every local service name must appear in the advertised list, but contains() also
				// matches a name found inside a longer advertised name.
				if (!bcservices.contains(serviceNames[i])) {
					return;
				}
			}

			ServicePoint sp = new ServicePoint();
			sp.spName = inData.getStringValue("spname");
			sp.version = inData.getIntValue("spversion");
			sp.spDesc = packet.getAddress().getHostAddress();
			if (listener != null)
				listener.onNewSP(sp);
			addSP(sp);
		}
	}

	/**
	 * Reads console lines until "exit"; each line is sent both as text input and as the params of
	 * a "BROWSER" app start.
	 */
	public static void main(String[] args) {
		SRTDETextInputService service = new SRTDETextInputService();
		SRTDEUDPServiceClient user = new SRTDEUDPServiceClient("TestClient");
		TextInput textInput = user.new TextInput();
		service.setListener(textInput);

		SRTDERemoteCtrlService ctrlservice = new SRTDERemoteCtrlService();
		SRTDEStartAppService appService = new SRTDEStartAppService();

		RemoteCtrl ctrl = user.new RemoteCtrl();
		ctrlservice.setListener(ctrl);

		user.addService(appService);

		user.start();
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		Scanner in = new Scanner(System.in);
		String input = "";

		
		while (!(input = in.nextLine()).equals("exit")) {
			service.changeText(input);
			appService.startApp("BROWSER", input);
		}

		user.stop();
	}
}
