/*
 * Base for a transport that connects to a named target at an IP and port, sends byte ranges either
 * to a given target or without one, and reports connect, disconnect and received data to a single
 * listener.
 */
package obbetia.deservice;

public abstract class SRTDEConnector {
	public interface SRTDEConnectorListener {
		/**
		 * 在连接成功后被调用
		 */
		void onConnect(String targetName);

		/**
		 * 在连接断开后被调用
		 */
		void onDisconnect(String targetName);

		/**
		 * 在接收到数据后被调用
		 */
		void onReceiveData(String target, byte[] data, int dataLen);
	}

	/**
	 * Holds one listener; setListener replaces any earlier one, and the field is protected so
	 * implementations can report events to it.
	 */
	protected SRTDEConnectorListener connListener;

	public void setListener(SRTDEConnectorListener listener) {
		connListener = listener;
	}

	/**
	 * 连接到目标
	 */
	public abstract void connect(String targetName, String ip, int port);

	/**
	 * 断开连接
	 */
	public abstract void disconnect();

	/**
	 * 发送数据
	 */
	public abstract void send(String target, byte[] data, int offset, int len);
	
	public abstract void send(byte[] data, int offset, int len);
	
	public abstract void setBufferSize(int value);

	/**
	 * 当前是否处于连接状态
	 */
	public abstract boolean isConnected();
}
