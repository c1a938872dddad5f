package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;

/** Cancels a favourite doctor; on success UserCenterInfo gets the new favourites. */
public class AsyncFavoriteDoctorCancel extends AsyncFavoriteDoctorAdd {

	public AsyncFavoriteDoctorCancel(Context context, DataCallBack callBack) {
		super(context, callBack);
		method = "favorite.doctor.cancel";
	}
}
