package com.drasafen.zyt;

import org.json.JSONObject;

/**
 * What a background task hands its answer to: onPreExecute before the request, onSuccess on the
 * UI thread with the result.
 */
public abstract class DataCallBack {

	public abstract void onSuccess(JSONObject jsonObject);

	public abstract void onPreExecute();
}
