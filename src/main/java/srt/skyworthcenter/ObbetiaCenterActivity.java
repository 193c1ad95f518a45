/*
 * Shows a grid of apps, logs the user in through a bound user service, and lets the user pick and
 * connect to a TV found on the local network. onCreate binds four services from this package,
 * starts a worker thread that asks the controller for the first page of content and checks whether
 * this app needs an update or install, and inflates the login view. Worker threads and remote
 * callbacks return to the UI thread through runOnUiThread or deviceHandler, whose codes 1 to 5
 * mean TVs found, no TVs, login succeeded, login failed and grid ready. The fields tvNames, tvName
 * and preConnectTvName carry the TV choice between the list dialog, the connect thread and the
 * service listener. Login fields are filled either by loginResult or by the update broadcast, and
 * are then saved, rebroadcast and passed to launched apps.
 */
package srt.skyworthcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obbetia.SRTPhoneService.IInputServiceStub;
import com.obbetia.SRTPhoneService.IPlayServiceStub;
import com.obbetia.SRTPhoneService.IServiceListenerStub;
import com.obbetia.SRTPhoneService.IServiceProviderStub;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import obbetia.android.ApplicationManager;
import obbetia.android.aidl.IUserService;
import obbetia.ui.Controller;
import obbetia.ui.ListUIData;
import obbetia.ui.UIData;
import obbetia.ui.destop.ItemDestopUIData;
import obbetia.ui.skyworthcenter.ObbetiaCenterController;
import obbetia.ui.sns.ItemSNSUIData;
import obbetia.webservice.Family;
import obbetia.webservice.appstore.App;

import srt.skyworthcenter.adapter.GridViewAdapter;
import srt.skyworthcenter.widget.Utils;

/**
 * Serves as the click listener for its own buttons and the app grid, as the controller's
 * visualizer and as the app manager's install listener; many of the visualizer callbacks have
 * empty bodies.
 */
public class ObbetiaCenterActivity extends Activity implements
		View.OnClickListener, ObbetiaCenterController.IObbetiaCenterVisualizer,
		ApplicationManager.AppInstallListener, AdapterView.OnItemClickListener {

	/**
	 * u_icon, u_id and f_id are filled by loginResult or by the update broadcast, and lauchApp
	 * forwards them as extras.
	 */
	private String u_icon;
	private int u_id;
	private int f_id;
	/**
	 * Path reported by OnDownloadFinished, kept in a field because the install dialog's OK
	 * listener reads it later.
	 */
	private String downFile;
	private PopupWindow popupWindow;
	/**
	 * True when the login was started from the login dialog, so that handler case 3 dismisses that
	 * dialog; auto_login sets it false because no dialog was shown.
	 */
	protected boolean showUserDialog;
	private UserUpdateReceiver user_receiver;
	/**
	 * This action is received, USER_UPDATE_BROAD_1 is the one sent, and USER_UPDATE_PERMISSION is
	 * required on both the receiving and the sending side.
	 */
	private static final String USER_UPDATE_BROAD = "srt.cloudplatformofcenter.ui.user";
	private static final String USER_UPDATE_BROAD_1 = "srt.cloudplatformofcenter.ui.user1";
	private static final String USER_UPDATE_PERMISSION = "srt.skyworthcenter.permission.USER_UPDATE";
	/**
	 * Rebuilt by initDeviceAdapter each time the TV list opens, always over the shared tvNames
	 * list.
	 */
	public ArrayAdapter<String> deviceLst_adapter;
	private Button btn_noConnect;
	private Button btn_noLogin;
	private View deviceLst_view;
	private View userLogin_view;
	/**
	 * Replaced by every showProgressDialog call, so dismissProgressDialog acts only on the most
	 * recently shown spinner.
	 */
	private ProgressDialog progressDialog;
	private ListView lstView;
	/**
	 * Screen size in pixels, which startUpdateProgram compares against fixed sizes to pick the
	 * page argument.
	 */
	private int screenWidth;
	private int screenHeight;
	private EditText et_username;
	private EditText et_password;
	private String userName;
	private String password;
	private Button btn_login;
	private Button btn_cancle;
	private ConnectivityManager connectivityManager;
	protected String sessionID;
	private CheckBox cb_autoLogin;
	private boolean is_auto_login;
	private String macID;
	/**
	 * Horizontal download bar, created when the user confirms a download and updated by
	 * OnDownloaded.
	 */
	private ProgressDialog pBar;
	private ApplicationManager appManager;
	private GridView gridView;
	private List<ApplicationManager.PInfo> installedApp;
	private String apName;
	private IInputServiceStub serviceInput = null;
	private IPlayServiceStub servicePlay = null;
	private IServiceProviderStub sp;
	private IUserService serviceUser = null;
	/**
	 * Makes the first device search run only on the first provider connection, not on every
	 * rebind.
	 */
	private boolean isFirst = true;
	/**
	 * Set just before disconnecting to switch TVs; onDisconnected reads it to chain a connect to
	 * preConnectTvName.
	 */
	private boolean isDisconnecting = false;
	/**
	 * Index 0 always holds the refresh entry and real TV names follow, so a size greater than 1
	 * means at least one TV was found.
	 */
	ArrayList<String> tvNames = new ArrayList<String>();
	/**
	 * Name of the connected TV: null means none, and onInterrupted sets it to "" while
	 * reconnecting so it still counts as connected.
	 */
	private String tvName;
	/**
	 * TV chosen in the list, used by connectToTv and by the reconnect loop in onInterrupted.
	 */
	private String preConnectTvName;
	/**
	 * Starts as an empty list and is replaced when the controller delivers content; onItemClick
	 * indexes into it by grid position.
	 */
	private ListUIData<ItemDestopUIData> currentPageData = null;
	/**
	 * "local" until content arrives, then "database"; passed to GridViewAdapter.
	 */
	private String type;
	private GridViewAdapter gvAdapter = null;
	private ObbetiaCenterController controller;
	/**
	 * Mirrors the auto-login check box, starts true, and is what handler case 3 saves as the
	 * auto_login preference.
	 */
	private boolean auto_check = true;
	private static final int DEVICE_SELECT_DIALOG = 0;
	private static final int USER_LOGIN_DIALOG = 1;
	/**
	 * While true and auto login is off, auto_login returns early instead of reaching its finish
	 * branch.
	 */
	private boolean is_first_login = true;
	/**
	 * Starts as this app's own package so the startup update check targets it; a grid click
	 * overwrites it, and the download and install dialogs read it.
	 */
	private String curAppPackage = "srt.skyworthcenter";
	/**
	 * The two packages below are offered for removal at startup when found installed.
	 */
	private String old_remote_control_package = "com.raltenex.sw.remoteControl.screens.act";
	private String old_file_fly_package = "com.raltenex.sw.filefly";
	private String u_nickname;
	public static final String PREFERENCE_NAME = "User";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The spinner shown below stays until handler case 5 sets the grid adapter or another
		// dismiss call runs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		showProgressDialog(R.string.search_app);
		// get phone screen size
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		apName = this.getResources().getString(R.string.app_name);
		// Each bind completes later on the main thread; the user connection then runs auto_login
		// and the provider connection may start a TV search.
		bindService("com.obbetia.SRTPhoneService.IServiceProviderStub", serviceProviderConnection);
		bindService("com.obbetia.SRTPhoneService.IInputServiceStub", remoteCtrServiceConnection);
		bindService("com.obbetia.SRTPhoneService.IPlayServiceStub", servicePlayConnection);
		bindService("com.obbetia.SRTPhoneService.IUserService", serviceUserConnection);
		
		// The controller must exist before startUpdateProgram, whose thread calls getContentOfPage
		// on it.
		controller = new ObbetiaCenterController(this);
		controller.init();

		// Views must be looked up before the worker thread or handler touch the grid and buttons.
		findViews();

		startUpdateProgram();

		// Inflates the login view now because onCreateDialog places it into the dialog the first
		// time it is shown.
		initUserLogin();

		// Seeds the refresh entry at index 0, which the list dialog and every size check rely on.
		tvNames.add(this.getResources()
				.getString(R.string.refresh_tv_list));

		// Registered here and unregistered in onDestroy.
		register_user_broadcast();

		Boolean isExistRemoteControl = checkApkExist(this,
				old_remote_control_package);
		Boolean isExistFileFly = checkApkExist(this, old_file_fly_package);

		// When both are installed, only the remote control is removed first, with request code 0,
		// and onActivityResult then asks to remove the other package.
		if (isExistRemoteControl && isExistFileFly) {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.info))
					.setMessage(
							getResources().getString(
									R.string.uninstall_remote_filefly))
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// the file fly package is removed afterwards in onActivityResult
									Uri packageURI = Uri
											.parse("package:"
													+ old_remote_control_package);
									Intent intent = new Intent(
											Intent.ACTION_DELETE);
									intent.setData(packageURI);
									startActivityForResult(intent, 0);
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
		} else if (isExistRemoteControl) {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.info))
					.setMessage(
							getResources().getString(R.string.uninstall_remote))
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Uri packageURI = Uri
											.parse("package:"
													+ old_remote_control_package);
									Intent intent = new Intent(
											Intent.ACTION_DELETE);
									intent.setData(packageURI);
									startActivity(intent);
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
		} else if (isExistFileFly) {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.info))
					.setMessage(
							getResources()
									.getString(R.string.uninstall_filefly))
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Uri packageURI = Uri
											.parse("package:"
													+ old_file_fly_package);
									Intent intent = new Intent(
											Intent.ACTION_DELETE);
									intent.setData(packageURI);
									startActivity(intent);
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
		}
	}

	/**
	 * Runs on a worker thread; the page content comes back later through onContentGeted. Exactly
	 * 600x800 or 768x1024 screens request page "3", so for example a 720x1280 screen requests "4".
	 * The same thread then creates appManager, fetches the version note for curAppPackage, and
	 * posts the update or install dialog to the UI thread, since dialogs must be built there.
	 */
	private void startUpdateProgram() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				currentPageData = new ListUIData<ItemDestopUIData>(null);
				type = "local";
				if ((screenWidth == 600 && screenHeight == 800)
						|| (screenWidth == 768 && screenHeight == 1024)) {
					controller.getContentOfPage("3", 12, 0);
				} else {
					controller.getContentOfPage("4", 12, 0);
				}

				// appManager is only set once this thread gets here, which is why onItemClick
				// checks it for null.
				appManager = new ApplicationManager(ObbetiaCenterActivity.this);
				appManager.setInstallListener(ObbetiaCenterActivity.this);
				App app = new App();
				// Fetched before the status check so the dialog text can show the version note.
				final String vsNote = app.get_app_info(curAppPackage).getStringData(0, "vs_note");
				ApplicationManager.AppStatus status = appManager.getCurrentAppStatus();
				if (status == ApplicationManager.AppStatus.APP_NEEDUPDATE) {
					ObbetiaCenterActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updateApp(apName, vsNote);

						}
					});
				} else if (status == ApplicationManager.AppStatus.APP_NEEDINSTALL) {
					ObbetiaCenterActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							installApp(apName, vsNote);

						}
					});
				}
			}
		}).start();
	}

	/**
	 * Any result for request code 0, whatever resultCode is, starts the second uninstall, so the
	 * file-fly removal prompt follows the remote-control one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			Uri packageURI = Uri.parse("package:" + old_file_fly_package);
			Intent intent = new Intent(Intent.ACTION_DELETE);
			intent.setData(packageURI);
			startActivity(intent);
		}
	}

	/**
	 * Back is consumed and opens an exit confirmation; OK kills the whole process, and every other
	 * key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.exit_software))
					.setMessage(
							getResources().getString(
									R.string.exit_query))
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {// exit operation
									android.os.Process.killProcess(android.os.Process.myPid());
									System.exit(0);
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only broadcasts from senders holding USER_UPDATE_PERMISSION are delivered, and only
	 * USER_UPDATE_BROAD, not the action this activity sends itself.
	 */
	private void register_user_broadcast() {
		user_receiver = new UserUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(USER_UPDATE_BROAD);
		this.registerReceiver(user_receiver, filter, USER_UPDATE_PERMISSION, null);
	}

	/**
	 * Runs each time the user service binds. With the saved flag off it returns early while
	 * is_first_login is true. With the flag on and a network present, it loads the saved
	 * credentials and runs loginResult on a worker thread; with no network it only shows a toast.
	 * With the flag off after the first login it shows a toast and finishes the activity.
	 */
	private void auto_login() {
		SharedPreferences userSP = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
		is_auto_login = userSP.getBoolean("auto_login", false);
		if (is_first_login && !is_auto_login) {
			return;
		}
		if (is_auto_login) {
			if (isNetworkConnected()) {
				userName = userSP.getString("username", "");
				password = userSP.getString("password", "");
				sessionID = userSP.getString("sessionID", "");
				new Thread(new Runnable() {
					@Override
					public void run() {
						showUserDialog = false;
						loginResult();
					}
				}).start();
			} else {
				Toast.makeText(ObbetiaCenterActivity.this,
						R.string.net_error, Toast.LENGTH_LONG).show();
			}
		} else {
			showToast(this.getResources().getString(R.string.autologin_failed));
			finish();
		}
	}

	/**
	 * Binds with BIND_AUTO_CREATE, so the service is started if it is not running.
	 */
	private void bindService(String bindAction, ServiceConnection connection) {
		bindService(bindAction, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Builds an intent from the action string and limits it to this app's package; a null
	 * connection returns false without binding.
	 */
	private boolean bindService(String bindAction,
			ServiceConnection connection, int flag) {
		if (connection != null) {
			Intent intent = new Intent(bindAction);
			intent.setPackage(getPackageName());
			return getApplicationContext().bindService(intent, connection, flag);
		} else {
			return false;
		}
	}

	/**
	 * Errors from unbinding, for example for a connection that never bound, are swallowed.
	 */
	private void unBindAidlService(ServiceConnection connection) {
		if (connection != null) {
			try {
				getApplicationContext().unbindService(connection);
			} catch (Throwable e) {
			}
		}
	}

	private void findViews() {
		btn_noLogin = (Button) findViewById(R.id.btn_noLogin);
		btn_noConnect = (Button) findViewById(R.id.btn_noConnect);
		btn_noLogin.setOnClickListener(ObbetiaCenterActivity.this);
		btn_noConnect.setOnClickListener(ObbetiaCenterActivity.this);
		gridView = (GridView) findViewById(R.id.grid);

	}

	/**
	 * The remote call runs off the UI thread; found TVs arrive later through
	 * ServiceConnectorListener.onNewSP, not through this call. It is only called from
	 * onServiceConnected after sp is set.
	 */
	private void asyncSearchDevice() {
		new Thread() {
			public void run() {
				try {
					sp.search(3000, false);

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Listener callbacks arrive on binder threads, so the button text is changed through
	 * runOnUiThread.
	 */
	private void setTvDeviceName(final String name) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				btn_noConnect.setText(name);
			}
		});
	}

	/**
	 * Order: drop the TV connection, unregister the receiver, unbind all four services, then kill
	 * the process.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		disconnect();
		unregisterReceiver(user_receiver);

		unBindAidlService(remoteCtrServiceConnection);
		unBindAidlService(servicePlayConnection);
		unBindAidlService(serviceProviderConnection);
		unBindAidlService(serviceUserConnection);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * A RemoteException only produces an error toast; a completed disconnect is reported
	 * separately through onDisconnected.
	 */
	private void disconnect() {
		try {
			if (sp != null) {
				sp.disconnect();
			}
		} catch (RemoteException e) {
			showToast(this.getResources().getString(R.string.error));
		}
	}

	/**
	 * Callable from any thread because the toast is posted to the UI thread.
	 */
	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ObbetiaCenterActivity.this, msg,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The login and cancel buttons belong to the inflated login view, and initUserLogin also
	 * points them at this listener. The connect button opens the TV list only when it holds at
	 * least one TV beyond the refresh entry, and otherwise shows the not-found popup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_noLogin:
			showUserLoginDialog();
			break;
		case R.id.btn_noConnect:
			if (tvNames.size() > 1) {
				showTvListDialog();
			}else{
				openPopupwin();
			}
			break;
		case R.id.btn_login:
			loginMember();
			break;
		case R.id.btn_cancle:
			ObbetiaCenterActivity.this.dismissDialog(USER_LOGIN_DIALOG);
			break;
		default:
			break;
		}
	}

	/**
	 * Any member already logged in is logged out first, then the trimmed user name and password
	 * must both pass Utils.isNotNull before a spinner is shown and loginResult runs on a worker
	 * thread. Without a network, or with an empty field, only a toast is shown.
	 */
	private void loginMember() {
		showUserDialog = true;
		if (isNetworkConnected()) {
			try {
				if (serviceUser != null) {
					if (serviceUser.getMemberLogined() != null) {
						serviceUser.logout();
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			userName = et_username.getText().toString().trim();
			password = et_password.getText().toString().trim();

			if (Utils.isNotNull(userName) && Utils.isNotNull(password)) {

				showProgressDialog(R.string.logging);
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (serviceUser != null) {
							loginResult();
						}
					}

				}).start();
			} else {
				Toast.makeText(
						ObbetiaCenterActivity.this,
						getResources().getString(
								R.string.username_or_password_error),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(ObbetiaCenterActivity.this,
					R.string.net_error, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs on a worker thread and reports back through deviceHandler. After loginMember it reads
	 * the logged-in member's session, ids and icon, then fetches the family record by f_id to get
	 * macID. A non-empty session id posts code 3 and no member posts code 4; an empty session id
	 * or a RemoteException posts nothing.
	 */
	protected void loginResult() {
		Message msg = new Message();
		try {
			serviceUser.loginMember(userName, password);
			if (serviceUser.getMemberLogined() != null) {
				sessionID = serviceUser.getMemberLogined().ss_id;
				u_id = serviceUser.getMemberLogined().u_id;
				f_id = serviceUser.getMemberLogined().f_id;
				u_icon = serviceUser.getMemberLogined().u_icon;

				Family f = new Family();
				macID = f.get_family_by_id(f_id).getStringData(0, "f_mac_guid");
				System.out.println("macID:" + macID);
				u_nickname = serviceUser.getMemberLogined().u_nickname;

				if (!sessionID.equals("")) {
					msg.what = 3;
					deviceHandler.sendMessage(msg);
				}
			} else {
				msg.what = 4;
				deviceHandler.sendMessage(msg);
				
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when an active network exists and its state is CONNECTED; no manager or no active
	 * network gives false.
	 */
	private boolean isNetworkConnected() {
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null) {
				return info.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return false;
	}

	/**
	 * showDialog reuses the dialog it built the first time, so the text fields are cleared on
	 * every opening.
	 */
	private void showUserLoginDialog() {
		showDialog(USER_LOGIN_DIALOG);
		et_username.setText("");
		et_password.setText("");
	}

	/**
	 * The adapter and list view must be ready before showDialog, because onCreateDialog uses
	 * deviceLst_view. Tapping row 0 resets the list to just the refresh entry and searches again;
	 * any other row connects to that TV and closes the dialog.
	 */
	private void showTvListDialog() {
		initDeviceAdapter();
		showDialog(DEVICE_SELECT_DIALOG);

		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					tvNames.clear();
					tvNames.add(getResources().getString(
							R.string.refresh_tv_list));
					deviceLst_adapter.notifyDataSetChanged();
					SearchDeviceAgain();
				} else {
					preConnectToTv((String) parent.getItemAtPosition(position));
					dismissDialog(DEVICE_SELECT_DIALOG);
				}
			};
		});
	}

	/**
	 * After the first search call it polls up to 300 / 75 = 4 times, sleeping 3000 ms each time,
	 * and stops early once a TV appears, so it waits at most 12 s. It then posts code 1 if any TV
	 * is listed and code 2 if none is.
	 */
	private void SearchDeviceAgain() {
		showProgressDialog(R.string.searching_lan);

		new Thread() {
			public void run() {
				try {
					sp.search(3000, false);
					int i = 300 / 75;
					while (i > 0) {
						if (searchWithSleep(3000)) {
							break;
						}
						i--;
					}

					Message msg = new Message();
					if (tvNames.size() > 1) {
						msg.what = 1;
					} else {
						msg.what = 2;
					}
					deviceHandler.sendMessage(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Sleeps for millis, then checks tvNames, which onNewSP fills in the meantime.
	 */
	private boolean searchWithSleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// the first entry is always the refresh item
		return tvNames.size() > 1 ? true : false;
	}

	/**
	 * When a TV is already connected, the new connect happens later from onDisconnected, triggered
	 * by the isDisconnecting flag set in disconnectToTv.
	 */
	private void preConnectToTv(String name) {
		preConnectTvName = name;
		if (tvName != null) {// 如果已经有连接的设备
			disconnectToTv();// 则先断开连接
		} else { // 如果没有连接的设备，则直接连接
			connectToTv();
		}
	}

	/**
	 * isDisconnecting is set before the disconnect call so that onDisconnected chains connectToTv;
	 * the spinner stays until that callback.
	 */
	private void disconnectToTv() {
		showProgressDialog(R.string.disconnecting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (tvName != null) {
					isDisconnecting = true;
					disconnect();
				}
			}
		}).start();
	}

	/**
	 * Waits up to 6000 ms in total for onConnected to set tvName. Time spent inside sp.connect is
	 * subtracted first, then the thread polls every 500 ms. For example, a connect that returns
	 * after 2000 ms leaves 4000 ms, which allows up to 8 polls. If nothing arrives, a failure
	 * toast is shown and the spinner closed.
	 */
	private void connectToTv() {
		showProgressDialog(R.string.connecting);
		new Thread(new Runnable() {
			int timeout = 6000;// total 6 seconds
			final int step = 500;

			@Override
			public void run() {
				try {
					long t0 = System.currentTimeMillis();
					if (sp != null && preConnectTvName != null) {
						sp.connect(preConnectTvName, timeout);
					}
					long t1 = System.currentTimeMillis();
					timeout = (int) (timeout - (t1 - t0));// time left after connect
					while (tvName == null && timeout > 0) {
						try {
							Thread.sleep(step);
						} catch (InterruptedException e) {
						}
						timeout -= step;
					}
					if (tvName == null) {
						showToast(ObbetiaCenterActivity.this.getResources()
								.getString(R.string.connect_failed));
						dismissProgressDialog();
					}
				}catch (RemoteException e) {
					e.printStackTrace();
					showToast(ObbetiaCenterActivity.this.getResources()
							.getString(R.string.error));
				}
			}
		}).start();
	}

	/**
	 * Receives connection events from the provider service on binder threads, so UI changes go
	 * through setTvDeviceName or runOnUiThread.
	 */
	class ServiceConnectorListener extends IServiceListenerStub.Stub {

		@Override
		public void onConnected(String connectedTv) throws RemoteException {
			// Null or empty names are ignored; setting tvName here ends the polling loop in
			// connectToTv.
			if (connectedTv != null && !connectedTv.equals("")) {
				setTvDeviceName(getResources()
						.getString(R.string.connect_to) + connectedTv);
				dismissProgressDialog();
				tvName = connectedTv;
			}
		}

		@Override
		public void onDisconnected() throws RemoteException {
			System.out.println("Device disconnected");
			setTvDeviceName(ObbetiaCenterActivity.this.getResources()
					.getString(R.string.no_connect));
			tvName = null;
			if (isDisconnecting) {
				dismissProgressDialog();
				isDisconnecting = false;
				connectToTv();
			}
		}

		@Override
		public void onNewSP(final String tv) throws RemoteException {
			// the list backs the TV list's adapter: changed on the UI thread only
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Duplicates are skipped, and the adapter is null until the TV list dialog has
					// been opened once.
					if (tv != null && !tvNames.contains(tv)) {
						tvNames.add(tv);
						if (deviceLst_adapter != null) {
							deviceLst_adapter.notifyDataSetChanged();
						}
					}
				}
			});
		}

		@Override
		public void onInterrupted() throws RemoteException {
			setTvDeviceName(ObbetiaCenterActivity.this.getResources()
					.getString(R.string.interrupted));
			sp.disconnect();
			
			new Thread(new Runnable() {
				@Override
			    public void run() {
					try {
						while (sp.getConnectedDevice() == null
								|| sp.getConnectedDevice().equals("")) {
							System.out.println("Try connect:"
									+ preConnectTvName);
							if (sp != null && preConnectTvName != null) {
								sp.connect(preConnectTvName, 2000);
							}
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {

							}

						}
						System.out.println("Try connection finished\n");
					} catch (RemoteException e) {

					}
				}
			}).start();
			// "" rather than null keeps the state counted as connected, so a later list choice
			// goes through disconnectToTv.
			tvName = "";
		}

		@Override
		public void onRecovered(String targetName) throws RemoteException {
			setTvDeviceName(getResources()
					.getString(R.string.connect_to) + targetName);
			// Restores tvName from the remembered choice, while the label shows the name reported
			// by the service.
			tvName = preConnectTvName;
		}

	};

	/*
	 * flag 2: 设备列表为空 1：发现一个或多个电视
	 */
	private Handler deviceHandler = new Handler() {
		// The handler is created on the main thread when the activity is constructed, so these
		// cases run on the UI thread; codes 3, 4 and 5 are login success, login failure and grid
		// adapter ready.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Re-attaches the adapter so the open list dialog shows the names gathered during the
			// search.
			case 1:
				progressDialog.dismiss();
				deviceLst_adapter.notifyDataSetChanged();
				lstView.setAdapter(deviceLst_adapter);
				break;
			case 2:
				dismissProgressDialog();
				openPopupwin();
				break;
			// Reached both from loginResult and from the update broadcast. It saves the
			// credentials, session and auto-login flag, rebroadcasts them under
			// USER_UPDATE_BROAD_1 with the same permission, and shows the nickname on the login
			// button.
			case 3:
				SharedPreferences userSP = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = userSP.edit();
				editor.putString("username", userName);
				editor.putString("password", password);
				editor.putString("sessionID", sessionID);
				if (auto_check) {
					editor.putBoolean("auto_login", auto_check);
				}else{
					editor.putBoolean("auto_login", auto_check);
				}
				editor.commit();

				Intent intentUser = new Intent(USER_UPDATE_BROAD_1);
				intentUser.putExtra("USERNAME", userName);
				intentUser.putExtra("PASSWORD", password);
				intentUser.putExtra("SESSIONID", sessionID);
				intentUser.putExtra("AUTOCHECK", auto_check);
				intentUser.putExtra("UNICKNAME", u_nickname);
				sendBroadcast(intentUser, USER_UPDATE_PERMISSION);

				System.out.println("userName:" + userName
						+ " auto_check:" + auto_check + " u_nickname:"
						+ u_nickname);
				if (showUserDialog) {
					ObbetiaCenterActivity.this.dismissDialog(USER_LOGIN_DIALOG);
				}
				dismissProgressDialog();
				btn_noLogin.setText(getResources().getString(R.string.welcome)
						+ u_nickname);
				break;
			case 4:
				showToast(getResources().getString(R.string.login_failed));
				dismissProgressDialog();
				break;
			case 5:
				// gvAdapter was built in drawCurrentPage; setting it here keeps the view change on
				// the UI thread.
				gridView.setAdapter(gvAdapter);
				dismissProgressDialog();
				break;
			}
		};
	};

	/**
	 * Creates a new spinner on each call and stores it in progressDialog, overwriting the earlier
	 * reference.
	 */
	private void showProgressDialog(final int id) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressDialog = new ProgressDialog(ObbetiaCenterActivity.this);
				progressDialog.setMessage(getResources().getString(id));
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
			}
		});
	}

	/**
	 * The null check runs on the calling thread; the posted runnable dismisses whichever dialog
	 * the field holds when it runs.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
				}
			});
		}
	}

	/**
	 * A new adapter wraps the same tvNames list each time. The list view is inflated only once
	 * because the dialog built by onCreateDialog keeps that view.
	 */
	private void initDeviceAdapter() {
		deviceLst_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, tvNames);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (deviceLst_view == null) {
			deviceLst_view = inflater
					.inflate(R.layout.device_item, null);
			lstView = (ListView) deviceLst_view
					.findViewById(R.id.deviceList);
		}
		lstView.setAdapter(deviceLst_adapter);
	}

	/**
	 * Inflated once; onCreateDialog later places this view in the login dialog. The check box
	 * keeps auto_check in step with its state.
	 */
	private void initUserLogin() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userLogin_view = inflater.inflate(
				R.layout.user_login, null);
		et_username = (EditText) userLogin_view
				.findViewById(R.id.et_username);
		et_password = (EditText) userLogin_view
				.findViewById(R.id.et_password);
		btn_login = (Button) userLogin_view.findViewById(R.id.btn_login);
		btn_cancle = (Button) userLogin_view.findViewById(R.id.btn_cancle);
		cb_autoLogin = (CheckBox) userLogin_view
				.findViewById(R.id.auto_login);
		btn_login.setOnClickListener(ObbetiaCenterActivity.this);
		btn_cancle.setOnClickListener(ObbetiaCenterActivity.this);
		cb_autoLogin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							auto_check = true;
						} else {
							auto_check = false;
						}
					}
				});
	}

    /**
     * Shows a full-screen, focusable popup centred over the remote_control view, together with a
     * no-device toast.
     */
    private void openPopupwin() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup menuView = (ViewGroup) inflater.inflate(
                R.layout.not_found_device, null, true);
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(
                (View) ObbetiaCenterActivity.this.findViewById(R.id.remote_control),
                Gravity.CENTER, 0, 0);
        popupWindow.update();
        showToast(getResources().getString(
                R.string.no_device));        
    }

	/**
	 * showDialog calls this once per id and then reuses the result, so deviceLst_view and
	 * userLogin_view must already exist.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DEVICE_SELECT_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(deviceLst_view);
			builder.setTitle(R.string.select_item);
			dialog = builder.create();
			break;
		case USER_LOGIN_DIALOG:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setView(userLogin_view);
			builder1.setTitle(R.string.user_login);
			dialog = builder1.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Registers this activity for grid clicks, builds the adapter from currentPageData and type,
	 * and leaves setAdapter to handler case 5.
	 */
	private void drawCurrentPage() {
		gridView.setOnItemClickListener(this);
		gvAdapter = new GridViewAdapter(ObbetiaCenterActivity.this,
				appManager, currentPageData, type);
		Message msg = new Message();
		msg.what = 5;
		deviceHandler.sendMessage(msg);
	}

	@Override
	public void onAddAndDeliverNews(int count) {

	}

	@Override
	public void onAddUserOrder(int count) {

	}

	@Override
	public void onCountBack(int count) {

	}

	@Override
	public void onContentGeted(ListUIData<ItemDestopUIData> appList) {
		// A null or empty list is ignored, leaving the grid without an adapter and type still
		// "local".
		if (appList != null && appList.size() > 0) {
			System.out.println("appList size:" + appList.size());
			type = "database";
			currentPageData = appList;
			drawCurrentPage();
		}
	}

	@Override
			protected void onResume() {
				super.onResume();
			}
	
	@Override
	public void onDeleteAllUserOrder(int count) {

	}

	@Override
	public void onDeleteUserOrder(int count) {

	}

	@Override
	public void onGetMembers(ListUIData<ItemSNSUIData> dataList) {

	}

	@Override
	public void onGetUnreadedUserOrder(ListUIData<ItemSNSUIData> dataList) {

	}

	@Override
	public void onInited(UIData data) {

	}

	@Override
	public void onUninited(Controller nextController, UIData data) {

	}

	@Override
	public void onFinished(String url) {

	}

	@Override
	public void onUpload(float complete) {

	}

	@Override
	public void onUpload(long finished, long total) {

	}

	@Override
	public void OnDownloadFinished(int id, String downloadedFile) {
		// The path is kept in a field for the OK listener, and the dialog is built on the UI
		// thread.
		downFile = downloadedFile;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Dialog dialog = new AlertDialog.Builder(
						ObbetiaCenterActivity.this)
						.setTitle(getResources().getString(R.string.software_install))
						.setMessage(
								getResources()
										.getString(R.string.software_downloaded))
						.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										appManager.installAppFromPath(downFile);
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create();
				dialog.show();
			}
		});
	}

	@Override
	public void OnDownloadProcess(int id, float percent) {

	}

	@Override
	public void OnDownloaded(int id, float downloaded, float total) {
		// The bar's maximum grows to total once downloading starts, progress follows the byte
		// count, and the bar closes when downloaded equals total. For example, 512 of 2048 gives
		// max 2048 and progress 512. pBar is created in the confirm click before the download
		// starts.
		if (downloaded > 0 && pBar.getMax() < total)
			pBar.setMax((int) total);
		pBar.setProgress((int) downloaded);
		if (downloaded == total)
			pBar.dismiss();
	}

	@Override
	public void onFriendCountBack(int count) {

	}

	@Override
	public void onFriendGeted(ListUIData<ItemSNSUIData> appList) {

	}

	@Override
	public void onAddAndDeliver(int count) {

	}

	@Override
	public void OnFailed(int id, int errorCode) {

	}

	@Override
	public void OnInstallFinished(int id, String packageName) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position indexes currentPageData directly, so the grid adapter must show the same list
		// in the same order.
		final ItemDestopUIData item = currentPageData.getItem(position);
		// Stored in the shared field because the update, install and download dialogs read
		// curAppPackage rather than a parameter.
		curAppPackage = item.ap_package;
		final String curAppMainActClass = item.ap_mainactclass;
		final String ap_name = item.ap_name;
		final String vs_note = item.vs_note;
		final String ap_introduction = item.ap_introduction;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The status lookup runs off the UI thread, and each resulting dialog is posted
				// back to it; nothing happens until appManager exists.
				if (appManager != null) {
					ApplicationManager.AppStatus status = appManager
							.getAppStatus(curAppPackage);

					// Ordinal comparison is the same as comparing the enum values; a status
					// matching none of the four branches does nothing.
					if (status.ordinal() == ApplicationManager.AppStatus.APP_INSTALLED.ordinal()) {
						lauchApp(curAppPackage, curAppMainActClass);

					} else if (status.ordinal() == ApplicationManager.AppStatus.APP_NEEDINSTALL
							.ordinal()) {
						ObbetiaCenterActivity.this
								.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										installApp(ap_name, vs_note);

									}
								});

					} else if (status.ordinal() == ApplicationManager.AppStatus.APP_NEEDUPDATE
							.ordinal()) {
						ObbetiaCenterActivity.this
								.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										updateApp(ap_name, vs_note);

									}
								});
					} else if (status.ordinal() == ApplicationManager.AppStatus.APP_NOTINSTALLED
							.ordinal()) {
						ObbetiaCenterActivity.this
								.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										startAppDownload(ap_name, ap_introduction);

									}
								});
					}
				}
			}
		}).start();

	}

	/**
	 * On OK it shows the horizontal bar before the download thread starts, so OnDownloaded always
	 * finds pBar. Exceptions from downloadApp are swallowed.
	 */
	private void updateApp(String apName, String vsNote) {
		Dialog dialogDownload = new AlertDialog.Builder(this)
				.setTitle(
						apName
								+ getResources().getString(
										R.string.update))
				.setMessage(
						getResources().getString(
								R.string.new_version_download)
								+ "\n"
								+ "\n"
								+ getResources().getString(
										R.string.update_content)
								+ vsNote)
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								pBar = new ProgressDialog(
										ObbetiaCenterActivity.this);
								pBar.setTitle(getResources().getString(
										R.string.downloading));
								pBar.setMessage(getResources().getString(
										R.string.wait));
								pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								pBar.setIndeterminate(false);
								pBar.show();

								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											appManager.downloadApp(
													curAppPackage,
													0);
										} catch (Exception e) {
										}
									}
								}).start();
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		dialogDownload.show();
	}

	/**
	 * On OK it installs curAppPackage; the title reuses the update string.
	 */
	private void installApp(String apName, String vsNote) {
		Dialog dialogInstallAgain = new AlertDialog.Builder(this)
				.setTitle(
						apName
								+ getResources().getString(
										R.string.update))
				.setMessage(
						getResources().getString(
								R.string.new_version_install)
								+ "\n"
								+ "\n"
								+ getResources().getString(
										R.string.update_content)
								+ vsNote)
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								appManager.installApp(curAppPackage);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dialogInstallAgain.show();
	}

	/**
	 * Offered for apps that are not installed; OK creates pBar and downloads curAppPackage on a
	 * worker thread, as updateApp does.
	 */
	private void startAppDownload(String apName, String apIntroduction) {
		new AlertDialog.Builder(this)
				.setTitle(apName + getResources().getString(R.string.uninstall))
				.setMessage(
						getResources().getString(R.string.comp_description)
								+ apIntroduction
								+ "\n"
								+ "\n"
								+ getResources().getString(
										R.string.is_install))
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								pBar = new ProgressDialog(
										ObbetiaCenterActivity.this);
								pBar.setTitle(getResources().getString(
										R.string.downloading));
								pBar.setMessage(getResources().getString(
										R.string.wait));
								pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								pBar.setIndeterminate(false);
								pBar.show();
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											appManager.downloadApp(
													curAppPackage,
													0);
										} catch (Exception e) {
										}
									}
								}).start();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Starts the app's main activity by explicit class name, passing the current login fields as
	 * extras. TVNAMES is added only when a TV was found, and the list still includes the refresh
	 * entry at index 0.
	 */
	public void lauchApp(final String packageName,
			final String curAppMainActClass) {

		Intent forwordIntent = new Intent();
		forwordIntent.setClassName(packageName, curAppMainActClass);

		forwordIntent.putExtra("MACID", macID);
		forwordIntent.putExtra("PASSWORD", password);
		forwordIntent.putExtra("SESSIONID", sessionID);
		forwordIntent.putExtra("UID", u_id);
		forwordIntent.putExtra("FID", f_id);
		forwordIntent.putExtra("UNICKNAME", u_nickname);
		forwordIntent.putExtra("USERNAME", userName);
		forwordIntent.putExtra("UICON", u_icon);
		forwordIntent.putExtra("AUTOCHECK", auto_check);
		forwordIntent.putExtra("FROM", "ObbetiaCenterActivity");
		if (tvNames.size() > 1) {
			forwordIntent.putStringArrayListExtra("TVNAMES", tvNames);
		}
		startActivity(forwordIntent);
	}

	/**
	 * If the service already has a connected TV, it shows it and registers no listener. Otherwise
	 * it registers a listener and starts the first search once. The listener is kept in a field so
	 * it can be unregistered on disconnect.
	 */
	private ServiceConnection serviceProviderConnection = new ServiceConnection() {
		private ServiceConnectorListener listener;

		public void onServiceConnected(ComponentName name, IBinder service) {
			sp = IServiceProviderStub.Stub.asInterface(service);
			String connectedTv = "";
			try {
				connectedTv = sp.getConnectedDevice();
			} catch (RemoteException e) {
			}

			if (connectedTv != null && !connectedTv.equals("")) {
				tvName = connectedTv;
				setTvDeviceName(getResources()
						.getString(R.string.connect_to) + tvName);
			} else {
				try {
					sp.registerListener(listener = new ServiceConnectorListener());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if (isFirst) {
					asyncSearchDevice();
					isFirst = false;
				}
			}
		}

		// Unregistering may get a null listener when none was registered; errors are ignored and
		// sp is cleared.
		public void onServiceDisconnected(ComponentName name) {
			try {
				sp.unregisterListener(listener);
			} catch (RemoteException e) {
			}
			sp = null;
		}
	};

	private ServiceConnection remoteCtrServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			serviceInput = IInputServiceStub.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			serviceInput = null;
		}
	};

	private ServiceConnection servicePlayConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			servicePlay = IPlayServiceStub.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			servicePlay = null;
		}
	};

	private ServiceConnection serviceUserConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// auto_login runs on each successful bind, which is how saved credentials log in at
			// startup.
			serviceUser = IUserService.Stub.asInterface(service);

			if (serviceUser != null) {
				auto_login();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			serviceUser = null;
		}
	};

	/**
	 * Null or empty names give false; GET_UNINSTALLED_PACKAGES also finds packages removed with
	 * their data kept.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns the first non-loopback IPv4 address over all interfaces in enumeration order, or the
	 * literal string "null" when there is none.
	 */
	public static String getLocalIPAddressIPV4fromIPV6() throws SocketException {
		String ip = "null";
		for (Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface intf = en.nextElement();
			for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
					.hasMoreElements();) {
				InetAddress inetAddress = enumIpAddr
						.nextElement();
				if (!inetAddress.isLoopbackAddress()
						&& (inetAddress instanceof Inet4Address)) {
					ip = inetAddress.getHostAddress().toString();
					return ip;
				}
			}
		}
		return ip;
	}

	/**
	 * Copies login fields from the broadcast extras, which fall back to null, 0 or false when
	 * missing, and reuses handler case 3 to save, rebroadcast and show them.
	 */
	class UserUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (USER_UPDATE_BROAD.equals(action)) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						userName = bundle.getString("USERNAME");
						password = bundle.getString("PASSWORD");
						sessionID = bundle.getString("SESSIONID");
						auto_check = bundle.getBoolean("AUTOCHECK");
						u_nickname = bundle.getString("UNICKNAME");
						u_id = bundle.getInt("UID");
						f_id = bundle.getInt("FID");

						Message msg = new Message();
						msg.what = 3;
						deviceHandler.sendMessage(msg);
					}
				}
			}
		}
	}

}
