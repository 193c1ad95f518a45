/*
 * Abstract client that finds service points, keeps them by name and in the order they were found,
 * and connects every registered service plus an alive service to a chosen point. Subclasses supply
 * the transport through findSPs, waitForSPs and connectService. Events from the alive service
 * drive the listener: onAlive reports a connection, and onDead triggers a full disconnect that
 * reports onDisconnected.
 */
package obbetia.deservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import obbetia.logger.Logger;

public abstract class SRTDEServiceClient implements Runnable,SRTDEAliveService.SRTAliveListener
{
	public interface SRTServiceClientListener
	{
		void onNewSP(ServicePoint sp);
		
		void onSearchingSPFinished(List<String> spNames);
		
		void onConnected(String targetName);
		
		void onDisconnected();
		
		void onInterrupted();
		
		void onRecovered(String targetName);
	}
	
	private Thread searchAPThread = null;
	/**
	 * servicePoints and spNames are kept in step by addSP and removeSP; spNames keeps discovery
	 * order, so index 0 is the first point found.
	 */
	protected HashMap<String,ServicePoint> servicePoints;
	protected HashMap<String,SRTDEService> services;
	protected SRTServiceClientListener listener = null;
	protected List<String> spNames;
	private SRTDEAliveService aliveService = null;
	protected String clientName;
	private boolean connectFirst;
	
	public List<String> getSPNames()
	{
		return spNames;
	}
	
	public void setConnectFirst(boolean connectFirst)
	{
		this.connectFirst = connectFirst;
	}
	
	public void setListener(SRTServiceClientListener clientListener)
	{
		listener = clientListener;
	}
	
	public SRTDEServiceClient(String name)
	{
		clientName = name;
		servicePoints = new HashMap<String,ServicePoint>();
		spNames = new ArrayList<String>();
		services = new HashMap<String,SRTDEService>();
		listener = null;
		// By default the run thread connects to the first point it finds.
		connectFirst = true;
		aliveService = new SRTDEAliveService(this);
	}
	
	public void addService(SRTDEService service)
	{
		// Services are keyed by name, so adding a second service with the same name replaces the
		// first.
		services.put(service.getServiceName(), service);
	}
	
	public int getSPCount()
	{
		return servicePoints.size();
	}
	
	public ServicePoint getServicePoint(String spName)
	{
		return servicePoints.containsKey(spName) ? servicePoints.get(spName) : null;
	}
	
	public String getSPName(int index)
	{
		return spNames.get(index);
	}
	
	public void start()
	{
		// run() executes on the new thread: search, an optional first connection, then waitForSPs.
		searchAPThread = new Thread(this);
		searchAPThread.start();
	}
	
	public void stop()
	{
		Iterator<SRTDEService> iter=services.values().iterator();
		while (iter.hasNext())
		{
			SRTDEService service = iter.next();
			service.exit();
		}
		aliveService.exit();
	}
	
	public class ServicePoint
	{
		public String spName;
		public String spDesc;
		public int version;
	}

	@Override
	public void run() 
	{
		// Searches for 3000 ms, then connects to the earliest point found with a 1000 ms timeout,
		// but only when at least one point exists and connectFirst is set.
		findSPs(3000,connectFirst);
		if (getSPCount() > 0 && connectFirst)
		{
			connectSP(getSPName(0), 1000);
		}
		waitForSPs();
	}

	protected void addSP(ServicePoint sp)
	{
		// Map put returns the previous entry, so a point announced again updates its details
		// without adding a duplicate name to the list.
		ServicePoint old = servicePoints.put(sp.spName, sp);
		if (old == null)
		{
			spNames.add(sp.spName);
		}
	}

	protected void removeSP(String spName)
	{
		servicePoints.remove(spName);
		spNames.remove(spName);
	}
	
	/**
	 * Returns false for an unknown name without touching any service. Connection stops at the
	 * first service that fails, so services already connected stay connected. The alive service is
	 * connected last, and true is returned only when every connection succeeded.
	 */
	public boolean connectSP(String spName,int timeout)
	{
		boolean result = false;
		ServicePoint point = servicePoints.get(spName);
		
		Iterator<SRTDEService> iter=services.values().iterator();
		if (point != null)
		{
			while (iter.hasNext())
			{
				SRTDEService service = iter.next();
				boolean success = connectService(point, service,timeout);
				if (!success)
				{
					Logger.error("Connect Service " + service.getServiceName() + " Failed!!");
					return result;
				}
			}
			boolean aliveConnected = connectService(point, aliveService, timeout);
			if (!aliveConnected)
			{
				Logger.error("Connect Service " + aliveService.getServiceName() + " Failed!!");
				return result;
			}
			result = true;
		}
		
		return result;
	}

	protected abstract boolean connectService(ServicePoint sp,SRTDEService service,int timeout);
	
	protected abstract void findSPs(int timeout,boolean connectFirst);
	
	protected abstract void waitForSPs();

	/**
	 * Exits every service and the alive service, then notifies the listener; it always returns
	 * true.
	 */
	public boolean disconnect()
	{
		Iterator<SRTDEService> iter=services.values().iterator();
		while (iter.hasNext())
		{
			SRTDEService service = iter.next();
			service.exit();
		}
		aliveService.exit();
		
		if (listener != null)
		{
			listener.onDisconnected();
		}
		
		return true;
	}
	
	@Override
	public void onDead()
	{
		// A dead link is handled like a manual disconnect, so the listener gets onDisconnected.
		disconnect();
	}

	@Override
	public void onAlive(String targetName) 
	{
		if (listener != null)
		{
			listener.onConnected(targetName);
		}
	}

	@Override
	public void onInterrupted() 
	{
		if (listener != null)
		{
			listener.onInterrupted();
		}
	}

	@Override
	public void onRecovered(String targetName) 
	{
		if (listener != null)
		{
			listener.onRecovered(targetName);
		}
	}
}
