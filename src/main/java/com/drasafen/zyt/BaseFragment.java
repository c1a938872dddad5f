/*
 * Gives fragments the same progress-dialog and animated-start helpers as the base activities,
 * passing the host activity to BaseUtils as the context.
 */
package com.drasafen.zyt;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drasafen.zyt.utils.BaseUtils;

public class BaseFragment extends Fragment {

	public void startProgressDialog() {
		BaseUtils.startProgressDialog(getActivity());
	}

	public void stopProgressDialog() {
		BaseUtils.stopProgressDialog();
	}

	public void animStartActivity(Intent intent) {
		BaseUtils.animStartActivity(getActivity(), intent);
	}

	/**
	 * Starts through the fragment so the result comes back to this fragment's onActivityResult,
	 * then sets the slide animation on the host activity.
	 */
	public void animStartActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
}
