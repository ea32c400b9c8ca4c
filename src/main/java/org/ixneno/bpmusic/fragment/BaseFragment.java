/*
 * Splits a fragment's start into steps that subclasses fill in. initView builds the view during
 * onCreateView and it is kept in mView. Once the activity is created, initData runs and then
 * initEvent, so both can use mView and mContext. Subclasses may leave initEvent empty.
 */
package org.ixneno.bpmusic.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页各个Fragment的基类: initView建立视图, 视图建立后initData再initEvent
 */
public abstract class BaseFragment extends Fragment {

	protected Activity mContext;
	protected View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = initView();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initEvent();
	}

	public abstract View initView();

	public abstract void initData();

	public void initEvent() {
	}
}
