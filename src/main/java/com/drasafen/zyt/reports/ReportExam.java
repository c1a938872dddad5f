/*
 * Shows one examination report. Header values come from the Intent, and the details are loaded
 * with AsyncExamDetailLoader using the session and report id. The loader's callback shows a
 * progress dialog during loading. On return code "0" it fills the patient and report fields, and
 * on any other code it swaps the scroll view for the no-info view.
 */
package com.drasafen.zyt.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncExamDetailLoader;
import com.drasafen.zyt.httpprotocol.HospitalInfo;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.DateHelper;
import com.drasafen.zyt.utils.HttpHelper;

import org.json.JSONObject;

public class ReportExam extends BaseActivity {

	private ScrollView mScroll;
	private View mNoInfo;
	private TextView tvTitleDept;//标题(检验项目)
	private TextView tvSurvryTime;//检查时间
	private TextView tvName;//姓名
	private TextView tvAge;//年龄
	private TextView tvGender;//性别
	private TextView tvRpId;//编号
	private TextView tvRpDocotr;//医生
	private TextView tvRpTime;//报告时间
	private TextView tvView;//客观所见
	private TextView tvResult;//诊断意见

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_examination);
		tvTitle.setText(R.string.title_take_reports);
		initView();
		initData();
	}

	private void initView() {
		mScroll = (ScrollView) findViewById(R.id.scrollview);
		mNoInfo = findViewById(R.id.noinfo);
		tvTitleDept = (TextView) findViewById(R.id.tv_title_dept);
		tvSurvryTime = (TextView) findViewById(R.id.tv_survey_time);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAge = (TextView) findViewById(R.id.tv_age);
		tvGender = (TextView) findViewById(R.id.tv_gender);
		tvRpId = (TextView) findViewById(R.id.tv_rp_id);
		tvRpDocotr = (TextView) findViewById(R.id.tv_rp_docotr);
		tvRpTime = (TextView) findViewById(R.id.tv_rp_time);
		tvView = (TextView) findViewById(R.id.tv_view);
		tvResult = (TextView) findViewById(R.id.tv_exam_result);
	}

	private void initData() {
		Intent intent = getIntent();
		String activityId = intent.getStringExtra("intent");
		// Opening from a push message clears the notification flag in HospitalInfo.
		if (AppUtil.isValid(activityId)) {
			if (activityId.equals("pushmessage")) {
				// 从推送消息进入时清除通知标记
				HospitalInfo.setNotification(false);
			}
		}
		String rpId = intent.getStringExtra("rp_id");
		// ts is in seconds and is multiplied by 1000 below. When the extra is absent it defaults
		// to 0, which formats as the epoch.
		Long ts = getIntent().getLongExtra("ts", 0);
		String rpName = intent.getStringExtra("rp_name");
		tvTitleDept.setText(rpName);
		// The pattern is set on DateHelper before each format call, since it is not passed with
		// the value.
		DateHelper.setPattern("yyyy-MM-dd HH:mm");
		tvSurvryTime.setText(DateHelper.getStringDatetime(ts * 1000));
		// Passed to the loader in this order: session first, then report id.
		String params[] = { UserCenterInfo.getSession(), rpId };

		AsyncExamDetailLoader loader = new AsyncExamDetailLoader(this,
				new DataCallBack() {

					@Override
					public void onSuccess(JSONObject data) {
						// A return code other than "0" shows the no-info view. The dialog is
						// stopped on both paths, and a "0" code with invalid data leaves the
						// fields empty.
						if (HttpHelper.getReturnCode().equals("0")) {
							if (AppUtil.isValid(data)) {
								update(data);
							}
						} else {
							setNoInfoView();
						}
						stopProgressDialog();
					}

					@Override
					public void onPreExecute() {
						startProgressDialog();
					}
				});
		loader.execute(params);
	}

	private void update(JSONObject data) {
		if (AppUtil.isValid(data)) {
			// Patient name, age and sex are read from the nested "pt" object, while report fields
			// are read from the top level.
			JSONObject pt = data.optJSONObject("pt");
			tvName.setText(pt.optString("pt_name"));
			tvAge.setText(pt.optString("pt_age") + "岁");
			tvGender.setText(pt.optString("pt_sex"));
			// 报告时间，单位为秒
			long millisecond = data.optLong("rp_time");
			// Example: an rp_time of 1700000000 seconds becomes 1700000000000 ms before
			// formatting.
			DateHelper.setPattern("yyyy-MM-dd HH:mm");
			tvRpTime.setText(DateHelper.getStringDatetime(millisecond * 1000));
			tvRpDocotr.setText(data.optString("ad_name"));
			tvResult.setText(data.optString("rp_result"));
			tvView.setText(data.optString("rp_view"));
			tvRpId.setText(data.optString("rp_id"));
		} else {
			setNoInfoView();
		}
	}

	private void setNoInfoView() {
		// Hides the report body and shows the no-info placeholder in its place.
		mScroll.setVisibility(View.GONE);
		mNoInfo.setVisibility(View.VISIBLE);
	}

}
