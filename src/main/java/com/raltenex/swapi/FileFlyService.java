/*
 * Drives a UPnP media renderer as an IPlayerService. Each playback command is wrapped in a
 * Runnable and handed to wait4device. wait4device makes sure
 * DeviceHelp.onSelectedMediaRenderDevice has the same IP as the selected remote-control device
 * before it runs the command, and DeviceExecutor then sends the action. The selected devices are
 * static fields in DeviceHelp, shared with the registry listener, which sets the renderer when a
 * matching one is discovered. When no renderer can be found or described, the command is dropped
 * without notice.
 */
package com.raltenex.swapi;

import com.raltenex.Utils;
import com.raltenex.upnp.DeviceExecutor;
import com.raltenex.upnp.DeviceHelp;
import com.raltenex.upnp.ManualDeviceRemoteDescriptor;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.teleal.cling.UpnpService;
import org.teleal.cling.binding.xml.DescriptorBindingException;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

import obbetia.interfaces.IPlayerService;
import obbetia.media.IMediaPlayer;

public class FileFlyService implements IPlayerService
{
	private UpnpService upnpService;

	public FileFlyService(UpnpService service)
	{
		this.upnpService = service;
		// Registering here means renderers discovered after construction are matched by IP through
		// MediaRenderRegistryListener.deviceAdded.
		service.getRegistry().addListener(new MediaRenderRegistryListener());
	}

	public class MediaRenderRegistryListener extends DefaultRegistryListener
	{
		private UpnpService upnpService;

		@Override
		public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device)
		{

		}

		@Override
		public void remoteDeviceDiscoveryFailed(Registry registry, final RemoteDevice device, final Exception ex)
		{
			String deviceType = device.getType().getDisplayString();
			if ("MediaRenderer".equalsIgnoreCase(deviceType))
			{
				deviceRemoved(device);
			}

		}

		@Override
		public void remoteDeviceAdded(final Registry registry, final RemoteDevice device)
		{
			deviceAdded(device, true);
		}

		@Override
		public void remoteDeviceRemoved(final Registry registry, final RemoteDevice device)
		{
			String deviceType = device.getType().getDisplayString();
			if ("MediaRenderer".equalsIgnoreCase(deviceType))
			{
				// deviceRemoved has an empty body, so the selected renderer in DeviceHelp is not
				// cleared here. wait4device keeps using it until the IP comparison says otherwise.
				registry.removeDevice(device);
				deviceRemoved(device);
			}

		}

		public void deviceAdded(final Device device, final boolean isOk)
		{
			if (device != null && "MediaRenderer".equalsIgnoreCase(device.getType().getDisplayString()))
			{
				if (DeviceHelp.onSelectedRemoteCtrDevice != null)
				{
					String tip = Utils.getDeviceIp(DeviceHelp.onSelectedRemoteCtrDevice);
					String dip = Utils.getDeviceIp(device);
					// A renderer becomes the selection only when both IPs resolve and are equal.
					// If no remote-control device is selected yet, nothing changes.
					if (tip != null && dip != null && tip.equals(dip))
					{
						DeviceHelp.onSelectedMediaRenderDevice = device;
					}
				}

			}

		}

		public void deviceRemoved(final Device device)
		{

		}
	}

	@Override
	public void play(final String httpUrl)
	{
		new wait4device().execute(new Runnable()
		{
			public void run()
			{
				DeviceExecutor.setAVTransportURIAndPlay(upnpService, httpUrl);
			}
		});
	}

	@Override
	public void play(IMediaPlayer.MediaType type, String httpUrl)
	{
		// The renderer takes any URI through AVTransport, whatever the media type.
		play(httpUrl);
	}

	@Override
	public void startApp(String appfullname, String intentSrc)
	{
		// Neither device offers an action that starts an app, so as with next and prev nothing is
		// sent.
	}

	// pause
	@Override
	public void pause()
	{
		new wait4device().execute(new Runnable()
		{
			public void run()
			{
				DeviceExecutor.pause(upnpService);
			}
		});
	}

	@Override
	public void resume()
	{
		new wait4device().execute(new Runnable()
		{
			public void run()
			{
				DeviceExecutor.play(upnpService);
			}
		});
	}

	@Override
	public void seek(final int totalSeconds)
	{
		new wait4device().execute(new Runnable()
		{
			public void run()
			{
				// Splits the seconds into HH:MM:SS for Seek. For example, 3725 gives hhh 1, mmm 62
				// % 60 = 2 and sss 5, sent as 01:02:05. Hours are not wrapped, so 100 hours or
				// more prints more than two hour digits.
				int sss = totalSeconds;
				int mmm = totalSeconds / 60;
				int hhh = totalSeconds / 3600;

				sss = totalSeconds % 60;
				mmm = mmm % 60;
				String relativeTimeTarget = String.format("%02d:%02d:%02d", hhh, mmm, sss);
				DeviceExecutor.seek(upnpService, relativeTimeTarget);
			}
		});

	}

	@Override
	public void stop()
	{
		// Unlike the other commands, stop bypasses wait4device and acts only on an already
		// selected renderer. Any Throwable is printed and swallowed.
		try
		{
			DeviceExecutor.stop(upnpService);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void zoom(final float zoom)
	{
		new wait4device().execute(new Runnable()
		{
			public void run()
			{
				// A positive zoom sends IMAGE_LARGE, a negative zoom sends IMAGE_NARROW, and zero
				// sends nothing. imageOperate maps these codes to the ZoomOut and ZoomIn actions
				// respectively.
				if (zoom > 0)
				{
					DeviceExecutor.imageOperate(upnpService, DeviceExecutor.IMAGE_LARGE);

				} else if (zoom < 0)
				{
					DeviceExecutor.imageOperate(upnpService, DeviceExecutor.IMAGE_NARROW);

				}
			}
		});

	}

	@Override
	public void next()
	{

	}

	@Override
	public void prev()
	{

	}

	@Override
	public void ffw()
	{
	}

	@Override
	public void rew()
	{

	}

	@Override
	public void rotate(final float degree)
	{

		new wait4device().execute(new Runnable()
		{
			public void run()
			{
				if (degree > 0)
				{
					DeviceExecutor.imageOperate(upnpService, DeviceExecutor.IMAGE_ROTATE_RIGHT);

				} else if (degree < 0)
				{
					DeviceExecutor.imageOperate(upnpService, DeviceExecutor.IMAGE_ROTATE_LEFT);

				}
			}
		});

	}

	/**
	 * Runs a command on the calling thread once a renderer matching the remote-control device is
	 * known, describing one by hand when needed.
	 */
	private class wait4device
	{
		public void execute(Runnable runnable)
		{
			System.out.println("wait4device...");
			if (DeviceHelp.onSelectedMediaRenderDevice == null)
			{
				// 连接到MediaRender
				if (DeviceHelp.onSelectedRemoteCtrDevice != null)
				{
					String tip = Utils.getDeviceIp(DeviceHelp.onSelectedRemoteCtrDevice);
					connectToMediaRender(runnable, tip);
				}

			} else
			{
				// 判断对应的是否一致
				String remoteCtrip = Utils.getDeviceIp(DeviceHelp.onSelectedRemoteCtrDevice);
				String mediaRenderip = Utils.getDeviceIp(DeviceHelp.onSelectedMediaRenderDevice);
				// A renderer with a different IP, or with no IP, causes a fresh description at the
				// remote-control IP. When the remote-control IP is null, the current renderer is
				// used as it is.
				if (remoteCtrip != null && !remoteCtrip.equals(mediaRenderip))
				{
					connectToMediaRender(runnable, remoteCtrip);
				} else
				{
					runnable.run();
				}
			}

		}

		private void connectToMediaRender(Runnable runnable, String tip)
		{

			try
			{
				// The identity is built by hand rather than from an SSDP announcement. It uses a
				// UDN with a random suffix from 0 to 999, a max age of 1000, and the descriptor
				// /DLNA.xml on port 49152 at the remote-control device's IP.
				UDN udn = new UDN("manualAddDevice:" + new Random().nextInt(1000));
				Integer maxAge = 1000;
				URL url = new URL("http", tip, 49152, "/DLNA.xml");
				InetSocketAddress localAddress = new InetSocketAddress((InetAddress) null, 0);
				RemoteDeviceIdentity rdIdentity = new RemoteDeviceIdentity(udn, maxAge, url, null, localAddress.getAddress());
				RemoteDevice rd = new RemoteDevice(rdIdentity);

				try
				{
					ManualDeviceRemoteDescriptor xmlDescriptor = new ManualDeviceRemoteDescriptor(upnpService, rd);
					RemoteDevice hydratedDevice = xmlDescriptor.describe();
					// The selection is overwritten even when describe returns null, which clears
					// it. The command runs only for a non-null device.
					DeviceHelp.onSelectedMediaRenderDevice = hydratedDevice;
					if (hydratedDevice != null)
					{
						runnable.run();
					}

				} catch (DescriptorBindingException e)
				{
					e.printStackTrace();
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			} catch (MalformedURLException e)
			{
				e.printStackTrace();
			} catch (ValidationException ex)
			{
				// A ValidationException is logged with the IP, and the command is dropped.
				System.out.println("Validation errors of device during discovery: " + tip);
			}

		}
	}
}
