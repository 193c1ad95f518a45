package obbetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import srt.skyworthcenter.StandIns;

/** The application manager against the cloud stand-in: download, launch, storage space. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerTest {
	final List<String> heard = new CopyOnWriteArrayList<String>();
	final ApplicationManager.AppInstallListener listener = new ApplicationManager.AppInstallListener() {
		public void OnDownloadFinished(int id, String path) {
			heard.add(id + " finished " + path);
		}

		public void OnDownloadProcess(int id, float speed) {
		}

		public void OnDownloaded(int id, float downloaded, float total) {
		}

		public void OnInstallFinished(int id, String packageName) {
			heard.add(id + " installed " + packageName);
		}

		public void OnFailed(int id, int error) {
			// error is an ordinal of AppError.
			heard.add(id + " failed " + ApplicationManager.AppError.values()[error]);
		}
	};

	@BeforeClass
	public static void up() throws Exception {
		// Started once for the whole class and stopped after the last test.
		StandIns.start(null);
	}

	@AfterClass
	public static void down() {
		StandIns.stop();
	}

	@Test
	public void downloadsIntoTheAppsFolderAndThenTheAppNeedsInstalling() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApplicationManager manager = new ApplicationManager(app);
		manager.setInstallListener(listener);
		// The download path ends in "/", so file names are appended directly.
		assertEquals(app.getFilesDir().getAbsolutePath() + "/", manager.getDownloadPath());
		assertEquals(ApplicationManager.AppStatus.APP_NOTINSTALLED, manager.getAppStatus("demo.photos"));
		// The download runs in the background and is reported on the listener; the file lands as
		// photos.apk and the app then needs installing.
		manager.downloadApp("demo.photos", 7);
		String apk = manager.getDownloadPath() + "photos.apk";
		assertTrue(StandIns.idleUntil(() -> heard.contains("7 finished " + apk), 10000));
		assertTrue(new File(apk).length() > 0);
		assertEquals(ApplicationManager.AppStatus.APP_NEEDINSTALL, manager.getAppStatus("demo.photos"));
		// An unknown package is reported as APP_NOTFOUND before downloadApp returns, as no wait
		// precedes the check.
		manager.downloadApp("no.such.app", 8);
		assertTrue(heard.contains("8 failed APP_NOTFOUND"));
	}

	@Test
	public void launchesAnInstalledAppAndReportsAMissingOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		ApplicationManager manager = new ApplicationManager(activity);
		manager.setInstallListener(listener);
		// A package not installed is reported with id -1 and APP_NOTINSTALLED.
		manager.lauchApp("srt.skyworthcenter");
		assertEquals("srt.skyworthcenter.ObbetiaCenterActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		manager.lauchApp("no.such.app");
		assertTrue(heard.contains("-1 failed APP_NOTINSTALLED"));
	}

	@Test
	public void theInstallerScreenIsShownAndTheAddedPackageReported() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ApplicationManager manager = new ApplicationManager(activity);
		manager.setInstallListener(listener);
		// Installing opens the installer screen with ACTION_VIEW; only the PACKAGE_ADDED broadcast
		// reports the install, with id 0 and the package from the data URI.
		manager.installAppFromPath(manager.getDownloadPath() + "photos.apk");
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:demo.photos")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("0 installed demo.photos"), heard);
	}

	@Test
	public void storageSpaceIsCheckedForThePlaceOfInstall() {
		ApplicationManager manager = new ApplicationManager(RuntimeEnvironment.getApplication());
		// With 1000 available blocks a first argument of 100 is too much for every second argument
		// tried, each with its own code; with 10000 it fits and gives 0. A first argument that
		// isn't a number gives 255, and "0" gives 1.
		ShadowStatFs.registerStats("/data/app", 100000, 1000, 1000);
		assertEquals(1, manager.checkAvailableSpace("0", "0"));
		assertEquals(4, manager.checkAvailableSpace("100", "1"));
		assertEquals(2, manager.checkAvailableSpace("100", "0"));
		assertEquals(16, manager.checkAvailableSpace("100", "2"));
		assertEquals(255, manager.checkAvailableSpace("many", "0"));
		ShadowStatFs.registerStats("/data/app", 100000, 10000, 10000);
		assertEquals(0, manager.checkAvailableSpace("100", "1"));
		assertEquals(0, manager.checkAvailableSpace("100", "0"));
	}
}
