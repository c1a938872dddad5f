/*
 * Posts schedule.doctor.query with dp_id and dr_id, then converts the reply's data to List form:
 * each date key of data.time gets a List of slot objects, and data.date becomes a List.
 */
package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * A doctor's schedule: "date" holds the ArrayList of {date, week}, "time" each date's ArrayList of
 * slots.
 */
public class AsyncScheDoctLoader extends BaseAsyncTask {

	public AsyncScheDoctLoader(Context context, DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// dp_id, dr_id
		JSONObject reply = BeanInfo.getJsonObject("schedule.doctor.query",
				new String[] {"dp_id", params[0], "dr_id", params[1]});
		JSONObject data = reply.optJSONObject("data");
		// Without data the callback gets an empty object, not the reply, so the code and message
		// are available only from HttpHelper.
		if (data == null) {
			return new JSONObject();
		}
		JSONObject time = new JSONObject();
		JSONObject slots = data.optJSONObject("time");
		for (Iterator<String> dates = slots.keys(); dates.hasNext();) {
			String date = dates.next();
			put(time, date, toList(slots.optJSONArray(date)));
		}
		put(data, "time", time);
		// The callback receives data itself, not the whole reply.
		return put(data, "date", toList(data.optJSONArray("date")));
	}
}
