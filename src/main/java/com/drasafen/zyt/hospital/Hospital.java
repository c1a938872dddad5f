/*
 * Loads the hospital whose id arrives in the hsp_id intent extra through AsyncHospitalLoader. It
 * shows the progress dialog in onPreExecute and closes it first thing in onSuccess, then fills the
 * title and the views of the hospital layout.
 */
package com.drasafen.zyt.hospital;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncHospitalLoader;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 医院介绍: the hospital of "hsp_id", loaded from the server: its name in the title, grade,
 * address, introduction and logo.
 */
public class Hospital extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the task starts so that tvTitle is bound by the base class
		// when the reply arrives.
		setContentView(R.layout.hospital);
		new AsyncHospitalLoader(new DataCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				stopProgressDialog();
				JSONObject hsp = jsonObject.optJSONObject("data");
				// With no data, from a refusal or a network failure, the toast shows the message
				// HttpHelper holds, and the screen stays unfilled.
				if (hsp == null) {
					AppUtil.toastMessage(HttpHelper.getReturnMessage());
					return;
				}
				tvTitle.setText(hsp.optString("hsp_name"));
				((TextView) findViewById(R.id.tv_grade_content)).setText(hsp.optString("hsp_grade"));
				((TextView) findViewById(R.id.tv_hsp_addr)).setText(hsp.optString("hsp_addr"));
				((TextView) findViewById(R.id.tv_hsp_intro)).setText(hsp.optString("hsp_intro"));
				// The small hospital drawable is passed to the image options for the logo.
				ImageLoader.getInstance().displayImage(hsp.optString("hsp_logo"),
						(ImageView) findViewById(R.id.iv_hsp_logo),
						AppUtil.getImageOptions(R.drawable.ic_hospital_small));
			}

			@Override
			public void onPreExecute() {
				startProgressDialog();
			}
		}).execute(getIntent().getStringExtra("hsp_id"));
	}
}
