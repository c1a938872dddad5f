/*
 * Posts a favourite-doctor change with hospital_id, dr_id and session, in that parameter order,
 * and returns the raw reply to the callback.
 */
package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.httpprotocol.BeanInfo;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.utils.HttpHelper;

import org.json.JSONObject;

/** Adds a favourite doctor; on success UserCenterInfo gets the new favourites. */
public class AsyncFavoriteDoctorAdd extends BaseAsyncTask {

	/**
	 * Package-visible so that AsyncFavoriteDoctorCancel can set its own method name in its
	 * constructor, before execute runs the request.
	 */
	String method = "favorite.doctor.add";

	public AsyncFavoriteDoctorAdd(Context context, DataCallBack callBack) {
		super(callBack);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// hospital_id, dr_id, session
		JSONObject reply = BeanInfo.getJsonObject(method,
				new String[] {"hospital_id", params[0], "dr_id", params[1], "session", params[2]});
		// HttpHelper holds the code of this task's request; only on "0" is the stored favourites
		// list replaced with the reply's data.
		if (HttpHelper.getReturnCode().equals("0")) {
			UserCenterInfo.setFavoriteDoctor(reply.optJSONArray("data"));
		}
		return reply;
	}
}
