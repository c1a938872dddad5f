/*
 * Fragment that shows a doctor's introduction and expertise. onCreateView inflates the layout, and
 * initView fills both text views from the "dr_intro" and "dr_expertise" arguments. The fragment
 * must be created with an arguments bundle, because getArguments is used without a null check.
 */
package com.drasafen.zyt.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasafen.zyt.BaseFragment;
import com.drasafen.zyt.R;

public class FgDoctorIntr extends BaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		View view = View.inflate(getActivity(), R.layout.schedule_dr_intr, null);
		initView(view);
		return view;
	}
	private void initView(View view){
		Bundle bundle = getArguments();
		TextView tvGood = (TextView) view.findViewById(R.id.tv_dr_good_at);
		TextView tvIntr = (TextView) view.findViewById(R.id.tv_dr_intro_info);
		tvIntr.setText(bundle.getString("dr_intro"));
		tvGood.setText(bundle.getString("dr_expertise"));
	}
}
