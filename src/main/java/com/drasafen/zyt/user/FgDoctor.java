/*
 * Lists collected doctors from a JSONArray handed to the constructor. onCreateView inflates the
 * layout, wires a DoctorAdapter and click listener, and then either binds the array or shows the
 * empty-state view. Each row shows name, title, department and hospital, and loads the photo
 * through ImageLoader. Tapping a row opens ScheduleTime for a result with request code 1. It
 * passes the whole doctor JSON plus its department id and name.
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
import com.drasafen.zyt.register.ScheduleTime;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.ArrayBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏模块：收藏的医生
 * 
 */
public class FgDoctor extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView lvInfo;
	private JSONArray mDatas;
	private DoctorAdapter mAdapter;
	private View mNoInfo;

	/**
	 * The form the system re-creates; the data comes back only with a kept instance.
	 */
	public FgDoctor() {
	}

	/**
	 * Keeps the given array as is, and this instance over a configuration change. onCreateView
	 * binds it, so it must be set before the view is created.
	 */
	public FgDoctor(JSONArray data) {
		this.mDatas = data;
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the inflater and container arguments are not
		// used.
		View view = View.inflate(getActivity(), R.layout.collected_info, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		lvInfo = (ListView) view.findViewById(R.id.lv_collect);
		mAdapter = new DoctorAdapter();
		lvInfo.setAdapter(mAdapter);
		lvInfo.setOnItemClickListener(this);
		mNoInfo = view.findViewById(R.id.noinfo);
	}

	private void initData() {
		// A true result from AppUtil.isValid binds the list. Otherwise the empty-state view
		// replaces the list.
		if (AppUtil.isValid(mDatas)) {
			mAdapter.bindData(mDatas);
		} else {
			mNoInfo.setVisibility(View.VISIBLE);
			lvInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Rows are read from the data field that bindData fills in ArrayBaseAdapter.
	 */
	private class DoctorAdapter extends ArrayBaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view looks up its five child views once and stores them as the tag. A
			// recycled view takes them back from the tag without searching again.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.collected_doctor_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_dr_name);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_dr_title);
				viewHolder.tvDept = (TextView) convertView
						.findViewById(R.id.tv_dr_dept);
				viewHolder.tvHsp = (TextView) convertView
						.findViewById(R.id.tv_dr_hsp);
				viewHolder.ivPhoto = (ImageView) convertView
						.findViewById(R.id.iv_dr_photo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			JSONObject doct;
			try {
				// getJSONObject throws when the element at this position is not an object. The
				// exception is only printed, and the row is returned with whatever a recycled view
				// already showed.
				doct = data.getJSONObject(position);
				// An invalid entry sets none of the fields, so a recycled row keeps the previous
				// doctor's text and photo.
				if (AppUtil.isValid(doct)) {
					viewHolder.tvName.setText(doct.optString("dr_name"));
					viewHolder.tvDept.setText(doct.optString("dp_name"));
					viewHolder.tvHsp.setText(doct.optString("hsp_name"));
					viewHolder.tvTitle.setText(doct.optString("dr_title"));
					ImageLoader.getInstance().displayImage(
							doct.optString("dr_photo"), viewHolder.ivPhoto,
							AppUtil.getDisplayImageOptions());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	static class ViewHolder {
		TextView tvName;
		TextView tvTitle;
		TextView tvDept;
		TextView tvHsp;
		ImageView ivPhoto;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast relies on the adapter's getItem returning the JSONObject stored at that
		// position.
		JSONObject doct = (JSONObject) parent.getItemAtPosition(position);
		Intent mIntent = new Intent(getActivity(), ScheduleTime.class);
		mIntent.putExtra("dr_info", doct.toString());
		mIntent.putExtra("dp_id", doct.optString("dp_id"));
		mIntent.putExtra("dp_name", doct.optString("dp_name"));
		// Tab 0 and the collect flag are sent to ScheduleTime together with the request code 1
		// used below.
		mIntent.putExtra("tab", 0);
		mIntent.putExtra("collect", true);
		animStartActivityForResult(mIntent, 1);
	}
}
