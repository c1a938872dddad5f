package com.drasafen.zyt.asynctask;

import android.R;
import android.os.AsyncTask;

import com.drasafen.zyt.DataCallBack;

import org.json.JSONObject;

/**
 * A request in the background: callBack.onPreExecute before it, callBack.onSuccess with its
 * result on the UI thread.
 */
public abstract class BaseAsyncTask extends AsyncTask<String, R.integer, JSONObject> {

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
}
