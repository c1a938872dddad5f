/*
 * Sends the account.head.upload request off the UI thread, using the session, file type and file
 * data from the first three execute arguments, and passes the JSON reply to the callback.
 */
package com.drasafen.zyt.asynctask;

import android.os.AsyncTask;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

public class AsyncUploadIcon extends AsyncTask<String, Integer, JSONObject> {

	DataCallBack callBack;
	
	public AsyncUploadIcon(DataCallBack callBack) {
		super();
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {
		
		// session，filetype，filedata
		String[] bodyParams = {"session", params[0],
								"filetype", params[1],
								"filedata", params[2]};
		// Keys and values alternate in bodyParams, and fewer than three execute arguments throws
		// before any request is sent.
		return BeanInfo.getJsonObject("account.head.upload", bodyParams);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// The reply goes to onSuccess unchecked.
		callBack.onSuccess(result);
	}
	
}
