package srt.skyworthcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not a test; the README names the command): the host's part only. It starts the
 * stand-ins, hands out the service's binders, launches the manifest's launcher activity, lets the
 * main looper run, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ObbetiaCenterStart {

	@Test
	public void start() throws Exception {
		StandIns.start(StandIns.TV);
		try {
			StandIns.service();
			Application app = RuntimeEnvironment.getApplication();
			// This is null when the manifest declares no launcher activity, and the next line then
			// throws.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class), launch).setup().get();
			GridView grid = (GridView) activity.findViewById(R.id.grid);
			// This waits up to 20 s for the grid to fill. The result is ignored, so an empty grid
			// only prints no grid items.
			StandIns.idleUntil(() -> grid.getChildCount() > 0, 20000);
			// The condition is never true, so this always runs the looper for the full time, e.g.
			// -Dstart.seconds=3 gives 3000 ms (default 8 s), so that late icon downloads reach the
			// screen.
			StandIns.idleUntil(() -> false, Long.getLong("start.seconds", 8) * 1000);
			System.out.println("== screen of " + activity.getTitle());
			for (int id : new int[] { R.id.btn_noLogin, R.id.btn_noConnect })
				System.out.println("button: " + ((Button) activity.findViewById(id)).getText());
			// One pixel at (24, 24) tells a cloud icon from the default icon. A cloud icon with
			// that same pixel prints as the default, and both bitmaps must be at least 25 by 25.
			int defaultIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_icon).getPixel(24, 24);
			for (int i = 0; i < grid.getChildCount(); i++) {
				View cell = grid.getChildAt(i);
				ImageView icon = (ImageView) cell.findViewById(R.id.app_icon);
				BitmapDrawable drawn = (BitmapDrawable) icon.getDrawable();
				System.out.println("grid item: " + ((TextView) cell.findViewById(R.id.app_name)).getText() + (drawn == null ? " (no icon)"
						: drawn.getBitmap().getPixel(24, 24) != defaultIcon ? " (icon from the cloud)" : " (default icon)"));
			}
			// This list keeps dialogs shown earlier and since dismissed, so only those still
			// showing are printed.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing())
					System.out.println("dialog: " + (d instanceof AlertDialog ? ((TextView) d.findViewById(android.R.id.message)).getText() : d));
			System.out.println("TV button lists: " + ((ObbetiaCenterActivity) activity).tvNames);
			System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
		} finally {
			StandIns.stop();
		}
	}
}
