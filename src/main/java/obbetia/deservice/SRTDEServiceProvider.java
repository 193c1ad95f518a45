/*
 * Abstract base for a service provider that keeps a table of services keyed by name, runs the
 * subclass's listen() on a thread of its own, and passes liveness events from a built-in alive
 * service to one optional listener. The constructor registers that alive service before any other,
 * with its check turned off. init() starts the listen thread and cleanup() interrupts it, so
 * init() must come first. disconnect() calls exit() on each registered service and always returns
 * true.
 */
package obbetia.deservice;

import java.util.HashMap;
import java.util.Iterator;

public abstract class SRTDEServiceProvider implements SRTDEAliveService.SRTAliveListener{		
	
	Thread listenThread;
	int versionCode = 0;
	Runnable listenRunnable = null;
	/**
	 * Keyed by getServiceName(), so adding a second service with the same name replaces the first
	 * one.
	 */
	HashMap<String, SRTDEService> services;		
	
	private SRTDEAliveService aliveService = null;
	SRTServiceProviderListener listener = null;
	String spName;
	
	protected abstract void listen();
	protected abstract void broadcast();
	
	public void setListener(SRTServiceProviderListener listener){
		this.listener = listener;
	}
	
	public SRTDEServiceProvider(String name, int versionCode){
		spName = name;
		services = new HashMap<String,SRTDEService>();
		this.versionCode = versionCode;
		aliveService = new SRTDEAliveService(this);
		aliveService.disableCheck();
		this.addService(aliveService);
		
		listenRunnable= new Runnable() {
			
			@Override
			public void run() {
				listen();				
			}
		};
	}
	
	public void init(){
		listenThread = new Thread(listenRunnable);
		listenThread.start();
	}
	
	/**
	 * listenThread is only set by init(), so calling this first, or twice, dereferences null; the
	 * thread is interrupted but not joined.
	 */
	public void cleanup(){
		listenThread.interrupt();
		listenThread = null;
	}
	
	public void addService(SRTDEService service){
		services.put(service.getServiceName(), service);
	}
		
	public boolean disconnect(){
		Iterator<SRTDEService> iter = services.values().iterator();

		while(iter.hasNext()){
			SRTDEService service = iter.next();
			service.exit();
		}
		return true;					
	}
	
	/**
	 * Each callback below passes the alive service's event on to the listener, and does nothing
	 * while none is set.
	 */
	@Override
	public void onDead() {
		if(listener != null)
			listener.onDisconnected();				
	}
	@Override
	public void onAlive(String targetName) {
		if(listener != null)
			listener.onConnected(targetName);
	}
	@Override
	public void onInterrupted() {
		if(listener != null)
			listener.onInterrupted();				
	}

	@Override
	public void onRecovered(String targetName) {
		if(listener != null)
			listener.onRecovered(targetName);				
	}
	
	public interface SRTServiceProviderListener{
		void onInterrupted();
		void onConnected(String targetName);
		void onDisconnected();
		void onRecovered(String targetName);
	}
}
