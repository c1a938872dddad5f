package com.drasafen.zyt.asynctask;

import android.os.AsyncTask;

import com.drasafen.zyt.DataCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request in the background: callBack.onPreExecute before it, callBack.onSuccess with its
 * result on the UI thread.
 */
public abstract class BaseAsyncTask extends AsyncTask<String, Integer, JSONObject> {

	DataCallBack callBack;

	public BaseAsyncTask(DataCallBack callBack) {
		super();
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		callBack.onPreExecute();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		callBack.onSuccess(result);
	}

	/** The objects of the array as a List; an empty one for no array. */
	static ArrayList<JSONObject> toList(JSONArray array) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	/** Puts the value, a List or Map as it is, under the key of the reply. */
	static JSONObject put(JSONObject reply, String key, Object value) {
		try {
			return reply.put(key, value);
		} catch (JSONException e) {
			return reply;
		}
	}
}
