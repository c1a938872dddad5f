/*
 * Posts account.login with the phone and password from the parameters and returns the reply
 * unchanged; this task stores nothing and leaves the reply's data to the callback.
 */
package com.drasafen.zyt.asynctask;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

public class AsyncSignIn extends BaseAsyncTask {

	public AsyncSignIn(DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// phone, password
		String[] bodyParams = {"phone", params[0], "password", params[1]};
		return BeanInfo.getJsonObject("account.login", bodyParams);
	}
}
