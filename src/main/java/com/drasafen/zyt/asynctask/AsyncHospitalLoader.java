/*
 * Posts hospital.query with params[0] as the hsp_id and passes the reply on as it is; a failed
 * request gives an empty object without data.
 */
package com.drasafen.zyt.asynctask;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

/** A hospital's details, in "data". */
public class AsyncHospitalLoader extends BaseAsyncTask {

	public AsyncHospitalLoader(DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// hsp_id
		return BeanInfo.getJsonObject("hospital.query", new String[] {"hsp_id", params[0]});
	}
}
