package srt.skyworthcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.obbetia.SRTPhoneService.SRTPhoneService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import obbetia.webservice.PWEncryptor;
import standin.LocalServer;
import standin.tv.SrtdeTv;

/**
 * The host's part, for the start and the tests: the stand-in cloud server (HTTP reaches it as the
 * JVM's proxy) and TV (the SRTDE group set to this machine), and what Android does for the
 * manifest's service: SRTPhoneService created and its binder handed to each bind of its actions.
 */
public class StandIns {
	/**
	 * Each action gets the binder that onBind returns for it. The tests cast the binder of
	 * ACTIONS[0] to ServiceProviderStubImpl.
	 */
	public static final String[] ACTIONS = { "com.obbetia.SRTPhoneService.IServiceProviderStub",
			"com.obbetia.SRTPhoneService.IInputServiceStub", "com.obbetia.SRTPhoneService.IPlayServiceStub",
			"com.obbetia.SRTPhoneService.IUserService" };
	public static final String TV = "Living room TV";
	public static LocalServer cloud;
	public static SrtdeTv tv;

	/** One family with member tom/secret, and three apps of category 4 (the phone's page) with icons and APKs of version 2. */
	private static String data() {
		return "INSERT INTO families(f_nickname, f_mac_guid) VALUES('Home', '00:11:22:33:44:55');"
				+ "INSERT INTO users(f_id, u_name, u_password, u_nickname) VALUES(1, 'tom', '" + PWEncryptor.encrypt("secret") + "', 'Tom');"
				+ "INSERT INTO apps(ap_name, ap_package, ap_icon, category, ap_mainactclass, ap_introduction) VALUES"
				+ "('Chess', 'demo.chess', 'http://obbetia.com/icons/chess.png', '4', 'demo.chess.Main', 'Chess on the TV'),"
				+ "('Photos', 'demo.photos', 'http://obbetia.com/icons/photos.png', '4', 'demo.photos.Main', 'Photos on the TV'),"
				+ "('Music', 'demo.music', 'http://obbetia.com/icons/music.png', '4', 'demo.music.Main', 'Music on the TV');"
				+ "INSERT INTO versions(ap_id, vs_code, vs_name, vs_res, vs_note) VALUES"
				+ "(1, 2, '2.0', 'http://obbetia.com/apk/chess.apk', 'Faster moves'),"
				+ "(2, 2, '2.0', 'http://obbetia.com/apk/photos.apk', 'Slide shows'),"
				+ "(3, 2, '2.0', 'http://obbetia.com/apk/music.apk', 'Play lists');";
	}

	/** Starts the cloud stand-in with the data and the TV named tvName (none for null). */
	public static void start(String tvName) throws Exception {
		// A new temp folder on every start, because Files.copy throws when the target file already
		// exists.
		File files = Files.createTempDirectory("cloud").toFile();
		for (String app : new String[] { "chess", "photos", "music" }) {
			// Version code 2, the same as vs_code in data(), so the APK a download brings matches
			// the listed version.
			apk(new File(files, "apk/" + app + ".apk"), "demo." + app, 2);
			new File(files, "icons").mkdirs();
			// This relative path only resolves when the JVM runs from the project root.
			Files.copy(Paths.get("src/main/res/drawable/icon.png"), new File(files, "icons/" + app + ".png").toPath());
		}
		cloud = new LocalServer(files);
		cloud.server.execute(data());
		System.setProperty("srtde.group", "127.0.0.1");
		if (tvName != null) {
			tv = new SrtdeTv(tvName, null, files.getPath());
			tv.start();
		}
	}

	/**
	 * Only valid after start(): cloud is null before it runs.
	 */
	public static void stop() {
		if (tv != null)
			tv.stop();
		tv = null;
		cloud.stop();
	}

	/** Creates the service and hands its binders out as Android does for the manifest's service. */
	public static SRTPhoneService service() {
		Application app = RuntimeEnvironment.getApplication();
		// The service is created once here, and the same instance answers every action below.
		SRTPhoneService service = Robolectric.setupService(SRTPhoneService.class);
		for (String action : ACTIONS) {
			// The package is set because the shadow hands out a binder only for an intent equal to
			// the one bound.
			Intent intent = new Intent(action).setPackage(app.getPackageName());
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, SRTPhoneService.class), service.onBind(intent));
		}
		return service;
	}

	/** An APK with only a manifest (package, version), built with aapt as a download brings one. */
	public static File apk(File apk, String pkg, int versionCode) throws Exception {
		// Needs aapt on the PATH and the framework resources at the path given below. A nonzero
		// exit throws, so start() fails.
		File dir = Files.createTempDirectory("apk").toFile();
		Files.writeString(new File(dir, "AndroidManifest.xml").toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ pkg + "\" android:versionCode=\"" + versionCode + "\"><application android:label=\"" + pkg + "\"/></manifest>");
		apk.getParentFile().mkdirs();
		if (new ProcessBuilder("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml", "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor() != 0)
			throw new IllegalStateException("aapt failed");
		return apk;
	}

	/** Runs the main looper until the condition holds or ms pass. */
	public static boolean idleUntil(BooleanSupplier condition, long ms) throws InterruptedException {
		// Checks every 20 ms, each time after running the looper, so even a condition that already
		// holds gets one idle first. With ms of 0 or less it returns false without idling, and on
		// a timeout it returns false instead of throwing.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
		}
		return false;
	}
}
