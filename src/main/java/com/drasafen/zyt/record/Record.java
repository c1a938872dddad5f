/*
 * Loads the bookings once, when the screen is created, and lists them through RecordAdapter.
 * AsyncRecordLoader's callback raises the shared progress dialog in onPreExecute. In onSuccess it
 * either fills the list or swaps it for the no-info view, and it closes the dialog in both cases.
 * onItemClick reads back the same JSONObject that the adapter hands out, so what a row shows and
 * what a tap sends both come from one bound array.
 */
package com.drasafen.zyt.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncRecordLoader;
import com.drasafen.zyt.register.ScheduleTime;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.ArrayBaseAdapter;
import com.drasafen.zyt.utils.DateHelper;
import com.drasafen.zyt.utils.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约记录: the account's bookings; a tap opens that doctor's page.
 */
public class Record extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView lvRecord;
	private RecordAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		tvTitle.setText(R.string.title_record);
		lvRecord = (ListView) findViewById(R.id.lv_list);
		mAdapter = new RecordAdapter();
		lvRecord.setAdapter(mAdapter);
		lvRecord.setOnItemClickListener(this);
		new AsyncRecordLoader(this, new DataCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				JSONArray records = jsonObject.optJSONArray("data");
				// isValid is false for a null or empty array, so a reply without "data" and a
				// reply with an empty list both end in the no-info view.
				if (AppUtil.isValid(records)) {
					mAdapter.bindData(records);
					mAdapter.notifyDataSetChanged();
				} else {
					// The code is the one HttpHelper kept from the last reply. "0" means the
					// request worked and the list is simply empty, so only other codes show the
					// server's message.
					if (!HttpHelper.getReturnCode().equals("0")) {
						AppUtil.toastMessage(HttpHelper.getReturnMessage());
					}
					lvRecord.setVisibility(View.GONE);
					findViewById(R.id.noinfo).setVisibility(View.VISIBLE);
				}
				// Runs after either branch and closes the dialog that onPreExecute opened.
				stopProgressDialog();
			}

			@Override
			public void onPreExecute() {
				startProgressDialog();
			}
		}).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition goes through RecordAdapter.getItem, so this is the record object from
		// the bound array.
		JSONObject record = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, ScheduleTime.class);
		intent.putExtra("type", "record");
		// optString gives an empty string for a missing key, so ScheduleTime always receives all
		// three extras.
		intent.putExtra("dr_id", record.optString("dr_id"));
		intent.putExtra("dp_id", record.optString("dp_id"));
		intent.putExtra("dp_name", record.optString("dp_name"));
		animStartActivity(intent);
	}

	/** Doctor and department, then the time and the patient. */
	private class RecordAdapter extends ArrayBaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already has the two-line layout, so only a new row is inflated.
			if (convertView == null) {
				convertView = View.inflate(Record.this, android.R.layout.simple_list_item_2, null);
			}
			JSONObject record = getItem(position);
			((TextView) convertView.findViewById(android.R.id.text1))
					.setText(record.optString("dr_name") + "  " + record.optString("dp_name"));
			// The server sends times in seconds and DateHelper works in milliseconds, hence the
			// ×1000: a start of 1000 s becomes 1000000 ms. A missing key gives 0.
			String time = DateHelper.getRegisterDate(record.optLong("sche_time_from") * 1000,
					record.optLong("sche_time_to") * 1000);
			((TextView) convertView.findViewById(android.R.id.text2))
					.setText(time + "  " + record.optString("pt_name"));
			return convertView;
		}
	}
}
