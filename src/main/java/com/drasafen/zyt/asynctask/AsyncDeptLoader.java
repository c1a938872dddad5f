/*
 * Fetches dept.query in the background and replaces the reply's data array with a HashMap keyed by
 * each department's dp_id, so callers can look a department up by its id.
 */
package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** All departments: "data" holds a Map from dp_id to the department. */
public class AsyncDeptLoader extends BaseAsyncTask {

	public AsyncDeptLoader(Context context, DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject reply = BeanInfo.getJsonObject("dept.query", new String[0]);
		Map<String, JSONObject> depts = new HashMap<String, JSONObject>();
		// If two departments share a dp_id, the later one overwrites the earlier; a department
		// without dp_id goes under the key "".
		for (JSONObject dept : toList(reply.optJSONArray("data"))) {
			depts.put(dept.optString("dp_id"), dept);
		}
		return put(reply, "data", depts);
	}
}
