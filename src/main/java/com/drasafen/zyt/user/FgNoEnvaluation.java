/*
 * Lists doctors the user has not yet evaluated, from a List<JSONObject> handed to the constructor.
 * onCreateView wires a NotEvlAdapter and click listener, and then either binds the list or shows
 * the empty-state view. Each row shows doctor name, department, the sche_time date and a photo
 * loaded through ImageLoader. Tapping a row opens NotEnvaluationDetail for a result with request
 * code 1, passing the row's JSON as a string.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的评价模块：未完成评价的列表
 * 
 */
public class FgNoEnvaluation extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private ListView lvInfo;
	private List<JSONObject> mNoEvlData;
	private NotEvlAdapter mAdapter;
	private View mNoInfo;


	/**
	 * The form the system re-creates; the data comes back only with a kept instance.
	 */
	public FgNoEnvaluation() {
	}

	/**
	 * Keeps the given list, and this instance over a configuration change. onCreateView binds it.
	 */
	public FgNoEnvaluation(List<JSONObject> data) {
		this.mNoEvlData = data;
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
		mAdapter = new NotEvlAdapter();
		lvInfo.setAdapter(mAdapter);
		lvInfo.setOnItemClickListener(this);
		mNoInfo = view.findViewById(R.id.noinfo);
	}

	private void initData() {
		// A true result from AppUtil.isValid binds the list. Otherwise the empty-state view is
		// shown and the list hidden.
		if (AppUtil.isValid(mNoEvlData)) {
			mAdapter.bindData(mNoEvlData);
		} else {
			mNoInfo.setVisibility(View.VISIBLE);
			lvInfo.setVisibility(View.GONE);
		}
	}

	private class NotEvlAdapter extends ListBaseAdapter<JSONObject> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.envaluationnotitem, null);
				holder = new ViewHolder();
				holder.tvDrName = (TextView) convertView
						.findViewById(R.id.tv_dr_name);
				holder.tvDrDept = (TextView) convertView
						.findViewById(R.id.tv_dr_dept);
				holder.tvDrTime = (TextView) convertView
						.findViewById(R.id.tv_dr_time);
				holder.ivPhoto = (ImageView) convertView
						.findViewById(R.id.iv_dr_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Entries are used directly from the bound list, with no validity check like the
			// array-based adapters have.
			JSONObject doct = data.get(position);
			holder.tvDrName.setText(doct.optString("dr_name"));
			holder.tvDrDept.setText(doct.optString("dp_name"));
			// The static date pattern is set again before each format call, so another caller's
			// pattern is not reused.
			DateHelper.setPattern("yyyy-MM-dd");
			// sche_time is in seconds and is multiplied by 1000 into milliseconds. A missing key
			// gives 0.
			String date = DateHelper.getStringDatetime(doct
					.optLong("sche_time") * 1000);
			holder.tvDrTime.setText(date);
			ImageLoader.getInstance().displayImage(doct.optString("dr_photo"),
					holder.ivPhoto, AppUtil.getDisplayImageOptions());
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tvDrName;
		TextView tvDrDept;
		TextView tvDrTime;
		ImageView ivPhoto;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JSONObject json = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), NotEnvaluationDetail.class);
		intent.putExtra("envaluation", json.toString());
		// The whole row JSON is sent as a string, and the result comes back with request code 1.
		animStartActivityForResult(intent, 1);
	}
}
