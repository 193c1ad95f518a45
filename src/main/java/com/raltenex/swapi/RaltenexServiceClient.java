package com.raltenex.swapi;

import android.content.Context;

import com.raltenex.Utils;
import com.raltenex.upnp.DeviceExecutor;
import com.raltenex.upnp.DeviceHelp;

import org.teleal.cling.UpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

import obbetia.interfaces.IServiceProvider;

/**
 * Finds TVs over UPnP and selects one: its remote-control device (the one with the tvcontrol1
 * service, known by its friendly name) and the MediaRenderer on the same IP, in the DeviceHelp
 * statics that DeviceExecutor and the input and player services use.
 */
public class RaltenexServiceClient
{
	private UpnpService upnpService;
	private IServiceProvider.IServiceListener listener = null;

	public RaltenexServiceClient(String name, UpnpService upnpService, Context context)
	{
		this.upnpService = upnpService;
		upnpService.getRegistry().addListener(new DefaultRegistryListener()
		{
			@Override
			public void remoteDeviceAdded(Registry registry, RemoteDevice device)
			{
				String tvName = device.getDetails().getFriendlyName();
				// Renderers are keyed by UDN and matched to a TV by IP in connectSP; only
				// remote-control devices are reported.
				if ("MediaRenderer".equalsIgnoreCase(device.getType().getDisplayString()))
				{
					DeviceHelp.mediaRenderdeviceMap.put(device.getIdentity().getUdn().getIdentifierString(), device);
				} else if (device.findService(DeviceExecutor.serviceId_remoteCtr) != null && tvName != null)
				{
					// Keyed by friendly name, so a later TV with the same name replaces the
					// earlier one.
					DeviceHelp.remoteCtrdeviceMap.put(tvName, device);
					if (listener != null)
					{
						listener.onNewSP(tvName);
					}
				}
			}
		});
	}

	/**
	 * Searches for timeout ms, reporting each TV with onNewSP; with connectFirst the first TV found
	 * is then connected.
	 */
	public void findSPs(int timeout, boolean connectFirst, IServiceProvider.IServiceListener listener)
	{
		// Also used by the registry listener above, which reports each TV found during the search.
		this.listener = listener;
		// Devices found before are forgotten, so every TV that answers is described and reported again.
		upnpService.getRegistry().removeAllRemoteDevices();
		DeviceHelp.remoteCtrdeviceMap.clear();
		DeviceHelp.mediaRenderdeviceMap.clear();
		upnpService.getControlPoint().search();
		try
		{
			// Blocks the caller for the whole timeout; TVs found meanwhile arrive through onNewSP.
			Thread.sleep(timeout);
		} catch (InterruptedException e)
		{
		}
		if (connectFirst && !DeviceHelp.remoteCtrdeviceMap.isEmpty())
		{
			// Which TV comes first depends on the map's iteration order.
			connectSP(DeviceHelp.remoteCtrdeviceMap.keySet().iterator().next(), timeout);
		}
	}

	/**
	 * Selects the TV of that name and its renderer; an unknown name selects nothing.
	 */
	public void connectSP(String name, int timeout)
	{
		Device remoteCtr = DeviceHelp.remoteCtrdeviceMap.get(name);
		if (remoteCtr == null)
		{
			return;
		}
		String ip = Utils.getDeviceIp(remoteCtr);
		Device mediaRender = null;
		for (Device device : DeviceHelp.mediaRenderdeviceMap.values())
		{
			// If several renderers share the TV's IP, the last one iterated wins; with none, the
			// renderer selection is null.
			if (ip.equals(Utils.getDeviceIp(device)))
			{
				mediaRender = device;
			}
		}
		// Both selections are replaced together, so an earlier renderer never stays with a new TV.
		DeviceHelp.onSelectedRemoteCtrDevice = remoteCtr;
		DeviceHelp.onSelectedMediaRenderDevice = mediaRender;
		if (listener != null)
		{
			listener.onConnected(name);
		}
	}

	/**
	 * Clears only the selection; the maps of found devices are kept, so connectSP works again
	 * without a new search.
	 */
	public void disConnectSP()
	{
		DeviceHelp.onSelectedRemoteCtrDevice = null;
		DeviceHelp.onSelectedMediaRenderDevice = null;
		if (listener != null)
		{
			listener.onDisconnected();
		}
	}
}
