package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

/**
 * One exam report; the callback gets the report itself (an empty one when refused).
 */
public class AsyncExamDetailLoader extends BaseAsyncTask {

	public AsyncExamDetailLoader(Context context, DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// session, rp_id
		String[] bodyParams = {"session", params[0], "rp_id", params[1]};
		JSONObject data = BeanInfo.getJsonObject("report.exam.query", bodyParams).optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}
}
