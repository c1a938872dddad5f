package com.drasafen.zyt.asynctask;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

/**
 * The account's evaluations: "data" holds the visits still to evaluate in "pending" and the
 * evaluations given in "done", each an ArrayList.
 */
public class AsyncMyEvaluationLoader extends BaseAsyncTask {

	public AsyncMyEvaluationLoader(DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// session
		JSONObject reply = BeanInfo.getJsonObject("evaluation.account.query", new String[] {"session", params[0]});
		JSONObject data = reply.optJSONObject("data");
		if (data != null) {
			put(data, "pending", toList(data.optJSONArray("pending")));
			put(data, "done", toList(data.optJSONArray("done")));
		}
		return reply;
	}
}
