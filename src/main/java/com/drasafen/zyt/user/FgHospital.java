/*
 * Lists collected hospitals from a JSONArray given to the constructor. onCreateView wires a
 * HospitalAdapter and item-click listener, then binds the array or shows the empty-state view when
 * AppUtil.isValid rejects it. Each row shows the hospital alias and grade and loads its logo
 * through ImageLoader. Tapping a row opens Hospital for a result with request code 2, passing only
 * hsp_id.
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
import com.drasafen.zyt.hospital.Hospital;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.ArrayBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏模块：收藏的医院
 * 
 */
public class FgHospital extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView lvInfo;
	private HospitalAdapter mAdapter;
	private JSONArray mData;
	private View mNoInfo;

	/**
	 * The form the system re-creates; the data comes back only with a kept instance.
	 */
	public FgHospital() {
	}

	/**
	 * Keeps the given array, and this instance over a configuration change. onCreateView binds it.
	 */
	public FgHospital(JSONArray data) {
		this.mData = data;
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.collected_info, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		lvInfo = (ListView) view.findViewById(R.id.lv_collect);
		mAdapter = new HospitalAdapter();
		lvInfo.setAdapter(mAdapter);
		lvInfo.setOnItemClickListener(this);
		mNoInfo = view.findViewById(R.id.noinfo);
	}

	private void initData() {
		// A true result from AppUtil.isValid binds the array. Otherwise the empty-state view
		// replaces the list.
		if (AppUtil.isValid(mData)) {
			mAdapter.bindData(mData);
		} else {
			mNoInfo.setVisibility(View.VISIBLE);
			lvInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Rows are read from the data field that bindData sets in ArrayBaseAdapter.
	 */
	class HospitalAdapter extends ArrayBaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The three child views are looked up once per new row and kept in the tag for
			// recycled rows.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.hospital_list_item, null);
				holder = new ViewHolder();
				holder.ivHospital = (ImageView) convertView
						.findViewById(R.id.iv_hospital_photo);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvGrade = (TextView) convertView
						.findViewById(R.id.tv_grade_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject hsp;
			try {
				// A non-object element throws JSONException. The exception is only printed, and
				// the recycled row keeps its old content.
				hsp = data.getJSONObject(position);
				if (AppUtil.isValid(hsp)) {
					// The list shows hsp_alias, not a full name field. optString yields an empty
					// string when the key is missing.
					holder.tvName.setText(hsp.optString("hsp_alias"));
					holder.tvGrade.setText(hsp.optString("hsp_grade"));
					String url = hsp.optString("hsp_logo");
					// AppUtil.getImageOptions is given the small hospital drawable, and
					// ImageLoader applies those options while loading hsp_logo.
					ImageLoader.getInstance().displayImage(url,
							holder.ivHospital,
							AppUtil.getImageOptions(R.drawable.ic_hospital_small));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	static class ViewHolder {
		private ImageView ivHospital;
		private TextView tvName;
		private TextView tvGrade;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast depends on the adapter's getItem returning the JSONObject at that position.
		JSONObject hsp = (JSONObject) parent.getItemAtPosition(position);
		Intent mIntent = new Intent(getActivity(), Hospital.class);
		mIntent.putExtra("hsp_id", hsp.optString("hsp_id"));
		animStartActivityForResult(mIntent, 2);
	}
}
