/*
 * Sets up the home screen as a sliding layout with the main content in the centre and a menu on
 * each side. onCreate inflates the three layouts and configures the menu, then initData places one
 * fragment in each container under a string tag. getConterFragment later finds the centre fragment
 * by its tag through the fragment manager that initData stores.
 */
package org.ixneno.bpmusic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.ixneno.bpmusic.R;
import org.ixneno.bpmusic.fragment.ConterFragment;
import org.ixneno.bpmusic.fragment.LeftFragment;
import org.ixneno.bpmusic.fragment.RightFragment;

public class HomeActivity extends SlidingFragmentActivity {

	private SlidingMenu mSlidingMenu;
	private FragmentManager mSfm;
	
	private final static String TAG = "HomeActivity";
	private final static String CENTER_CONTENT = "center";
	private final static String LEFT_MENU = "left";
	private final static String RIGHT_MENU = "right";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_home_center);
		
		setBehindContentView(R.layout.activity_home_left);
		
		mSlidingMenu = getSlidingMenu();
		
		int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// Rounds a fifth of the screen width to the nearest pixel: 1083 px gives 216.6 + 0.5 =
		// 217.1, which the cast truncates to 217.
		mSlidingMenu.setBehindOffset((int) ((mScreenWidth / 5.0f) + 0.5));
		mSlidingMenu.setSecondaryMenu(R.layout.activity_home_right);
		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		initData();
	}
	
	private void initData() {
		// getConterFragment relies on this field, so it can only be called after onCreate has run.
		mSfm = getSupportFragmentManager();
		LeftFragment leftFragment = new LeftFragment();
		mSfm.beginTransaction().replace(R.id.home_left_fl, leftFragment,LEFT_MENU)
				.commit();
		mSfm.beginTransaction().replace(R.id.home_fl_right, new RightFragment(), RIGHT_MENU)
				.commit();
		ConterFragment centerFragment = new ConterFragment();
		mSfm.beginTransaction()
				.replace(R.id.home_center_fl, centerFragment, CENTER_CONTENT)
				.commit();

	}
	

	/**
	 *  根据Tag获得ConterFragment
	 */
	public ConterFragment getConterFragment() {
		// Returns null if the centre transaction, which commit schedules rather than runs at once,
		// has not yet executed.
		return (ConterFragment) mSfm.findFragmentByTag(CENTER_CONTENT);
	}
}
