/*
 * Queries doctor.query for the dp_id in params[0] and replaces the reply's data array with a List;
 * AsyncAllDoctorLoader reuses this with an empty dp_id.
 */
package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

/** The doctors of a department: "data" holds their ArrayList. */
public class AsyncDoctorLoader extends BaseAsyncTask {

	public AsyncDoctorLoader(Context context, DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// dp_id
		JSONObject reply = BeanInfo.getJsonObject("doctor.query", new String[] {"dp_id", params[0]});
		// A reply without data, such as a failed request, gets an empty list.
		return put(reply, "data", toList(reply.optJSONArray("data")));
	}
}
