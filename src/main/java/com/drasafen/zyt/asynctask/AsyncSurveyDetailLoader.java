package com.drasafen.zyt.asynctask;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

/**
 * One lab report; the callback gets the report itself (an empty one when refused).
 */
public class AsyncSurveyDetailLoader extends BaseAsyncTask {

	String method = "report.lis.query";

	public AsyncSurveyDetailLoader(DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// session, rp_id
		String[] bodyParams = {"session", params[0], "rp_id", params[1]};
		JSONObject data = BeanInfo.getJsonObject(method, bodyParams).optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}
}
