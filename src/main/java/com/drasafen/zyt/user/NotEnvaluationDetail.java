package com.drasafen.zyt.user;

import com.drasafen.zyt.R;

import org.json.JSONObject;

/**
 * 待评价: the visit given as a JSON string in "envaluation": doctor, department and the visit's
 * day.
 */
public class NotEnvaluationDetail extends EnvaluationDetail {

	@Override
	protected void show(JSONObject record) {
		show(R.id.tv_time, R.string.visit_time, record.optLong("sche_time"));
	}
}
