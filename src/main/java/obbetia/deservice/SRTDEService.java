/*
 * Base class for named services that talk through one connector. Received data goes through
 * onReceiveData to the subclass's onProcessData, and connect and disconnect events switch the
 * active flag and notify an optional listener. Sends do nothing while no connector is attached.
 */
package obbetia.deservice;

public abstract class SRTDEService implements SRTDEConnector.SRTDEConnectorListener
{
	public interface SRTDEServiceListener
	{
		void onServiceActived(SRTDEService service, String target);
		
		void onServiceDeactived(SRTDEService service, String target);
	}
 
	private String target;
	protected SRTDEServiceListener listener;
	public    SRTDEConnector connector = null;
	private   int bufferSize = 0;
	private   boolean serviceIsActive = false;
	private   boolean singleMode = false;
	private   String serviceName;

	public SRTDEService(String name, SRTDEServiceClient client)
	{
		this.serviceName = name;
	}

	public SRTDEService(String name)
	{
		this.serviceName = name;
	}
	
	public void setSingleMode(boolean single)
	{
		singleMode = single;
	}

	public boolean isFree()
	{
		return connector != null;
	}
	
	public boolean isActive()
	{
		return serviceIsActive;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public void exit()
	{
		if (connector != null)
		{
			connector.disconnect();
			connector = null;
		}
	}
	
	public void setTransferBufferSize(int size)
	{
		bufferSize = size;
	}

	public SRTDEConnector getConnector()
	{
		// Single-mode services report no connector to callers, though they still send through the
		// stored one.
		return singleMode ? null : connector;
	}

	/**
	 * Any previous connector is disconnected first. The buffer size is applied only when it is
	 * positive, and the service registers as the connector's listener so incoming data reaches
	 * onProcessData. conn must not be null.
	 */
	public void setConnector(SRTDEConnector conn)
	{   
		if (connector != null)
		{
			connector.disconnect();
			connector = null;
		}
		connector = conn;
		if (bufferSize > 0)
		{
			connector.setBufferSize(bufferSize);
		}
		connector.setListener(this);
	}

	protected void sendData(byte[] data)
	{
		sendData(data,0,data.length);
	}

	protected void sendData(String target,byte[] data)
	{
		sendData(target, data,0,data.length);
	}
	
	protected void sendData(byte[] data, int offset, int len)
	{
		if (connector != null)
		{
			connector.send(data, offset, len);
		}
	}

	protected void sendData(String target,byte[] data, int offset, int len)
	{
		if (connector != null)
		{
			connector.send(target, data, offset, len);
		}
	}

	@Override
	public void onConnect(String targetName)
	{
		serviceIsActive = true;
		if (listener != null)
		{
			listener.onServiceActived(this,targetName);
		}
		// The target is recorded after the listener is told, so it is not yet set while
		// onServiceActived runs.
		this.target = targetName;
	}

	public void setListener(SRTDEServiceListener listener) 
	{
		this.listener = listener;
	}

	@Override
	public void onDisconnect(String targetName) 
	{
		serviceIsActive = false;
		if (listener != null)
		{
			listener.onServiceDeactived(this, targetName);
			connector = null;
		}
		// The connector and target are cleared whether or not a listener is set.
		connector = null;
		target = "";
	}

	/**
	 * Uses the last connected target: an empty string after a disconnect, or null if no connect
	 * has happened yet.
	 */
	public void onDisconnect()
	{
		onDisconnect(target);
	}

	@Override
	public void onReceiveData(String target,byte[] data, int dataLen) 
	{
		onProcessData(target,data,dataLen);
	}

	public abstract void onProcessData(String target,byte[] data, int dataLen);
}
