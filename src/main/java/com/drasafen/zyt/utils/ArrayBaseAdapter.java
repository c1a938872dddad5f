/*
 * Holds a JSONArray that the caller may replace. bindData does not refresh the list, so the caller
 * calls notifyDataSetChanged afterwards, as Record does.
 */
package com.drasafen.zyt.utils;

import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An adapter over a JSONArray of objects; subclasses only write getView.
 */
public abstract class ArrayBaseAdapter extends BaseAdapter {

	protected JSONArray data;

	public void bindData(JSONArray data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length();
	}

	@Override
	public JSONObject getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
