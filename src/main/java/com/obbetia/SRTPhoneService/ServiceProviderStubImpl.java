/*
 * Connects the phone to a TV through one of two providers and relays provider events to registered
 * listeners. TV names starting with "MST-i489" use the combined provider, built from the obbetia
 * and raltenex providers; any other name uses the obbetia provider. This object is also the
 * listener that both providers report to. On a connection it hands the chosen provider's input and
 * player services to the input and play services, then tells each registered listener. The last
 * connected TV name is held in a static field that connect, recover, disconnect and interrupt
 * events update.
 */
package com.obbetia.SRTPhoneService;

import android.content.Context;
import android.os.RemoteException;

import com.raltenex.swapi.RaltenexServiceProvider;

import java.util.LinkedList;
import java.util.List;

import obbetia.deservice.SRTDEPackage;
import obbetia.interfaces.IServiceProvider;

/**
 * Wraps the obbetia provider and the combined (obbetia + raltenex) provider,
 * picks one of them on connect and forwards provider events to the
 * registered listeners.
 */
public class ServiceProviderStubImpl extends IServiceProviderStub.Stub implements IServiceProvider.IServiceListener
{
	IServiceProvider obbetiaProvider;
	IServiceProvider raltenexProvider;
	IServiceProvider combinedProvider;
	
	IServiceProvider currentProvider = null;
	/**
	 * Static, so it is shared by every instance: set by onConnected and onRecovered, cleared by
	 * onDisconnected and onInterrupted.
	 */
	static String connectedTVName = null;
	
	Context context;
	
	private InputServiceStubImpl inputService = null;
	private PlayServiceStubImpl playService = null;
	
	/**
	 * Kept in registration order; add does no duplicate check, so a listener registered twice is
	 * called twice per event.
	 */
	List<IServiceListenerStub> serviceListeners = new LinkedList<IServiceListenerStub>();
	
	public IServiceProvider getCurrentProvider(){
		return currentProvider;
	}
	public ServiceProviderStubImpl(Context c,InputServiceStubImpl i,PlayServiceStubImpl p)
	{
		this.context = c;
		this.obbetiaProvider = new SRTDEPackage();
		this.raltenexProvider = new RaltenexServiceProvider(context);
		
		this.combinedProvider = new CombinedServiceProvider(this.obbetiaProvider, this.raltenexProvider); 
		this.inputService = i;
		this.playService = p;
	}
	@Override
	public void connect(String tvName,int timeout) throws RemoteException 
	{
		// For example "MST-i489-Hall" selects the combined provider, while "Living Room" selects
		// the obbetia provider.
		if(
				tvName.startsWith("MST-i489")
				)
			this.currentProvider = this.combinedProvider;
		else
			this.currentProvider = this.obbetiaProvider;
		
		this.currentProvider.connect(tvName,timeout);
		
	}

	@Override
	public void disconnect() throws RemoteException 
	{
		if(this.currentProvider != null)
		{
			// cleared first: a listener may connect again from within disconnect()
			IServiceProvider provider = this.currentProvider;
			currentProvider = null;
			provider.disconnect();
		}
	}

	@Override
	public void search(final int timeout,final boolean autoconnect) throws RemoteException 
	{
		// Two searches run at once on separate threads, both reporting to this object, so onNewSP
		// and onConnected may be called from either thread.
		new Thread(new Runnable(){

			@Override
			public void run() 
			{
				obbetiaProvider.search(timeout,autoconnect, ServiceProviderStubImpl.this);
			}
			
		}).start();

		new Thread(new Runnable(){

			@Override
			public void run() 
			{
				combinedProvider.search(timeout,autoconnect, ServiceProviderStubImpl.this);
			}
			
		}).start();
	}
	
	
	@Override
	public String getConnectedDevice() throws RemoteException {
		// Returns an empty string, not null, while no provider has been chosen or after
		// disconnect() cleared it.
		if(currentProvider != null)
			return currentProvider.getConnectedDevice();
		else return "";
	}
	
	@Override
	public void onConnected(String deviceName) 
	{
		// The play service is initialised and given a 300 ms pause before its service is set
		// below; an interrupt only cuts the pause short.
		this.playService.init();
		
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}
		
		ServiceProviderStubImpl.connectedTVName = deviceName;
		// a search that connects the first TV found comes here before any connect()
		if (this.currentProvider == null)
			this.currentProvider = deviceName.startsWith("MST-i489") ? this.combinedProvider : this.obbetiaProvider;
		// Needs currentProvider to be non-null, which the branch above ensures.
		this.inputService.setService(this.currentProvider.getInputService());
		this.playService.setService(this.currentProvider.getPlayerService());

		// Listeners are told only after the input and play services are wired, so they can use
		// them at once.
		for(IServiceListenerStub s:this.serviceListeners)
		{
			if(s != null)
			{
				try {
					s.onConnected(deviceName);
				} catch (RemoteException e) {}
			}
		}
		
	}

	@Override
	public void onDisconnected() 
	{
		connectedTVName = null;
		
		for(IServiceListenerStub s:this.serviceListeners)
		{
			if(s != null)
			{
				try {
					s.onDisconnected();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Cleanup runs after every listener has been told of the disconnect.
		playService.cleanup();
		
	}

	@Override
	public void onNewSP(String spInfo) 
	{
		for(IServiceListenerStub s:this.serviceListeners)
		{
			if(s != null)
			{
				try {
					s.onNewSP(spInfo);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onInterrupted() {
		connectedTVName = null;
		for(IServiceListenerStub s:this.serviceListeners)
		{
			if(s != null)
			{
				try {
					System.out.println("call listener interrupt");
					s.onInterrupted();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	@Override
	public void onRecovered(String deviceName) {
		
		ServiceProviderStubImpl.connectedTVName = deviceName;
		for(IServiceListenerStub s:this.serviceListeners)
		{
			if(s != null)
			{
				try {
					s.onRecovered(deviceName);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	@Override
	public void registerListener(IServiceListenerStub s)
			throws RemoteException {
		System.out.println("Register listener:"+s);
		this.serviceListeners.add(s);
		
	}

	@Override
	public void unregisterListener(IServiceListenerStub s)
			throws RemoteException {
		// a caller in another process hands in a new proxy each time: its binder is the same
		this.serviceListeners.removeIf(l -> l.asBinder() == s.asBinder());
		
	}

	
}
