/*
 * Posts register.query with the session held by UserCenterInfo and ignores the execute parameters;
 * the reply is returned unchanged.
 */
package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;

import org.json.JSONObject;

/** The signed-in account's bookings, in "data". */
public class AsyncRecordLoader extends BaseAsyncTask {

	public AsyncRecordLoader(Context context, DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// The session is read on the background thread when the task runs; a null session is sent
		// as an empty value.
		return BeanInfo.getJsonObject("register.query", new String[] {"session", UserCenterInfo.getSession()});
	}
}
