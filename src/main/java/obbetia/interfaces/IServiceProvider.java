/*
 * Declares searching for and connecting to a service provider, reports connect, loss and recovery
 * events through IServiceListener, and exposes the provider's player and input services.
 */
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

	void search(int timeoutMs, boolean connectFirst, IServiceListener serviceListener);

	void connect(String spName, int timeout);

	IPlayerService getPlayerService();

	IInputService getInputService();

	void disconnect();
}
