/*
 * Builds the Android UPnP stack and hands out the input and player services that share it. The
 * constructor creates a Cling UpnpServiceImpl whose router passes every incoming datagram through
 * UpnpUdpFilter first. It also creates a RaltenexServiceClient, which search, connect and
 * disconnect delegate to. Both services are created on first request and then reused.
 */
package com.raltenex.swapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.raltenex.upnp.UpnpUdpFilter;

import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidWifiSwitchableRouter;
import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.RouterImpl;
import org.teleal.cling.transport.SwitchableRouterImpl;
import org.teleal.cling.transport.spi.InitializationException;

import obbetia.interfaces.IInputService;
import obbetia.interfaces.IPlayerService;
import obbetia.interfaces.IServiceProvider;

public class RaltenexServiceProvider implements IServiceProvider
{
	private RaltenexServiceClient client;
	private UpnpService upnpService;

	private IInputService remoteCtrService = null;
	private IPlayerService fileFlyService = null;

	public RaltenexServiceProvider(Context context)
	{
		// With a null context nothing is built, and upnpService and client stay null.
		if (context != null)
		{
			final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// wifiManager and connectivityManager are final so the anonymous subclass can pass
			// them to createRouter. The registry argument is not used.
			upnpService = new UpnpServiceImpl(createConfiguration(wifiManager))
			{
				@Override
				protected Router createRouter(ProtocolFactory protocolFactory, Registry registry)
				{
					return RaltenexServiceProvider.this.createRouter(getConfiguration(), protocolFactory, wifiManager, connectivityManager);
				}

			};

			this.client = new RaltenexServiceClient("raltenex", upnpService, context);
		}
	}

	@Override
	public String getConnectedDevice()
	{
		return null;
	}

	@Override
	public void search(int timeOut, boolean connectFirst, IServiceListener listener)
	{
		client.findSPs(timeOut, connectFirst, listener);

	}

	@Override
	public void connect(String serviceProviderName, int timeout)
	{
		client.connectSP(serviceProviderName, timeout);
	}

	@Override
	public void disconnect()
	{
		client.disConnectSP();
	}

	@Override
	public IInputService getInputService()
	{
		if (remoteCtrService == null)
		{
			remoteCtrService = new RaltenexInputService(upnpService);
		}
		return remoteCtrService;
	}

	@Override
	public IPlayerService getPlayerService()
	{
		// Cached after the first call, so the FileFlyService constructor, and with it its registry
		// listener, runs only once per provider.
		if (fileFlyService == null)
		{
			fileFlyService = new FileFlyService(upnpService);
		}
		return fileFlyService;
	}

	public ITvScreenService getTvScreenService()
	{
		return null;
	}

	private AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager)
	{
		return new AndroidUpnpServiceConfiguration(wifiManager);
	}

	private AndroidWifiSwitchableRouter createRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory, WifiManager wifiManager,
	        ConnectivityManager connectivityManager)
	{

		return new AndroidWifiSwitchableRouter(configuration, protocolFactory, wifiManager, connectivityManager)
		{

			@Override
			public boolean enable() throws SwitchableRouterImpl.RouterLockAcquisitionException
			{
				// The write lock guards creation of the router and is released in finally on every
				// path, including the early returns.
				lock(writeLock);
				try
				{
					// Enabling an already enabled router changes nothing and reports false.
					if (router != null)
					{
						return false;
					}
					try
					{
						router = new RouterImpl(getConfiguration(), getProtocolFactory())
						{
							@Override
							public void received(IncomingDatagramMessage msg)
							{

								// Datagrams that UpnpUdpFilter.isPass rejects never reach the
								// normal RouterImpl handling.
								if (UpnpUdpFilter.isPass(msg))
								{
									super.received(msg);
								}

							}

						};
					} catch (InitializationException ex)
					{
						// On an initialization failure, router stays null, so a later call to
						// enable can try again.
						handleStartFailure(ex);
						return false;
					}
					return true;
				} finally
				{
					unlock(writeLock);
				}
			}
		};

	}

}
