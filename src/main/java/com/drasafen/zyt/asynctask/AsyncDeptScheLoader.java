/*
 * Fetches dept.schedule.query, files each level-1 department's children array in ScheduleInfo
 * under its dp_id, and returns the reply with data turned into a List.
 */
package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;
import com.drasafen.zyt.httpprotocol.ScheduleInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * The level-1 departments with schedules: "data" holds their List; their level-2 children go to
 * ScheduleInfo.
 */
public class AsyncDeptScheLoader extends BaseAsyncTask {

	public AsyncDeptScheLoader(Context context, DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject reply = BeanInfo.getJsonObject("dept.schedule.query", new String[0]);
		List<JSONObject> depts = toList(reply.optJSONArray("data"));
		for (JSONObject dept : depts) {
			// This runs before onSuccess, so a callback that reads ScheduleInfo sees these
			// children. A department without children stores null, which getChildScheDept turns
			// into an empty array.
			ScheduleInfo.setChildScheDept(dept.optString("dp_id"), dept.optJSONArray("children"));
		}
		return put(reply, "data", depts);
	}
}
