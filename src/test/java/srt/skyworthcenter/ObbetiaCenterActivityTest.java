package srt.skyworthcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static srt.skyworthcenter.StandIns.idleUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.obbetia.SRTPhoneService.SRTPhoneService;
import com.obbetia.SRTPhoneService.ServiceProviderStubImpl;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher activity's jobs with the service bound, against the cloud stand-in, no TV. */
@RunWith(RobolectricTestRunner.class)
public class ObbetiaCenterActivityTest {
	Application app;
	SRTPhoneService service;

	@BeforeClass
	public static void up() throws Exception {
		// Started once for the class, so cloud rows a test adds stay for the others unless that
		// test removes them.
		StandIns.start(null);
	}

	@AfterClass
	public static void down() {
		StandIns.stop();
	}

	@Before
	public void bind() {
		app = RuntimeEnvironment.getApplication();
		service = StandIns.service();
	}

	ObbetiaCenterActivity start() throws Exception {
		ObbetiaCenterActivity a = Robolectric.buildActivity(ObbetiaCenterActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.grid);
		// The grid holds the cloud's three apps once the list has loaded. Up to 20 s is allowed.
		assertTrue(idleUntil(() -> grid.getChildCount() == 3, 20000));
		return a;
	}

	void install(String pkg, int version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// Registered with the package manager, so the activity sees the package and its
		// versionCode.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	static AlertDialog dialog(String title) throws Exception {
		// An older dialog can still be the latest, so the poll also checks that it is showing and
		// that its title matches.
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String text(Activity a, int id) {
		return ((Button) a.findViewById(id)).getText().toString();
	}

	static Intent started(Activity a) throws Exception {
		// A one-element array, because the lambda can only capture effectively final locals.
		// getNextStartedActivity() consumes the intent it returns.
		Intent[] next = new Intent[1];
		assertTrue(idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10000));
		return next[0];
	}

	@Test
	public void startShowsTheCloudsAppsWithTheirIconsAndEndsTheSearchingDialog() throws Exception {
		ObbetiaCenterActivity a = Robolectric.buildActivity(ObbetiaCenterActivity.class).setup().get();
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
		GridView grid = (GridView) a.findViewById(R.id.grid);
		// Icons load after the grid fills, so both the child count and the drawn icon are polled
		// together.
		assertTrue(idleUntil(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(2).findViewById(R.id.app_icon)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) grid.getChildAt(2).findViewById(R.id.app_icon)).getDrawable()).getBitmap().getPixel(24, 24) == 0xff1e6edc, 20000));
		// The searching dialog is shown first and closed once the apps are in.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
	}

	@Test
	public void loginWelcomesTheMemberSavesThePreferencesAndAWrongPasswordFails() throws Exception {
		ObbetiaCenterActivity a = start();
		a.findViewById(R.id.btn_noLogin).performClick();
		AlertDialog d = dialog("Member login");
		EditText user = (EditText) d.findViewById(R.id.et_username), password = (EditText) d.findViewById(R.id.et_password);
		// Empty fields give a toast and no login.
		d.findViewById(R.id.btn_login).performClick();
		assertEquals("Enter a user name and a password", ShadowToast.getTextOfLatestToast());
		user.setText("tom");
		password.setText("secret");
		d.findViewById(R.id.btn_login).performClick();
		assertTrue(idleUntil(() -> text(a, R.id.btn_noLogin).equals("Welcome, Tom"), 10000));
		SharedPreferences prefs = app.getSharedPreferences("User", 0);
		// A successful login keeps the password as typed and turns auto_login on.
		assertEquals("secret", prefs.getString("password", ""));
		assertTrue(prefs.getBoolean("auto_login", false));

		// The same login dialog shows again, so its fields are filled anew.
		a.findViewById(R.id.btn_noLogin).performClick();
		user.setText("tom");
		password.setText("wrong");
		d.findViewById(R.id.btn_login).performClick();
		assertTrue(idleUntil(() -> "Login failed: wrong user name or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A failed login leaves the stored password unchanged.
		assertEquals("secret", prefs.getString("password", ""));
	}

	@Test
	public void autoLoginOnTheNextStart() throws Exception {
		// commit() writes synchronously, so the activity reads these preferences on start.
		app.getSharedPreferences("User", 0).edit().putBoolean("auto_login", true).putString("username", "tom")
				.putString("password", "secret").commit();
		ObbetiaCenterActivity a = start();
		assertTrue(idleUntil(() -> text(a, R.id.btn_noLogin).equals("Welcome, Tom"), 10000));
	}

	@Test
	public void theTvButtonWithNoTvFoundShowsThePopupAndSaysSo() throws Exception {
		ObbetiaCenterActivity a = start();
		a.findViewById(R.id.btn_noConnect).performClick();
		// The popup shows at once. The "No TV found" toast comes only after the search ends.
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		assertTrue(idleUntil(() -> "No TV found".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void tappingAnInstalledAppLaunchesItWithTheSession() throws Exception {
		install("demo.chess", 2);
		ObbetiaCenterActivity a = start();
		GridView grid = (GridView) a.findViewById(R.id.grid);
		// Child 0 is demo.chess, installed at version 2, so it launches instead of downloading.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent launch = started(a);
		assertEquals("demo.chess.Main", launch.getComponent().getClassName());
		assertEquals("ObbetiaCenterActivity", launch.getStringExtra("FROM"));
		assertTrue(launch.hasExtra("SESSIONID"));
	}

	@Test
	public void tappingAMissingAppDownloadsItWithProgressThenOffersToInstallIt() throws Exception {
		ObbetiaCenterActivity a = start();
		GridView grid = (GridView) a.findViewById(R.id.grid);
		// Child 1 is not installed, so two dialogs confirm before the download.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		dialog("Photos (not installed)").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog("Install").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
				.filter(shown -> "Downloading".equals(String.valueOf(shadowOf(shown).getTitle()))).findFirst().get();
		// The progress dialog reaches its maximum and closes before the install intent is sent.
		assertTrue(progress.getMax() > 0 && progress.getProgress() == progress.getMax() && !progress.isShowing());
		Intent install = started(a);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).getName().equals("photos.apk"));
	}

	@Test
	public void tappingAnOlderAppOffersTheUpdateAndADownloadedNewerOneTheInstall() throws Exception {
		// Version 1 is older than the cloud's, which leads to the update dialog.
		install("demo.music", 1);
		ObbetiaCenterActivity a = start();
		GridView grid = (GridView) a.findViewById(R.id.grid);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		dialog("Music update").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog("Install").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Intent.ACTION_VIEW, started(a).getAction());

		// Once the newer APK is downloaded, a second tap offers to install that file without
		// downloading again.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		AlertDialog d = dialog("Music update");
		assertTrue(shadowOf(d).getMessage().toString().startsWith("A newer version is downloaded. Install it?"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(started(a).getData().getPath().endsWith("/music.apk"));
	}

	@Test
	public void startOffersTheUpdateOfThisAppWhenTheCloudHasANewerOne() throws Exception {
		// A newer version of this app's own package. The rows are deleted in finally, because the
		// cloud outlives this test.
		StandIns.cloud.server.execute("INSERT INTO apps(ap_id, ap_name, ap_package, ap_icon) VALUES(9, 'Skyworth Center', 'srt.skyworthcenter', '');"
				+ "INSERT INTO versions(ap_id, vs_code, vs_name, vs_res, vs_note) VALUES(9, 2, '2.0', 'http://obbetia.com/apk/center.apk', 'New look');");
		try {
			Robolectric.buildActivity(ObbetiaCenterActivity.class).setup();
			assertTrue(shadowOf(dialog("Skyworth Center update")).getMessage().toString().endsWith("What's new: New look"));
		} finally {
			StandIns.cloud.server.execute("DELETE FROM versions WHERE ap_id = 9; DELETE FROM apps WHERE ap_id = 9;");
		}
	}

	@Test
	public void startOffersToUninstallTheOldRemoteControlAndThenFileFly() throws Exception {
		// Both old packages are present. The second uninstall is asked only after the first
		// returns a result.
		install("com.raltenex.sw.remoteControl.screens.act", 1);
		install("com.raltenex.sw.filefly", 1);
		ObbetiaCenterActivity a = Robolectric.buildActivity(ObbetiaCenterActivity.class).setup().get();
		AlertDialog d = dialog("Note");
		assertTrue(shadowOf(d).getMessage().toString().startsWith("The old Remote Control and File Fly apps"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent remove = started(a);
		assertEquals("package:com.raltenex.sw.remoteControl.screens.act", remove.getDataString());
		// The first uninstall's result is what starts the second.
		shadowOf(a).receiveResult(remove, Activity.RESULT_OK, null);
		assertEquals("package:com.raltenex.sw.filefly", started(a).getDataString());
	}

	@Test
	public void theUserUpdateBroadcastWelcomesTheMemberAndIsPassedOn() throws Exception {
		ObbetiaCenterActivity a = start();
		// The activity stores the user and sends the intent on under the action with "1" appended.
		app.sendBroadcast(new Intent("srt.cloudplatformofcenter.ui.user").putExtra("USERNAME", "ann").putExtra("UNICKNAME", "Ann")
				.putExtra("AUTOCHECK", false));
		assertTrue(idleUntil(() -> text(a, R.id.btn_noLogin).equals("Welcome, Ann"), 5000));
		assertEquals("ann", app.getSharedPreferences("User", 0).getString("username", ""));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "srt.cloudplatformofcenter.ui.user1".equals(i.getAction())
				&& "Ann".equals(i.getStringExtra("UNICKNAME"))));
	}

	@Test
	public void theBackKeyAsksBeforeExiting() throws Exception {
		ObbetiaCenterActivity a = start();
		// A full press, down then up. It asks first and does not finish the activity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("Exit Skyworth Center?", shadowOf(dialog("Exit")).getMessage());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aLostServiceNoLongerReachesTheActivity() throws Exception {
		ObbetiaCenterActivity a = start();
		// After the disconnect, a TV the service announces must not reach the activity's tvNames.
		shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
		((ServiceProviderStubImpl) service.onBind(new Intent(StandIns.ACTIONS[0]))).onNewSP("Kitchen TV");
		assertFalse(a.tvNames.contains("Kitchen TV"));
	}
}
