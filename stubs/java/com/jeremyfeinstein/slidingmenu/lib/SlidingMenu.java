/*
 * Stand-in for the SlidingMenu library's SlidingMenu, which no registry serves: a small working
 * replacement with only the members that bpmusic calls, written from those callers.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the content above a left menu and a right (secondary) menu. An open menu shows beside the
 * content, which moves aside so that behindOffset pixels of it stay in view.
 */
public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mMenu;
	private final FrameLayout mSecondaryMenu;
	private final FrameLayout mContent;
	private final int mTouchSlop;
	private int mMode = LEFT;
	private int mBehindOffset;
	private int mTouchModeAbove;
	/** The menu that shows, or null while the content shows. */
	private View mOpenMenu;
	private float mDownX;
	private float mDownY;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = addFrame(context);
		mSecondaryMenu = addFrame(context);
		mContent = addFrame(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		showContent();
	}

	private FrameLayout addFrame(Context context) {
		FrameLayout frame = new FrameLayout(context);
		addView(frame);
		return frame;
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	public void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view);
	}

	public void setSecondaryMenu(int layoutResID) {
		mSecondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, mSecondaryMenu, true);
	}

	/**
	 * Any value is kept; the library throws IllegalStateException unless it is LEFT, RIGHT or
	 * LEFT_RIGHT.
	 */
	public void setMode(int mode) {
		mMode = mode;
	}

	public void setBehindOffset(int behindOffset) {
		mBehindOffset = behindOffset;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void toggle() {
		if (mOpenMenu == null) {
			show(mMenu);
		} else {
			showContent();
		}
	}

	public void showContent() {
		show(null);
	}

	/**
	 * Switches at once, where the library slides the views with an animation.
	 */
	private void show(View menu) {
		mOpenMenu = menu;
		mMenu.setVisibility(menu == mMenu ? VISIBLE : GONE);
		mSecondaryMenu.setVisibility(menu == mSecondaryMenu ? VISIBLE : GONE);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int menuWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY);
		mMenu.measure(menuWidth, exactHeight);
		mSecondaryMenu.measure(menuWidth, exactHeight);
		mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = Math.max(0, width - mBehindOffset);
		mMenu.layout(0, 0, menuWidth, height);
		mSecondaryMenu.layout(width - menuWidth, 0, width, height);
		int x = mOpenMenu == mMenu ? menuWidth : mOpenMenu == mSecondaryMenu ? -menuWidth : 0;
		mContent.layout(x, 0, x + width, height);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	/** With TOUCHMODE_FULLSCREEN, a sideways move across the content or a menu is taken as a swipe. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// Only full-screen mode swipes; the library's default margin mode also drags from the
		// content's edge.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchModeAbove == TOUCHMODE_FULLSCREEN
				&& dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && mTouchModeAbove == TOUCHMODE_FULLSCREEN
				&& Math.abs(dx) > mTouchSlop) {
			swipe(dx > 0);
		}
		return true;
	}

	/** A swipe to the right opens the left menu or closes the right one, and the other way round. */
	private void swipe(boolean toRight) {
		View from = toRight ? mSecondaryMenu : mMenu;
		if (mOpenMenu == from) {
			showContent();
		} else if (mOpenMenu == null && (toRight || mMode == LEFT_RIGHT)) {
			show(toRight ? mMenu : mSecondaryMenu);
		}
	}
}
