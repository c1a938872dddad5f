package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;

import org.json.JSONObject;

/** All doctors: "data" holds their ArrayList. */
public class AsyncAllDoctorLoader extends AsyncDoctorLoader {

	public AsyncAllDoctorLoader(Context context, DataCallBack callBack) {
		super(context, callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// no department: every doctor
		return super.doInBackground("");
	}
}
