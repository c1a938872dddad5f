package com.drasafen.zyt.asynctask;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

/**
 * Each patient of the account with the doctors related to it: "relationlist" in the result.
 */
public class AsyncGetDoctorList extends BaseAsyncTask {

	public AsyncGetDoctorList(DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// session, hospital_id
		String[] bodyParams = {"session", params[0], "hospital_id", params[1]};
		JSONObject reply = BeanInfo.getJsonObject("relation.doctor.query", bodyParams);
		JSONObject data = reply.optJSONObject("data");
		return data == null ? reply : data;
	}
}
