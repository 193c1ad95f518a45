/*
 * Base activity that connects to two AIDL services, relays login and message broadcasts, and shows
 * SkyView pages in a ViewFlipper. onCreate checks whether the control service is running, polling
 * for a while on devices whose MID starts with MST, and then startBindService binds both services
 * and registers a receiver. onServiceConnected reads the logged-in member, sets the RemoteClient
 * session and calls onPrepared; otherwise it polls or reports onFailed. Subclasses supply the
 * three abstract callbacks, and setFlipper must be called before addSkyView so that page indexes
 * match flipper child indexes.
 */
package obbetia.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import obbetia.android.aidl.IActivitySwitchService;
import obbetia.android.aidl.IUserService;
import obbetia.android.aidl.Member;
import obbetia.device.SystemInfo;
import obbetia.ui.Controller;
import obbetia.webservice.RemoteClient;
import obbetia.webservice.sns.SnsUser;

/**
 * convenient to switch between different views
 **/
public abstract class SwitchableActivity extends Activity implements ServiceConnection {

	/**
	 * Upper limit in milliseconds for both polling loops. With a 5000 ms first delay and a 2000 ms
	 * period, checks run at about 5, 7, 9, 11, 13 and 15 s, so there are roughly six tries before
	 * the timeout branch fires.
	 */
	private static final int WAIT_TIMEOUT = 15000;

	/**
	 * Error codes handed to onFailed, numbered in sequence from 0x10000000.
	 */
	public static final int SERVICE_NOT_EXIST = 0x10000000;

	public static final int SERVICE_NOT_STARTED = 0x10000001;

	public static final int USER_NOT_LOGGED = 0x10000002;

	public static final int NETWORK_FAILED = 0x10000003;

	/**
	 * Starts an activity in this app's own package by its fully qualified class name. If no such
	 * activity exists, startActivity throws ActivityNotFoundException.
	 */
	public void switchActivity(String activityName) {
		Intent it = new Intent();
		it.setClassName(getPackageName(), activityName);
		startActivity(it);
	}

	/**
	 * The intent has only ACTION_MAIN and a package, so any activity of that package that declares
	 * ACTION_MAIN can match. The first one the PackageManager returns is launched, and nothing
	 * happens when the list is empty.
	 */
	public void lauchApp(String packageName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setPackage(packageName);
		List<ResolveInfo> appList = getPackageManager()
				.queryIntentActivities(intent, 0);

		if (appList.size() > 0) {
			String className = appList.get(0).activityInfo.name;

			Intent it = new Intent();
			it.setClassName(packageName, className);
			startActivity(it);

			System.out.println("desktop activity finished, className is "
					+ className);
		}
	}

	public interface ViewKeyListener {
		boolean onKeyDown(int keyCode, KeyEvent event);
	}

	/**
	 * Pages in insertion order; entry i is assumed to be flipper child i.
	 */
	private List<SkyView> skyViews = null;

	private ViewFlipper flipper = null;

	protected IUserService userService = null;

	protected IActivitySwitchService activitySwitchService = null;

	/**
	 * Runs before onCreate, so the Controller messager and uploader and the 190 by 150 image size
	 * are set before any service binding starts.
	 */
	protected SwitchableActivity() {
		Controller.setMessager(new Messager());
		Controller.setFileUploader(new BiaoQiFileUploader(this, null));
		AsyncImageLoader.setImageViewRect(190, 150);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Declared final so that the TimerTask below can call it again on each tick.
		final AndroidUtils utils = new AndroidUtils(this);
		boolean existing = utils
				.isServiceRunning("com.obbetia.controlservice");
		if (!existing) {
			// on MST devices, poll until the control service is running
			if (SystemInfo.getSystemInfo("MID").startsWith("MST")) {
				// The Timer runs its task on its own background thread, so startBindService and
				// onFailed are called off the main thread from here.
				final Timer timer = new Timer();
				final long lastCheckTime = System.currentTimeMillis();
				final TimerTask task = new TimerTask() {
					@Override
					public void run() {
						if (utils
								.isServiceRunning("com.obbetia.controlservice")) {
							timer.cancel();
							SwitchableActivity.this.startBindService();
						}
						// Time is measured from when polling was set up, not from the first tick.
						if (System.currentTimeMillis() - lastCheckTime >= WAIT_TIMEOUT) {
							timer.cancel();
							SwitchableActivity.this.onFailed(SERVICE_NOT_EXIST);
						}
					}
				};

				// First check after 5 s, then one every 2 s.
				timer.schedule(task, 5000, 2000);
			} else {
				onFailed(SERVICE_NOT_EXIST);
			}
		} else {
			startBindService();
		}
	}

	/**
	 * Both bindings use this activity as the single ServiceConnection; onServiceConnected tells
	 * them apart by the binder's interface descriptor.
	 */
	private void startBindService() {
		// bind aidl services
		bindService(
				ServiceConnector.serviceIntent(this, IActivitySwitchService.class.getName()),
				this,
				Context.BIND_AUTO_CREATE);
		bindService(
				ServiceConnector.serviceIntent(this, IUserService.class.getName()),
				this,
				Context.BIND_AUTO_CREATE);

		// The receiver only gets broadcasts whose action is the IUserService class name.
		IntentFilter filter = new IntentFilter(IUserService.class.getName());
		registerReceiver(new UserServiceBroadcastReceiver(), filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			getApplicationContext().unbindService(this);
		} catch (Exception e) {
			// NOT attached
		}
	}

	public void setFlipper(ViewFlipper flipper) {
		this.flipper = flipper;
	}

	public ViewFlipper getFlipper() {
		return flipper;
	}

	/**
	 * viewIndex must also be a valid index into skyViews, or get throws IndexOutOfBoundsException
	 * after the flipper has already changed.
	 */
	public void switchToView(int viewIndex, Object... extrals) {
		if (flipper != null) {
			flipper.setDisplayedChild(viewIndex);
		}
		if (skyViews != null) {
			SkyView view = skyViews.get(viewIndex);
			view.initWithExtrals(extrals);
		}
	}

	/**
	 * Moves one child back in flipper order, wrapping from child 0 to the last child, and does not
	 * call initWithExtrals on the page it shows.
	 */
	public void switchToPreView() {
		if (flipper != null) {
			flipper.showPrevious();
		}
	}

	/**
	 * The list is created on first use; the view joins the flipper only if a flipper is already
	 * set.
	 */
	protected void addSkyView(SkyView skyView) {
		if (skyViews == null) {
			skyViews = new ArrayList<SkyView>();
		}
		skyViews.add(skyView);
		if (flipper != null) {
			flipper.addView(skyView.getMe());
		}
	}

	protected IUserService getUserService() {
		return userService;
	}

	/**
	 * Each sendMessage builds a Handler on the main looper and posts the result, so
	 * onCallbackMainThread runs on the main thread whichever thread produced the result.
	 */
	class Messager implements Controller.IMessager {

		@Override
		public void sendMessage(RemoteClient.CallResult result,
				final RemoteClient.IAsyncCallbackListener listener) {
			Handler handler = new Handler(SwitchableActivity.this
					.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					listener.onCallbackMainThread((RemoteClient.CallResult) msg.obj);
				};
			};

			// Message what 0; the result travels in msg.obj, which handleMessage casts back.
			Message msg = handler.obtainMessage(0, result);
			handler.sendMessage(msg);
		}

	}

	/**
	 * Called once for each bound service. If reading the descriptor fails, the binder is dropped
	 * and neither service field is set.
	 */
	@Override
	public void onServiceConnected(ComponentName componentName, IBinder binder) {
		String interfaceName;
		try {
			interfaceName = binder.getInterfaceDescriptor();
		} catch (RemoteException e) {
			return;
		}
		if (interfaceName.equals(IUserService.class.getName())) {
			userService = IUserService.Stub.asInterface(binder);
			try {
				// A logged-in member sets the session from ss_id and triggers onPrepared. With no
				// member, MST devices poll the service until WAIT_TIMEOUT and other devices fail
				// at once.
				Member member = userService.getMemberLogined();
				if (null != member) {
					RemoteClient.setSession(member.ss_id);
					onPrepared();
				} else {
					if (SystemInfo.getSystemInfo("MID").startsWith("MST")) {
						final Timer timer = new Timer();
						final long lastCheckTime = System.currentTimeMillis();
						final TimerTask task = new TimerTask() {
							@Override
							public void run() {
								try {
									Member member = SwitchableActivity.this.userService.getMemberLogined();
									if (null != member) {
										timer.cancel();
										RemoteClient.setSession(member.ss_id);
										SwitchableActivity.this.onPrepared();
									}
								} catch (RemoteException e) {
									SwitchableActivity.this.userService = null;
								}
								// On timeout, onFailed gets two calls, SERVICE_NOT_EXIST first and
								// USER_NOT_LOGGED second, and userService is cleared between them.
								if (System.currentTimeMillis() - lastCheckTime >= WAIT_TIMEOUT) {
									timer.cancel();
									SwitchableActivity.this.onFailed(SERVICE_NOT_EXIST);
									SwitchableActivity.this.userService = null;
									SwitchableActivity.this.onFailed(USER_NOT_LOGGED);
								}
							}
						};

						timer.schedule(task, 5000, 2000);
					} else {
						onFailed(SERVICE_NOT_EXIST);
						userService = null;
						onFailed(USER_NOT_LOGGED);
					}
				}
			} catch (RemoteException e) {
				userService = null;
			}
		} else if (interfaceName.equals(IActivitySwitchService.class.getName())) {
			activitySwitchService = IActivitySwitchService.Stub
					.asInterface(binder);
		}
	}

	/**
	 * Does nothing, so after a disconnect both service fields still hold the old proxies.
	 */
	@Override
	public void onServiceDisconnected(ComponentName componentName) {
	}

	/**
	 * onReceive runs on the main thread and dispatches on the cmd extra: loggedin, loggedout or
	 * newmessage. Any other value, or a missing one, is ignored.
	 */
	class UserServiceBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String value = intent.getStringExtra("cmd");
			if (value != null) {
				if (value.equals("loggedin")) {
					onPrepared();
				}
				if (value.equals("loggedout")) {
					onFailed(USER_NOT_LOGGED);
				}
				if (value.equals("newmessage")) {
					// A count of 0, or no count extra, falls back to SnsUser.detect_new_news for
					// the logged-in member's u_id. If there is no service or member, or a remote
					// error occurs, the count stays 0. For example, a count extra of 3 goes
					// straight to onNewMessage(3).
					int count = intent.getIntExtra("count", 0);
					if (count == 0) {
						SnsUser user = new SnsUser();
						try {
							Member member = userService != null ? userService.getMemberLogined() : null;
							if (member != null)
								count = user.detect_new_news(member.u_id);
						} catch (RemoteException e) {
						}
					}
					onNewMessage(count);
				}
			}
		}

	}

	/**
	 * May be called from the main thread or from a Timer thread, depending on the path that
	 * reached it.
	 */
	protected abstract void onPrepared();

	protected abstract void onFailed(int errorCode);

	protected abstract void onNewMessage(int count);

}
