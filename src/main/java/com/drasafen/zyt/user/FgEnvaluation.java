/*
 * Lists evaluations the user has already made, from a List<JSONObject> given to the constructor.
 * onCreateView builds the list with an ElvAdapter and either binds the data or shows the
 * empty-state view. Each row shows doctor, department, comment and evaluation date. It also shows
 * a coloured satisfaction label chosen from eval_satisfied_code and a reply badge chosen from
 * eval_response_flag. Tapping a row opens EnvaluationDetail with that row's JSON as a string.
 */
package com.drasafen.zyt.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasafen.zyt.BaseFragment;
import com.drasafen.zyt.R;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.DateHelper;
import com.drasafen.zyt.utils.ListBaseAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的评价模块：已完成的评价列表
 * 
 */
public class FgEnvaluation extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private ListView lvInfo;
	private List<JSONObject> mEvlData;
	private ElvAdapter mAdapter;
	private View mNoInfo;
	

	/**
	 * The form the system re-creates; the data comes back only with a kept instance.
	 */
	public FgEnvaluation() {
	}

	/**
	 * Keeps the given list, and this instance over a configuration change. onCreateView binds it.
	 */
	public FgEnvaluation(List<JSONObject> data) {
		this.mEvlData = data;
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.myenvaluation_pager,
				null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		lvInfo = (ListView) view.findViewById(R.id.lv_elv);
		mAdapter = new ElvAdapter();
		lvInfo.setAdapter(mAdapter);
		lvInfo.setOnItemClickListener(this);
		mNoInfo = view.findViewById(R.id.noinfo);
	}

	private void initData() {
		// A true result from AppUtil.isValid binds the list. Otherwise the empty-state view is
		// shown and the list hidden.
		if (AppUtil.isValid(mEvlData)) {
			mAdapter.bindData(mEvlData);
		} else {
			mNoInfo.setVisibility(View.VISIBLE);
			lvInfo.setVisibility(View.GONE);
		}
	}

	private class ElvAdapter extends ListBaseAdapter<JSONObject> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View
						.inflate(getActivity(), R.layout.envaluationitem, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_dr_name);
				holder.tvDept = (TextView) convertView
						.findViewById(R.id.tv_dept);
				holder.tvElv = (TextView) convertView
						.findViewById(R.id.tv_elv);
				holder.tvReason = (TextView) convertView
						.findViewById(R.id.tv_reason);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_elv_time);
				holder.tvBack = (TextView) convertView
						.findViewById(R.id.tv_back);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Items come from the list bound through ListBaseAdapter. Entries are used with no
			// validity check, so a null entry would fail here.
			JSONObject json = data.get(position);
			holder.tvName.setText(getResources().getString(R.string.doctor) + "  " + json.optString("dr_name"));
			holder.tvDept.setText(getResources().getString(R.string.dept) + "  " + json.optString("dp_name"));
			holder.tvReason.setText(json.optString("eval_comment"));
			// The date pattern is set through a static call, so it is applied again on each row
			// rather than taken from whatever an earlier caller left.
			DateHelper.setPattern("yyyy-MM-dd");
			// eval_time is in seconds and becomes milliseconds here; for example, 1500000000
			// becomes 1500000000000. optLong gives 0 when the key is missing.
			String date = DateHelper.getStringDatetime(json
					.optLong("eval_time") * 1000);
			holder.tvTime.setText(getResources().getString(R.string.evaluation_time) + "  " + date);
			// Codes 4, 5 and 6 select the three labels and colours. Any other value, including 0
			// from a missing key, leaves tvElv as it was, which on a recycled row is the previous
			// row's label.
			int code = json.optInt("eval_satisfied_code");
			if (4 == code) {
				holder.tvElv.setText("不满意");
				holder.tvElv.setTextColor(getResources().getColor(
						R.color.orange_f2));
			} else if (5 == code) {
				holder.tvElv.setText("一般");
				holder.tvElv.setTextColor(getResources().getColor(
						R.color.blue_0b));
			} else if (6 == code) {
				holder.tvElv.setText("满意");
				holder.tvElv.setTextColor(getResources().getColor(
						R.color.green_0b));
			}
			// A flag of 1 shows the blue replied badge and 0 the grey unreplied one. A missing key
			// reads as 0, and any other value leaves the recycled badge unchanged.
			int flag = json.optInt("eval_response_flag");
			if (1 == flag) {
				holder.tvBack.setText("已回复");
				holder.tvBack.setBackgroundResource(R.drawable.shape_rec_corner_blue);
			} else if (0 == flag) {
				holder.tvBack.setText("未回复");
				holder.tvBack.setBackgroundResource(R.drawable.shape_rec_corner_gray);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvDept;
		TextView tvElv;
		TextView tvReason;
		TextView tvTime;
		TextView tvBack;
		ImageView ivPhoto;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's JSON is sent as a string, so the detail screen must parse it again.
		JSONObject json = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), EnvaluationDetail.class);
		intent.putExtra("envaluation", json.toString());
		animStartActivity(intent);
	}
}
