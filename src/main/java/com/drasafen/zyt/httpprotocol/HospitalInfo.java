package com.drasafen.zyt.httpprotocol;

import com.drasafen.zyt.R;
import com.drasafen.zyt.ZytApplication;

public class HospitalInfo {

	/** Set while a pushed notification is waiting to be read. */
	private static boolean notification;

	public static String getDefaultHospitalId() {
		return ZytApplication.getInstance().getString(R.string.default_hospital_id);
	}

	public static void setNotification(boolean notification) {
		HospitalInfo.notification = notification;
	}
}
