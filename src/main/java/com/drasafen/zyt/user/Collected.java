package com.drasafen.zyt.user;

import android.os.Bundle;

import com.drasafen.zyt.R;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;

/**
 * 我的收藏: the signed-in account's favourite doctors and hospitals, a tab each.
 */
public class Collected extends TabPager {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPages(R.string.tab_doctor, R.string.tab_hospital, new FgDoctor(UserCenterInfo.getFavoriteDoctor()),
				new FgHospital(UserCenterInfo.getFavoriteHospital()));
	}
}
