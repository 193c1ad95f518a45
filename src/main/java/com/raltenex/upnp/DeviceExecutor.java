/*
 * Static helpers that send UPnP actions to the devices selected in DeviceHelp. They cover
 * AVTransport stop, pause, seek and play on the renderer, zoom and rotation through an extension
 * service, and generic actions built from a name and an input map. Actions are either queued on
 * the control point with execute or run on the calling thread with run(). Replies are mostly
 * ignored, and a success only stamps lastExecuteSuccessTime on a device. executeForWaitResult and
 * wait4Result turn the asynchronous replies into blocking waits by polling every 500 ms.
 */
package com.raltenex.upnp;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.teleal.cling.UpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.InvalidValueException;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.avtransport.callback.Pause;
import org.teleal.cling.support.avtransport.callback.Play;
import org.teleal.cling.support.avtransport.callback.Seek;
import org.teleal.cling.support.avtransport.callback.Stop;

public class DeviceExecutor
{
	/**
	 * One slot shared by every executeForWaitResult call. It is cleared before each send and
	 * filled by either callback.
	 */
	private static ActionInvocation result;
	/**
	 * Namespace and id pairs used to look up services with findService. serviceId_remoteCtr and
	 * serviceId_MouseControl are looked up on the remote-control device.
	 */
	public static final ServiceId serviceId_remoteCtr = new ServiceId("raltenex-com", "tvcontrol1");
	public static final ServiceId serviceId_MouseControl = new ServiceId("raltenex-com", "TvMouseControl");

	public static final ServiceId SERVICE_AVTRANSPORT = new ServiceId("upnp-org", "AVTransport");
	public static final ServiceId SERVICE_CONNECTIONMANAGER = new ServiceId("upnp-org", "ConnectionManager");
	public static final ServiceId SERVICE_RENDERINGCONTROL = new ServiceId("upnp-org", "RenderingControl");
	public static final ServiceId SERVICE_CONTENTDIRECTORY = new ServiceId("upnp-org", "ContentDirectory");
	public static final ServiceId SERVICE_EXTENSION = new ServiceId("raltenex-com", "RalteNexRenderingControlExtension");
	public static final ServiceId SERVICE_CONNECTION_MANAGER_EXTENSION = new ServiceId("raltenex-com", "RalteNexConnectionManagerExtension");
	/**
	 * Operation codes accepted by imageOperate. Any other value makes it return without sending
	 * anything.
	 */
	public static int IMAGE_LARGE = 0x21000001;
	public static int IMAGE_NARROW = 0x21000002;
	public static int IMAGE_ROTATE_LEFT = 0x21000003;
	public static int IMAGE_ROTATE_RIGHT = 0x21000004;

	public static int REFRESH_INTERVAL = 5000;

	public static void executeWithoutResult(UpnpService upnpService, Service service, String actionName, Map<String, Object> inputs)
	{
		try
		{
			// A null service or an unknown action name is only logged. Any exception, including
			// one from execute, is swallowed, so callers get no sign of failure.
			if (service == null)
			{
				System.out.println("service is null..");

			} else
			{
				Action action = service.getAction(actionName);
				if (action == null)
				{
					System.out.println(actionName + " not support.");
					return;
				}

				ActionInvocation invocation = new ParamActionInvocation(service, action, inputs);
				// execute queues the invocation, so this returns before the device answers. A
				// success stamps the time on the remote-control device, not on the renderer.
				upnpService.getControlPoint().execute(new ActionCallback(invocation)
				{

					@Override
					public void success(ActionInvocation invocation)
					{
						RemoteDevice rd = (RemoteDevice) DeviceHelp.onSelectedRemoteCtrDevice;
						if (rd != null)
						{
							rd.lastExecuteSuccessTime = System.currentTimeMillis();
						}
					}

					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
					{
					}
				});
			}
		} catch (Exception ex)
		{
		}

	}

	/**
	 * 
	 * @return ActionInvocation 执行返回结果 timeOut收到返回结果的超时时间ms
	 */
	public static ActionInvocation executeForWaitResult(UpnpService upnpService, Service service, String actionName, Map<String, Object> inputs,
	        int timeOut)
	{
		if (service != null)
		{
			try
			{

				Action action = service.getAction(actionName);
				if (action == null)
				{
					return null;
				}

				ActionInvocation invocation = new ParamActionInvocation(service, action, inputs);

				// Reset before sending so that a reply left over from an earlier call is not
				// returned.
				result = null;
				upnpService.getControlPoint().execute(new ActionCallback(invocation)
				{

					@Override
					public void success(ActionInvocation invocation)
					{
						RemoteDevice rd = (RemoteDevice) DeviceHelp.onSelectedRemoteCtrDevice;
						if (rd != null)
						{
							rd.lastExecuteSuccessTime = System.currentTimeMillis();
						}
						result = invocation;
					}

					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
					{
						// A failed invocation is returned too, so a non-null result does not by
						// itself mean success.
						result = invocation;
					}
				});

				// Polls every 500 ms for timeOut / 500 rounds. For example, 1200 gives 2 rounds
				// and about 1000 ms at most. A timeOut under 500 never waits and returns null.
				// Interrupts are ignored and the loop carries on.
				int no = (timeOut / 500);
				for (int i = 0; i < no; i++)
				{
					try
					{
						Thread.sleep(500);
					} catch (InterruptedException e)
					{
					}
					if (result != null)
					{
						return result;
					}
				}

			} catch (Exception ex)
			{
			}

		}
		return null;
	}

	private static void setNextAvTransportURI(UpnpService upnpService, Service service, Map<String, Object> inputs)
	{
		if (service != null)
		{
			try
			{
				Action action = service.getAction("SetNextAVTransportURI");
				if (action != null)
				{
					ActionInvocation setTargetInvocation = new ParamActionInvocation(service, action, inputs);
					// SetNextAVTransportURI is queued without waiting for its reply. The 50 ms
					// sleep lets it go out before Play runs on this thread.
					upnpService.getControlPoint().execute(new ActionCallbackNoResponse(setTargetInvocation));
					Thread.sleep(50);
					ActionCallback playAction = new Play(service, upnpService.getControlPoint())
					{

						@Override
						public void success(ActionInvocation invocation)
						{
							// A successful Play stamps the renderer through refreshLiveTime.
							refreshLiveTime();
						}

						@Override
						public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
						{
						}
					};
					playAction.run();
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}

	}

	/**
	 * stop a device from playing
	 */
	public static void stop(UpnpService upnpService)
	{
		if (DeviceHelp.onSelectedMediaRenderDevice != null)
		{
			Service mediaRenderAvtranService = DeviceHelp.onSelectedMediaRenderDevice.findService(SERVICE_AVTRANSPORT);
			if (mediaRenderAvtranService != null)
			{
				ActionCallback stopAction = new Stop(mediaRenderAvtranService, upnpService.getControlPoint())
				{

					@Override
					public void success(ActionInvocation invocation)
					{
					}

					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
					{
					}
				};
				// run() sends Stop on the calling thread instead of queuing it. Success and
				// failure are both ignored.
				stopAction.run();
			}
		}
	}

	public static void pause(UpnpService upnpService)
	{
		if (DeviceHelp.onSelectedMediaRenderDevice != null)
		{
			Service mediaRenderAvtranService = DeviceHelp.onSelectedMediaRenderDevice.findService(SERVICE_AVTRANSPORT);
			if (mediaRenderAvtranService != null)
			{
				if (mediaRenderAvtranService != null && upnpService.getControlPoint() != null)
				{
					ActionCallback pauseAction = new Pause(mediaRenderAvtranService, upnpService.getControlPoint())
					{

						@Override
						public void success(ActionInvocation invocation)
						{
						}

						@Override
						public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
						{
						}
					};
					pauseAction.run();
				}

			}
		}
	}

	/**
	 * seek a device from playing
	 * 
	 * @param relativeTimeTarget
	 *            The time which the device is set to play, (HH:mm:ss) form
	 */
	public static void seek(UpnpService upnpService, String relativeTimeTarget)
	{
		if (DeviceHelp.onSelectedMediaRenderDevice != null)
		{
			Service mediaRenderAvtranService = DeviceHelp.onSelectedMediaRenderDevice.findService(SERVICE_AVTRANSPORT);
			if (mediaRenderAvtranService != null)
			{

				if (mediaRenderAvtranService != null && upnpService.getControlPoint() != null)
				{
					ActionCallback seekAction = new Seek(mediaRenderAvtranService, relativeTimeTarget, upnpService.getControlPoint())
					{

						@Override
						public void success(ActionInvocation invocation)
						{
						}

						@Override
						public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
						{
						}

					};

					seekAction.run();
				}

			}
		}
	}

	/**
	 * imageaOperation
	 */
	public static void imageOperate(UpnpService upnpService, int operateType)
	{
		if (DeviceHelp.onSelectedMediaRenderDevice != null)
		{
			Service operateService = DeviceHelp.onSelectedMediaRenderDevice.findService(DeviceExecutor.SERVICE_EXTENSION);
			if (operateService != null)
			{
				Action playAction = null;
				if (operateType == IMAGE_NARROW)
					playAction = operateService.getAction("ZoomIn");
				else if (operateType == IMAGE_LARGE)
					playAction = operateService.getAction("ZoomOut");
				else if (operateType == IMAGE_ROTATE_LEFT)
					playAction = operateService.getAction("RotateCounterclockwise");
				else if (operateType == IMAGE_ROTATE_RIGHT)
					playAction = operateService.getAction("RotateClockwise");
				else
					return;
				Map<String, Object> map = new HashMap<String, Object>();
				// Instance 0 is the only input sent with any of the image actions.
				map.put("InstanceID", new UnsignedIntegerFourBytes(0L));
				ActionInvocation setTargetInvocation = new ParamActionInvocation(operateService, playAction, map);
				upnpService.getControlPoint().execute(new ActionCallback(setTargetInvocation)
				{

					@Override
					public void success(ActionInvocation invocation)
					{
					}

					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
					{
					}
				});
			}

		}
	}

	/**
	 * set the AVtranportURI and play
	 */
	public static void setAVTransportURIAndPlay(UpnpService upnpService, String httpUrl)
	{

		if (DeviceHelp.onSelectedMediaRenderDevice != null)
		{
			Service mediaRenderAvtranService = DeviceHelp.onSelectedMediaRenderDevice.findService(DeviceExecutor.SERVICE_AVTRANSPORT);

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("InstanceID", new UnsignedIntegerFourBytes(0L));
			param.put("CurrentURI", httpUrl);
			// The metadata argument is a fixed text rather than a DIDL-Lite description of the
			// media.
			param.put("CurrentURIMetaData", "NO METADATA");
			// When the renderer has no AVTransport service, the service is null and
			// setAvTransportURI sends nothing.
			setAvTransportURI(upnpService, mediaRenderAvtranService, "SetAVTransportURI", param);

		}

	}

	/**
	 * play a device
	 */
	public static void play(UpnpService upnpService)
	{
		if (DeviceHelp.onSelectedMediaRenderDevice != null)
		{
			Service mediaRenderAvtranService = DeviceHelp.onSelectedMediaRenderDevice.findService(SERVICE_AVTRANSPORT);
			ActionCallback playAction = new Play(mediaRenderAvtranService, upnpService.getControlPoint())
			{
				@Override
				public void success(ActionInvocation invocation)
				{
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
				{
				}
			};
			playAction.run();
		}

	}

	private static void setAvTransportURI(UpnpService upnpService, Service service, String actionName, Map<String, Object> inputs)
	{

		if (service != null)
		{
			try
			{
				Action action = service.getAction(actionName);
				if (action != null)
				{
					ActionInvocation setTargetInvocation = new ParamActionInvocation(service, action, inputs);
					// Play is sent only after SetAVTransportURI succeeds. With a timeOut of 500,
					// wait4Result checks once, after half a second, that a renderer is still
					// selected.
					upnpService.getControlPoint().execute(new DeviceExecutor.ActionCallbackNoResponse(setTargetInvocation)
					{

						@Override
						public void success(ActionInvocation invocation)
						{

							new wait4Result().execute(new Runnable()
							{

								@Override
								public void run()
								{
									play(upnpService);

								}
							}, 500);
						}

						@Override
						public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
						{

						}
					});

				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}

	}

	public static Service getOnSelectedDeviceRemoteCtrService()
	{
		// Each getter returns null when its device is not selected, and otherwise what findService
		// gives for the id.
		return DeviceHelp.onSelectedRemoteCtrDevice != null ? DeviceHelp.onSelectedRemoteCtrDevice.findService(serviceId_remoteCtr) : null;
	}

	public static Service getOnSelectedDeviceConnectionManagerExtenService()
	{
		return DeviceHelp.onSelectedMediaRenderDevice != null ? DeviceHelp.onSelectedMediaRenderDevice.findService(SERVICE_CONNECTION_MANAGER_EXTENSION)
		        : null;
	}

	public static Service getOnSelectedDeviceMouseMoveService()
	{
		return DeviceHelp.onSelectedRemoteCtrDevice != null ? DeviceHelp.onSelectedRemoteCtrDevice.findService(serviceId_MouseControl) : null;
	}

	private static class wait4Result
	{
		public void execute(Runnable runnable, int timeOut)
		{
			// Sleeps in 500 ms steps for timeOut / 500 rounds and runs the runnable at most once,
			// as soon as a renderer is selected. With a timeOut under 500, it never runs.
			int no = (timeOut / 500);
			for (int i = 0; i < no; i++)
			{
				try
				{
					Thread.sleep(500);
				} catch (InterruptedException e)
				{
				}
				if (DeviceHelp.onSelectedMediaRenderDevice != null)
				{
					runnable.run();
					break;
				}
			}

		}

	}

	static void refreshLiveTime()
	{
		// Unlike the success callbacks in the two execute helpers, this stamps the renderer, not
		// the remote-control device.
		RemoteDevice rd = (RemoteDevice) DeviceHelp.onSelectedMediaRenderDevice;
		if (rd != null)
		{
			rd.lastExecuteSuccessTime = System.currentTimeMillis();
		}
	}

	/**
	 * Both outcomes are ignored unless a subclass overrides them, as setAvTransportURI does for
	 * success.
	 */
	private static class ActionCallbackNoResponse extends ActionCallback
	{

		protected ActionCallbackNoResponse(ActionInvocation actionInvocation)
		{
			super(actionInvocation);
		}

		@Override
		public void success(ActionInvocation invocation)
		{

		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{

		}
	}

	static class ParamActionInvocation extends ActionInvocation
	{
		ParamActionInvocation(Service service, Action action, Map<String, Object> inputs)
		{
			super(action);
			try
			{
				if (inputs != null)
				{
					// Each map entry becomes an input of the same name. The first value setInput
					// rejects ends the loop, so the entries after it in HashMap order stay unset,
					// and the invocation is still used.
					Set<String> keys = inputs.keySet();
					for (String key : keys)
					{
						setInput(key, inputs.get(key));
					}
				}
			} catch (InvalidValueException ex)
			{
				ex.printStackTrace();
			}

		}
	}

}
