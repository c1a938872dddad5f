package com.drasafen.zyt.asynctask;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

/** Sets a new sign-in password for the phone whose account holds that ID number. */
public class AsyncPasswordReset extends BaseAsyncTask {

	public AsyncPasswordReset(DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// phone, id_number, password
		String[] bodyParams = {"phone", params[0], "id_number", params[1], "password", params[2]};
		return BeanInfo.getJsonObject("account.password.reset", bodyParams);
	}
}
