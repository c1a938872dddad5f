/*
 * Shows the detail of one lab report. initData reads the report id, name and timestamp from the
 * launching intent, fills the header, and starts AsyncSurveyDetailLoader with the session and
 * report id. When the return code is "0", updateView fills the patient and report fields and gives
 * the "cl" array to SurveyAdapter; any other code hides the list and shows the no-info view.
 * SurveyAdapter draws one row per array item and colors a row red when its marker is an up or down
 * arrow.
 */
package com.drasafen.zyt.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncSurveyDetailLoader;
import com.drasafen.zyt.httpprotocol.HospitalInfo;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.ArrayBaseAdapter;
import com.drasafen.zyt.utils.DateHelper;
import com.drasafen.zyt.utils.HttpHelper;

import org.json.JSONObject;

public class ReportSurvey extends BaseActivity {
	ListView lvSurvey;
	SurveyAdapter mSurveyAdapter;

	private TextView tvTitleDept;
	private TextView tvSurvryTime;
	private TextView tvGender;
	private TextView tvName;
	private TextView tvAge;
	private TextView tvRpId;
	private TextView tvRpDocotr;
	private TextView tvTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_survey);
		tvTitle.setText(R.string.title_take_reports);
		initView();
		initData();
	}

	private void initView() {
		lvSurvey = (ListView) findViewById(R.id.lv_survey);
		mSurveyAdapter = new SurveyAdapter();
		lvSurvey.setAdapter(mSurveyAdapter);
		View headerView = View.inflate(this, R.layout.lv_header_survey, null);
		View footerView = View.inflate(this, R.layout.lv_footer_survey, null);
		lvSurvey.addHeaderView(headerView);
		lvSurvey.addFooterView(footerView);

		tvTitleDept = (TextView) findViewById(R.id.tv_title_dept);
		tvSurvryTime = (TextView) findViewById(R.id.tv_survey_time);

		tvGender = (TextView) findViewById(R.id.tv_gender);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAge = (TextView) findViewById(R.id.tv_age);

		tvRpId = (TextView) findViewById(R.id.tv_rp_id);
		tvRpDocotr = (TextView) findViewById(R.id.tv_rp_docotr);
		tvTime = (TextView) findViewById(R.id.tv_rp_time);
		
		findViewById(R.id.ll_title).setVisibility(View.VISIBLE);

	}

	private void initData() {
		Intent intent = getIntent();
		// Only the value "pushmessage" under the "intent" key clears HospitalInfo's notification
		// flag; a missing extra or any other value leaves the flag as it is.
		String activityId = intent.getStringExtra("intent");
		if(AppUtil.isValid(activityId)){
			if(activityId.equals("pushmessage")){
				HospitalInfo.setNotification(false);
			}
		}
		String rpId = intent.getStringExtra("rp_id");
		String rpName = intent.getStringExtra("rp_name");
		// ts is in seconds and is multiplied by 1000 below, because getStringDatetime takes
		// milliseconds: 1500000000 becomes 1500000000000. The arithmetic is done on long, so it
		// does not overflow. A missing extra gives 0, which formats as the epoch start.
		Long ts = getIntent().getLongExtra("ts",0);

		tvTitleDept.setText(rpName);
		// The pattern is set right before each format call, because updateView sets a different
		// pattern before it formats the report date.
		DateHelper.setPattern("yyyy-MM-dd HH:mm");
		tvSurvryTime.setText(DateHelper.getStringDatetime(ts * 1000));

		// The session and report id are handed to the loader in this order.
		String[] params = { UserCenterInfo.getSession(), rpId };

		new AsyncSurveyDetailLoader(new DataCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The success test reads HttpHelper's stored return code, not a field of
				// jsonObject. stopProgressDialog runs after either branch.
				if (HttpHelper.getReturnCode().equals("0")) {
					updateView(jsonObject);
				} else {
					setNoInfoView();
				}
				stopProgressDialog();
			}

			@Override
			public void onPreExecute() {
				startProgressDialog();

			}

		}).execute(params);
	}

	private void updateView(JSONObject jsonObject) {
		// Patient fields come from the nested "pt" object. optString returns an empty string for
		// absent keys, so a missing age shows only the suffix.
		JSONObject json = jsonObject.optJSONObject("pt");
		tvName.setText(json.optString("pt_name"));
		tvGender.setText(json.optString("pt_sex"));
		tvAge.setText(json.optString("pt_age") + "岁");

		// rp_time is in seconds, like ts above, and is converted to milliseconds before
		// formatting.
		long time = jsonObject.optLong("rp_time") * 1000;
		DateHelper.setPattern("yyyy/MM/dd");
		tvTime.setText(DateHelper.getStringDatetime(time));

		tvRpDocotr.setText(jsonObject.optString("ad_name"));
		tvRpId.setText(jsonObject.optString("rp_id"));

		// The "cl" array becomes the adapter's data. notifyDataSetChanged makes the list redraw
		// its rows from it.
		mSurveyAdapter.bindData(jsonObject.optJSONArray("cl"));
		mSurveyAdapter.notifyDataSetChanged();

	}
	
	private void setNoInfoView(){
		lvSurvey.setVisibility(View.GONE);
		findViewById(R.id.noinfo).setVisibility(View.VISIBLE);
	}

	/**
	 * Rows are read by position from the data array that bindData stores in the inherited adapter.
	 */
	private class SurveyAdapter extends ArrayBaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A view is inflated only when there is none to recycle. Its holder caches the four
			// cells and the color ints, so they are resolved once per inflated view and not once
			// per bind.
			if (convertView == null) {
				convertView = View.inflate(ReportSurvey.this, R.layout.report_survey_item, null);
				holder = new ViewHolder();
				holder.tvProject = (TextView) convertView.findViewById(R.id.tv_project_name);
				holder.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
				holder.tvRefInterval = (TextView) convertView.findViewById(R.id.tv_ref_interval);
				holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_ref_unit);

				holder.red = getResources().getColor(R.color.red_ff);
				holder.black = getResources().getColor(R.color.black_6060);
				holder.blue = getResources().getColor(R.color.blue_00);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JSONObject jsonObject = data.optJSONObject(position);
			String tag = jsonObject.optString("lab_target");
			holder.tvProject.setText(jsonObject.optString("lab_name"));
			holder.tvResult.setText(jsonObject.optString("lab_value") + " " + tag);
			holder.tvRefInterval.setText(jsonObject.optString("lab_rvalue"));
			holder.tvUnit.setText(jsonObject.optString("lab_unit"));
			
			//颜色设置
			if ("↑".equals(tag) || "↓".equals(tag)) {
				// Both arrows mark the value as outside its range and turn all four cells red. Any
				// other marker, including an empty one, sets them back to black. This reset is
				// needed because a recycled view keeps the colors of the row it last showed.
				holder.tvProject.setTextColor(holder.red);
				holder.tvResult.setTextColor(holder.red);
				holder.tvRefInterval.setTextColor(holder.red);
				holder.tvUnit.setTextColor(holder.red);
			} else {
				holder.tvProject.setTextColor(holder.black);
				holder.tvResult.setTextColor(holder.black);
				holder.tvRefInterval.setTextColor(holder.black);
				holder.tvUnit.setTextColor(holder.black);
			}
			return convertView;
		}

	}

	/**
	 * Attached to each row view through setTag, so a recycled row can skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		TextView tvProject;
		TextView tvResult;
		TextView tvRefInterval;
		TextView tvUnit;

		int red;
		int black;
		int blue;

	}

}
