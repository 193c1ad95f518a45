package obbetia.interfaces;

public interface IServiceProvider {

	public interface IServiceListener {

		void onConnected(String serviceProviderName);

		void onDisconnected();

		void onInterrupted();

		void onNewSP(String newProviderName);

		void onRecovered(String recoverdProviderName);
	}

	String getConnectedDevice();

	void search(int timeoutMs, boolean reset, IServiceListener serviceListener);

	void connect(String host, int port);

	IPlayerService getPlayerService();

	IInputService getInputService();

	void disconnect();
}
