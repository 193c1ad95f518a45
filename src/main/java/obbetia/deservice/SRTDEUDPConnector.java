/*
 * UDP transport: one DatagramSocket on an ephemeral port is shared by the senders and by a
 * background thread that receives datagrams and hands them to connListener. connect() records a
 * target keyed by its IP and starts the receive thread the first time. A four-byte "@bye" datagram
 * ends the link from either side through clearSocket(), which closes the socket, sets it to null
 * and reports the disconnect. isConnected() only checks whether the socket is non-null.
 */
package obbetia.deservice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;

public class SRTDEUDPConnector extends SRTDEConnector implements Runnable{

	private DatagramSocket socket = null;
	private int port;
	private String target;
	private String targetNickName;
	private Thread receiveThread;
	/**
	 * Read by connect() as the send buffer size and by run() for each receive buffer; a longer
	 * datagram is cut to this size by DatagramSocket.receive.
	 */
	private int bufferSize = 1024;
	private HashMap<String, ConnTarget> connTargets;
	
	class ConnTarget{		
		public String nick; 
		public String ip;
		public int port;
		ConnTarget(String nickname, String ipaddr, int iPort){
			this.nick = nickname;
			this.ip = ipaddr;
			this.port = iPort;
		}
	}
	
	public SRTDEUDPConnector(){
		try {
			socket = new DatagramSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
		connTargets = new HashMap<String,ConnTarget>();
	}
	
	@Override
	public void setBufferSize(int size){
		bufferSize = size;
	}
	
	@Override
	public void connect(String nickName, String ipaddr, int iPort) {	
		// Connecting again with the same IP replaces that target's nickname and port.
		if(connTargets.containsKey(ipaddr)){
			connTargets.remove(ipaddr);
		}
		connTargets.put(ipaddr, new ConnTarget(nickName, ipaddr, iPort));
		
		if(receiveThread == null){
			receiveThread = new Thread(this,"receiveThread");
			try{
				// A timeout of 0 makes receive() block with no limit, so the thread ends only on
				// "@bye" or on an IOException, such as the one raised when clearSocket closes the
				// socket.
				socket.setSoTimeout(0);
			}catch(SocketException e){
				e.printStackTrace();
			}
			try{
				socket.setSendBufferSize(bufferSize);
			}catch(SocketException e){}
			receiveThread.start();
		}
		this.connListener.onConnect(nickName);
	}
	
	// the phone and the TV may both end the link at once: the first of them clears it
	private synchronized void clearSocket(){
		if (socket == null)
			return;
		// When the receive thread is alive, closing the socket breaks its blocked receive(); the
		// 200 ms sleep comes before the interrupt.
		if (receiveThread == null) {
			socket.close();
		} else if (receiveThread.isAlive()) {
			socket.close();
			try {
				Thread.sleep(200);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			receiveThread.interrupt();
		}
		socket = null;
		this.connListener.onDisconnect(targetNickName);
	}
	
	@Override
	public void disconnect() {
		if(isConnected()){
			// Four ASCII characters, so length() equals the byte count; the peer's receive loop
			// matches exactly these four bytes and clears its own link.
			String byeData = "@bye";
			try{
				send(byeData.getBytes(), 0, byeData.length());
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			clearSocket();
		}
	}
	
	@Override
	public boolean isConnected(){
		return socket != null;
	}

	@Override
	public void run() {
		DatagramPacket recedp;
		while (true) {
			// A new array for each packet means the buffer handed to onReceiveData is not
			// overwritten by the next receive.
			byte[] receivebuf = new byte[bufferSize];
			recedp = new DatagramPacket(receivebuf, receivebuf.length);
			try {
				socket.receive(recedp);
				if(recedp.getLength() == 4 
						&& receivebuf[0] == '@'
						&& receivebuf[1] == 'b'
						&& receivebuf[2] == 'y'
						&& receivebuf[3] == 'e'){
					// When this runs on the receive thread itself, that thread counts as alive, so
					// it closes the socket, sleeps 200 ms and interrupts itself before the break.
					this.clearSocket();
					break;					
				}
				connListener.onReceiveData(recedp.getAddress().getHostAddress(), receivebuf, recedp.getLength());				
				
			} catch (IOException e) {
				break;
			} 
		}
	}

	public DatagramSocket getSocket() {
		return socket;
	}

	
	@Override
	public void send(byte[] data, int offset, int len) {
		try{
			DatagramPacket dp = new DatagramPacket(data, offset, len);
			
			// The same packet goes to each target in turn; because the catch is outside the loop,
			// one failure skips the remaining targets.
			Iterator<ConnTarget> targets = connTargets.values().iterator();
			while(targets.hasNext()){
				ConnTarget target = targets.next();
				dp.setAddress(InetAddress.getByName(target.ip));
				dp.setPort(target.port);
				socket.send(dp);
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void send(String ip, byte[] data, int offset, int len) {
		try{
			DatagramPacket dp = new DatagramPacket(data, offset, len);
			// ip must equal the key used in connect(), which is the address string; an unknown ip
			// sends nothing.
			ConnTarget target = connTargets.get(ip);
			if(target != null){
				dp.setAddress(InetAddress.getByName(target.ip));
				dp.setPort(target.port);
				socket.send(dp);
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}


}
