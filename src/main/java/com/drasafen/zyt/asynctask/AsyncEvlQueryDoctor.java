/*
 * Posts evaluation.doctor.query with params[0] as the dr_id and hands the reply to the callback
 * unchanged; a failed request gives an empty JSONObject.
 */
package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

/** A doctor's evaluations: eval_sum, eval_ls and item_ls in "data". */
public class AsyncEvlQueryDoctor extends BaseAsyncTask {

	public AsyncEvlQueryDoctor(Context context, DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// dr_id
		return BeanInfo.getJsonObject("evaluation.doctor.query", new String[] {"dr_id", params[0]});
	}
}
