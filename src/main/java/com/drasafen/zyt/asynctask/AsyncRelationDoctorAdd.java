package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;

import org.json.JSONObject;

/** Records the relation of a patient to a doctor. */
public class AsyncRelationDoctorAdd extends BaseAsyncTask {

	public AsyncRelationDoctorAdd(Context context, DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// pt_id, dr_id
		return BeanInfo.getJsonObject("relation.doctor.add", new String[] {"pt_id", params[0], "dr_id", params[1]});
	}
}
