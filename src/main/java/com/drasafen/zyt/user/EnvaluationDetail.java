package com.drasafen.zyt.user;

import android.os.Bundle;
import android.widget.TextView;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.R;
import com.drasafen.zyt.utils.DateHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价详情: the evaluation given as a JSON string in "envaluation": doctor, department, time,
 * satisfaction, comment and the doctor's reply.
 */
public class EnvaluationDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.envaluation_detail);
		tvTitle.setText(R.string.title_my_evaluation);
		JSONObject record;
		try {
			record = new JSONObject(getIntent().getStringExtra("envaluation"));
		} catch (JSONException e) {
			record = new JSONObject();
		}
		show(R.id.tv_dr_name, getString(R.string.doctor) + "  " + record.optString("dr_name"));
		show(R.id.tv_dept, getString(R.string.dept) + "  " + record.optString("dp_name"));
		show(record);
	}

	/** The time, satisfaction, comment and reply of the evaluation. */
	protected void show(JSONObject record) {
		show(R.id.tv_time, R.string.evaluation_time, record.optLong("eval_time"));
		show(R.id.tv_elv, record.optString("eval_satisfied_type"));
		show(R.id.tv_reason, record.optString("eval_comment"));
		show(R.id.tv_back, record.optString("response_content"));
	}

	protected void show(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/** The label and the day of a time in seconds. */
	protected void show(int id, int label, long seconds) {
		DateHelper.setPattern("yyyy-MM-dd");
		show(id, getString(label) + "  " + DateHelper.getStringDatetime(seconds * 1000));
	}
}
