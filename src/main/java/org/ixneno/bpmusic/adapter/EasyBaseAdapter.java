/*
 * Serves a List to an AdapterView: count and items come straight from the held list, each row's id
 * is its position, and subclasses build the views.
 */
package org.ixneno.bpmusic.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 基于List的BaseAdapter, getView由子类实现
 */
public abstract class EasyBaseAdapter<T> extends BaseAdapter {

	/**
	 * The list is held by reference and must not be null, since getCount reads its size.
	 */
	protected List<T> mDatas;

	public EasyBaseAdapter(List<T> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
