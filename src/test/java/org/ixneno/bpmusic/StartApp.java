package org.ixneno.bpmusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, with Robolectric as its host: the sample SD card goes into
 * external storage, the launcher activity comes from the manifest, and the home list is printed.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.copySdCard();
		Context context = RuntimeEnvironment.getApplication();
		// Read from the manifest's launcher entry, so the run follows whichever activity is
		// declared there.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives create, start, resume and makes the window visible, so the list has laid
		// out its rows.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Host.idle();

		System.out.println("Started " + launcher.getSimpleName() + ", the home list shows:");
		ListView list = (ListView) activity.findViewById(R.id.home_lv_theme);
		// getChildCount counts only the rows laid out on screen, not every adapter item.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView theme = (TextView) ((ViewGroup) list.getChildAt(i)).findViewById(R.id.music_theme_desc);
			System.out.println("  " + theme.getText());
		}
	}
}
