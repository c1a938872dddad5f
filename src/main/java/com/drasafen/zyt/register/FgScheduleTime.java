/*
 * Shows a doctor's schedule as two lists: dates, and the time slots for the chosen date. The
 * arguments supply the department and doctor ids and names, and a loader runs with the two ids. It
 * returns a "date" list and a "time" object that maps each date string to that date's slots. After
 * loading, the first date is clicked in code so the slot list fills without a tap. Tapping an open
 * slot that has sources left opens registration, or sign-in when the user is not logged in.
 */
package com.drasafen.zyt.register;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasafen.zyt.BaseFragment;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncScheDoctLoader;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.user.SignIn;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.BaseUtils;
import com.drasafen.zyt.utils.DateHelper;
import com.drasafen.zyt.utils.ListBaseAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 排班详情---排班时间
 * 
 */
public class FgScheduleTime extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView lvDate, lvTime;
	private String dpId, dpName, drId, drName;
	private DateAdapter mDateAdapter;
	private TimeAdapter mTimeAdapter;
	/**
	 * Keyed by each date row's "date" string; set when the loader returns and read in onItemClick.
	 */
	private JSONObject time;
	private View mNoInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.schedule_date, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		mDateAdapter = new DateAdapter();
		mTimeAdapter = new TimeAdapter();
		lvDate = (ListView) view.findViewById(R.id.lv_schedule_date);
		lvTime = (ListView) view.findViewById(R.id.lv_shcedule_time);
		mNoInfo = view.findViewById(R.id.noinfo);
		// Single choice mode lets the programmatic click in the callback mark the first date as
		// checked.
		lvDate.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvDate.setAdapter(mDateAdapter);
		lvTime.setAdapter(mTimeAdapter);
		lvDate.setOnItemClickListener(this);
		lvTime.setOnItemClickListener(this);

	}

	private void initData() {
		Bundle bundle = getArguments();
		dpId = bundle.getString("dp_id");
		dpName = bundle.getString("dp_name");
		drId = bundle.getString("dr_id");
		drName = bundle.getString("dr_name");
		new AsyncScheDoctLoader(getActivity(), new DataCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (AppUtil.isValid(jsonObject)) {
					// The loader puts a Java ArrayList into the object rather than a JSONArray, so
					// it is read with opt and cast. The per-date lists in "time" are read the same
					// way.
					List<JSONObject> dateList = (ArrayList<JSONObject>) jsonObject
							.opt("date");
					time = jsonObject.optJSONObject("time");
					if (AppUtil.isValid(dateList)) {
						lvDate.setVisibility(View.VISIBLE);
						lvTime.setVisibility(View.VISIBLE);
						mNoInfo.setVisibility(View.GONE);
						mDateAdapter.bindData(dateList);
						mDateAdapter.notifyDataSetChanged();
						// onItemClick branches on the clicked view's id, so a freshly built row
						// for position 0 is passed in. This runs the date case and loads that
						// date's slots.
						lvDate.performItemClick(lvDate.getAdapter().getView(0,
								null, null), 0, lvDate.getItemIdAtPosition(0));
						lvDate.setSelection(0);
					}else {
						setNoInfoView();
					}
				} else {
					setNoInfoView();
				}
				// The dialog is stopped whether data or the no-info view was shown.
				BaseUtils.stopProgressDialog();
			}

			@Override
			public void onPreExecute() {
				BaseUtils.startProgressDialog(getActivity());
			}
		}).execute(dpId, drId);
	}

	private void setNoInfoView() {
		lvDate.setVisibility(View.GONE);
		lvTime.setVisibility(View.GONE);
		mNoInfo.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both adapters hold JSONObject rows, so this cast works for a click on either list.
		JSONObject jsonObject=(JSONObject) parent.getItemAtPosition(position);
		switch (view.getId()) {
		case R.id.ll_date:
			String date = jsonObject.optString("date");
			// Swaps the slot list for the tapped date; a date with no entry in time binds null.
			List<JSONObject> list = (ArrayList<JSONObject>) time.opt(date);
			mTimeAdapter.bindData(list);
			mTimeAdapter.notifyDataSetChanged();
			break;
		case R.id.ll_time:
			Long scheTimeTo = jsonObject.optLong("sche_time_to");
			Long scheTimeFrom=jsonObject.optLong("sche_time_from");
			// A slot whose end time in milliseconds has passed is ignored, unless its from and to
			// are equal. For example, with from 100 and to 200, any current time after 200000 ms
			// skips it; with both at 200, this check never skips.
			if(!(scheTimeFrom.equals(scheTimeTo)) &&new Date().getTime()>scheTimeTo*1000){
				break;
			}
			// A slot with zero or fewer sources left does nothing when tapped.
			if(jsonObject.optInt("source_remain")<=0){
				break;
			}
			if(UserCenterInfo.isLogin()){
				Intent mIntent = new Intent(getActivity(), AppReg.class);
				mIntent.putExtra("dp_name", dpName);
				mIntent.putExtra("dp_id", dpId);
				mIntent.putExtra("dr_name", drName);
				mIntent.putExtra("dr_id", drId);
				mIntent.putExtra("sche_fees",jsonObject.optString("sche_fees"));
				mIntent.putExtra("sche_addr",jsonObject.optString("sche_addr"));

				// Schedule times are passed on in seconds, as read from the row, not converted to
				// milliseconds.
				mIntent.putExtra("sche_time_to",scheTimeTo);
				mIntent.putExtra("sche_time_from",scheTimeFrom);
				mIntent.putExtra("sche_id",jsonObject.optString("sche_id"));
				animStartActivity(mIntent);
			}else {
				// Not logged in: sign-in is started for a result with request code 0 and an
				// "intent" extra of "scheduletime".
				Intent intent=new Intent(getActivity(), SignIn.class);
				intent.putExtra("intent", "scheduletime");
				animStartActivityForResult(intent, 0);
			}
		// The ll_time case has no break of its own and falls through here, where it only breaks.
		default:
			break;
		}

	}

	/**
	 * 挂号日期
	 * 
	 * 
	 */
	private class DateAdapter extends ListBaseAdapter<JSONObject> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {

				convertView = View.inflate(getActivity(),
						R.layout.schedule_week_item, null);
				holder = new ViewHolder();
				holder.tvWeek = (TextView) convertView
						.findViewById(R.id.tv_schedule_date);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tv_schedule_year);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Date rows show the raw "week" and "date" strings of each entry.
			holder.tvWeek.setText(data.get(position).optString("week"));
			holder.tvDate.setText(data.get(position).optString("date"));
			return convertView;
		}

	}

	/**
	 * 挂号时间
	 * 
	 * 
	 */
	private class TimeAdapter extends ListBaseAdapter<JSONObject> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.schedule_time_item, null);

				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_appiontment_time);
				holder.tvFees = (TextView) convertView
						.findViewById(R.id.tv_schedule_money);
				holder.tvStatus = (TextView) convertView
						.findViewById(R.id.tv_appiontment_full);
				// The status background must be a GradientDrawable; its fill color is switched per
				// row, on a mutated copy so that rows don't share it. Colors are resolved once per
				// inflated row and kept in the holder.
				holder.gd = (GradientDrawable) holder.tvStatus.getBackground().mutate();
				holder.blue = getResources().getColor(R.color.blue_00bc);
				holder.gray = getResources().getColor(R.color.gray_ab);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject jsonObject = data.get(position);
			// Sets the shared DateHelper pattern to "HH:mm" before the slot time is formatted.
			DateHelper.setPattern("HH:mm");
			Long mFrom = jsonObject.optLong("sche_time_from");
			Long mTo =jsonObject.optLong("sche_time_to");
			int remain = jsonObject.optInt("source_remain");
			String mAmPm = DateHelper.getTimeAmPm(mFrom * 1000);
			// Builds a label such as "(<am/pm text>) 12号" for a "sche_number" of 12, where the
			// am/pm text comes from DateHelper for the start time.
			String number = "(" + mAmPm + ") "
					+ jsonObject.optString("sche_number") + "号";
			holder.tvTime.setText(number);
			// A slot shows as bookable, in blue with app_can, only while now is before its end
			// time and sources remain. For example, a "sche_time_to" of 200 means 200000 ms.
			// Otherwise the slot is gray with app_cant.
			if(new Date().getTime()<mTo*1000&&remain>0){
				holder.gd.setColor(holder.blue);
				holder.tvTime.setTextColor(holder.blue);
				holder.tvStatus.setText(R.string.app_can);
			}else{
				holder.gd.setColor(holder.gray);
				holder.tvTime.setTextColor(holder.gray);
				holder.tvStatus.setText(R.string.app_cant);
			}
			return convertView;
		}

	}

	/**
	 * One holder type serves both adapters. The date adapter uses tvWeek and tvDate, and the time
	 * adapter uses the rest.
	 */
	static class ViewHolder {
		TextView tvWeek, tvDate;
		TextView tvTime;
		TextView tvFees;
		TextView tvStatus;
		GradientDrawable gd;
		int blue, gray;

	}

}
