/*
 * Works like ArrayBaseAdapter but over a typed List, so getItem returns T without a cast. A null
 * list counts as zero rows.
 */
package com.drasafen.zyt.utils;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a List; subclasses only write getView.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

	protected List<T> data;

	public void bindData(List<T> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
