/*
 * Lists the patients that UserCenterInfo already holds, with no request, one name per row, and
 * acts as a picker for the screen that started it. The chosen patient goes back as a JSON string,
 * which the caller has to parse again.
 */
package com.drasafen.zyt.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.R;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.utils.ArrayBaseAdapter;

import org.json.JSONObject;

/**
 * 就诊人: the signed-in account's patients; a tap answers RESULT_OK with the patient's JSON in
 * "pt_js".
 */
public class PatientList extends BaseActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		tvTitle.setText(R.string.title_patient_list);
		ListView lvPatients = (ListView) findViewById(R.id.lv_list);
		PatientAdapter adapter = new PatientAdapter();
		// The adapter is bound before it is set on the list, so the first layout already counts
		// the patients. A null array gives zero rows through ArrayBaseAdapter.getCount.
		adapter.bindData(UserCenterInfo.getPatients());
		lvPatients.setAdapter(adapter);
		lvPatients.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject patient = (JSONObject) parent.getItemAtPosition(position);
		Intent data = new Intent();
		// Sent as a string because an Intent extra cannot hold a JSONObject.
		data.putExtra("pt_js", patient.toString());
		setResult(RESULT_OK, data);
		animFinish();
	}

	private class PatientAdapter extends ArrayBaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// simple_list_item_1 is a single TextView, which is why the row view is cast to
				// TextView directly below.
				convertView = View.inflate(PatientList.this, android.R.layout.simple_list_item_1, null);
			}
			((TextView) convertView).setText(getItem(position).optString("pt_name"));
			return convertView;
		}
	}
}
