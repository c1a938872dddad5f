/*
 * Sends system.version.query off the UI thread with the version from the first execute argument
 * and fixed type and client_type values of "1", then hands the JSON reply to the callback.
 */
package com.drasafen.zyt.asynctask;

import android.os.AsyncTask;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

public class AsyncVersionUpdate extends AsyncTask<String, Integer, JSONObject> {

	DataCallBack callBack;
	
	public AsyncVersionUpdate(DataCallBack callBack) {
		super();
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {
		// version,type,client_type
		String type = "1";
		String[] bodyParams = {"version",params[0],
								"type",type,
								"client_type","1"
								};
		return BeanInfo.getJsonObject("system.version.query", bodyParams);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		
			// Only onSuccess is called, whatever getJsonObject returned.
			callBack.onSuccess(result);
	
	}
	
}
