package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The signed-in account's reports. On success "data" holds a Map from patient name to the List of
 * that patient's reports, in the server's order.
 */
public class AsyncReportListLoader extends BaseAsyncTask {

	public AsyncReportListLoader(Context context, DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		String[] bodyParams = {"session", UserCenterInfo.getSession()};
		JSONObject result = BeanInfo.getJsonObject("report.list.query", bodyParams);
		JSONObject data = result.optJSONObject("data");
		if (data != null) {
			Map<String, List<JSONObject>> patients = new LinkedHashMap<String, List<JSONObject>>();
			for (Iterator<String> names = data.keys(); names.hasNext();) {
				String name = names.next();
				patients.put(name, toList(data.optJSONArray(name)));
			}
			put(result, "data", patients);
		}
		return result;
	}
}
