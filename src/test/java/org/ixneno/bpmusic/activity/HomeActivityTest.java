/*
 * Launches the home screen over the sample SD card and uses it as a user would: tapping themes,
 * opening the left and right sliding menus by icon or by swipe, choosing a background and
 * answering the setting dialog. Each check reads what the screen shows, what was saved in
 * preferences, and which activity was started or service stopped. Background pictures are told
 * apart by bitmap width, because each sample picture has a different width.
 */
package org.ixneno.bpmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.ixneno.bpmusic.Host;
import org.ixneno.bpmusic.R;
import org.ixneno.bpmusic.service.MediaService;
import org.ixneno.bpmusic.util.PreferenceUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Text colour of a highlighted theme row; rows that are not highlighted are white, as the tap
	 * test shows.
	 */
	private final int ink = context.getResources().getColor(R.color.black_shuimo);
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		Host.copySdCard();
		// AsyncTask background work now runs inline on the calling thread, so the page's loading
		// is done by the time launch idles the main looper and runs the posted results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		home = launch();
	}

	/**
	 * Starts the activity the manifest names as launcher, after checking that it is HomeActivity,
	 * and takes it through create, start and resume. The idle lets posted work finish before any
	 * checks run.
	 */
	private HomeActivity launch() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		Host.idle();
		return activity;
	}

	/** The width of the home background's picture: each sample picture has its own. */
	private static int backgroundWidth(HomeActivity activity) {
		View background = activity.findViewById(R.id.home_center_theme_ll_bg);
		// The cast makes the test fail if the background is some other kind of drawable, such as a
		// plain colour.
		return ((BitmapDrawable) background.getBackground()).getBitmap().getWidth();
	}

	private TextView themeRow(int position) {
		ListView list = home.findViewById(R.id.home_lv_theme);
		return list.getChildAt(position).findViewById(R.id.music_theme_desc);
	}

	private void click(int id) {
		home.findViewById(id).performClick();
		Host.idle();
	}

	/**
	 * Sends a down, one move at the midpoint and an up, 10 ms apart at height 200, to the sliding
	 * menu itself. For example, swipe(250, 50) passes through x = 150.
	 */
	private void swipe(float fromX, float toX) {
		View menu = home.getSlidingMenu();
		long time = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, 200, 0));
		Host.idle();
	}

	@Test
	public void startShowsThemesWithIconsOnTheDefaultBackgroundWithBothMenusInPlace() {
		assertEquals("轻音乐", themeRow(0).getText().toString());
		assertEquals("钢琴曲", themeRow(1).getText().toString());
		ListView list = home.findViewById(R.id.home_lv_theme);
		// Only the first theme's icon is a bitmap; the second theme's icon is some other kind of
		// drawable.
		assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.music_theme_icon)).getDrawable() instanceof BitmapDrawable);
		assertFalse(((ImageView) list.getChildAt(1).findViewById(R.id.music_theme_icon)).getDrawable() instanceof BitmapDrawable);
		// 64 pixels is the width of the picture shown before any background has been chosen.
		assertEquals(64, backgroundWidth(home));
		// At start the theme list is on screen and neither menu's controls are.
		assertTrue(home.findViewById(R.id.home_lv_theme).isShown());
		assertFalse(home.findViewById(R.id.fragment_left_gv).isShown());
		assertFalse(home.findViewById(R.id.right_btn_home).isShown());
	}

	@Test
	public void tappingAThemeHighlightsItSavesItAndOpensIt() {
		ListView list = home.findViewById(R.id.home_lv_theme);
		// Row view, position and id all point at the second theme, 钢琴曲; performItemClick calls the
		// list's click listener directly.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(ink, themeRow(1).getCurrentTextColor());
		assertEquals(1, PreferenceUtils.getInt(context, "music_style_position", -1));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ThemeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("钢琴曲", next.getStringExtra(ThemeDetailActivity.THEMENAME));

		// A second tap moves the highlight: the row tapped before goes back to white.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(Color.WHITE, themeRow(1).getCurrentTextColor());
		assertEquals(ink, themeRow(0).getCurrentTextColor());
	}

	@Test
	public void peopleIconOpensTheFavourites() {
		click(R.id.home_iv_personal);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ThemeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ThemeDetailActivity.MYFAVORITE, next.getStringExtra(ThemeDetailActivity.THEMENAME));
	}

	@Test
	public void pictureIconOpensTheLeftMenuWhereATapSetsTheBackground() {
		click(R.id.home_iv_bg_select);
		GridView grid = home.findViewById(R.id.fragment_left_gv);
		assertTrue(grid.isShown());
		int width = home.getResources().getDisplayMetrics().widthPixels;
		View content = (View) home.findViewById(R.id.home_center_fl).getParent();
		// The open left menu pushes the content right, leaving a rounded fifth of the screen in
		// view. On a 480-pixel screen, 480 / 5 + 0.5 = 96.5 truncates to 96, so left is 384.
		assertEquals(width - (int) (width / 5.0f + 0.5), content.getLeft());
		// bg01, bg02, bg05 and bg40 of the 42 names exist
		assertEquals(4, grid.getAdapter().getCount());

		// Tapping the first cell sets a 40-pixel picture and closes the menu, which brings the
		// content back to left 0.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Host.idle();
		assertEquals(40, backgroundWidth(home));
		assertFalse(grid.isShown());
		assertEquals(0, content.getLeft());

		// The left menu's own home button closes it as well.
		click(R.id.home_iv_bg_select);
		click(R.id.fragment_left_btn_home);
		assertFalse(grid.isShown());
	}

	@Test
	public void thePickedPictureIsSavedByItsLineAndShownAfterARestart() {
		click(R.id.home_iv_bg_select);
		GridView grid = home.findViewById(R.id.fragment_left_gv);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// The saved 4 is not the grid position 2: the stored value is the picture's line among all
		// the names, counting from 0, not its cell in the grid.
		assertEquals(4, PreferenceUtils.getInt(context, "home_bg_positon", -1));
		// A fresh launch reads that saved value back and shows the 48-pixel picture.
		assertEquals(48, backgroundWidth(launch()));
	}

	@Test
	public void settingIconAsksThenStopsTheServiceOrOnlyCloses() {
		// The setting icon opens a dialog; its positive button stops MediaService and finishes the
		// page.
		click(R.id.home_iv_setting);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(MediaService.class.getName(),
				shadowOf(home).getNextStoppedService().getComponent().getClassName());
		assertTrue(home.isFinishing());

		home = launch();
		click(R.id.home_iv_setting);
		// The negative button also finishes the page, but it stops no service.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertNull(shadowOf(home).getNextStoppedService());
		assertTrue(home.isFinishing());
	}

	@Test
	public void swipeOpensTheRightMenuWhoseButtonsGoHomeAndQuit() {
		// A right-to-left swipe from the centre opens the right menu, and the menu's home button
		// closes it.
		swipe(250, 50);
		assertTrue(home.findViewById(R.id.right_btn_home).isShown());
		click(R.id.right_btn_home);
		assertFalse(home.findViewById(R.id.right_btn_home).isShown());

		// Left-to-right opens the left menu; the next right-to-left swipe goes back to the theme
		// list, not on to the right menu.
		swipe(50, 250);
		assertTrue(home.findViewById(R.id.fragment_left_gv).isShown());
		swipe(250, 50);
		assertTrue(home.findViewById(R.id.home_lv_theme).isShown());
		// From the centre again, right-to-left opens the right menu, whose quit button stops
		// MediaService and finishes like the dialog's positive button.
		swipe(250, 50);
		click(R.id.right_btn_quit);
		assertEquals(MediaService.class.getName(),
				shadowOf(home).getNextStoppedService().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
