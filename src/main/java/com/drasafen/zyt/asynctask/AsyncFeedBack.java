package com.drasafen.zyt.asynctask;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

/** Sends the user's feedback; code 705 when the session has run out. */
public class AsyncFeedBack extends BaseAsyncTask {

	public AsyncFeedBack(DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// session, content, contact
		String[] bodyParams = {"session", params[0], "content", params[1], "contact", params[2]};
		return BeanInfo.getJsonObject("feedback.add", bodyParams);
	}
}
