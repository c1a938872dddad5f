package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

/** Books a place of a slot for a patient. */
public class AsyncRegAddLoader extends BaseAsyncTask {

	public AsyncRegAddLoader(Context context, DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// hospital_id, sche_id, pt_id, app_type, session
		String[] bodyParams = {"hospital_id", params[0], "sche_id", params[1], "pt_id", params[2],
				"app_type", params[3], "session", params[4]};
		return BeanInfo.getJsonObject("register.add", bodyParams);
	}
}
