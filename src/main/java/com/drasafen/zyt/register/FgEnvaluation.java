/*
 * Shows a doctor's evaluation summary: three read-only rating bars, a comment count and a list of
 * individual comments. The widgets and adapter are bound first, then a query task runs with the
 * "dr_id" argument and its callback fills the count, the comment list and the ratings. A progress
 * dialog starts before the task runs and is stopped in the success callback. Each comment row
 * masks anonymous names, turns epoch-second timestamps into dates and shows a response block only
 * when flagged.
 */
package com.drasafen.zyt.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drasafen.zyt.BaseFragment;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncEvlQueryDoctor;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.ArrayBaseAdapter;
import com.drasafen.zyt.utils.DateHelper;
import com.drasafen.zyt.utils.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满意度统计主页
 * 
 */
public class FgEnvaluation extends BaseFragment {

	private RatingBar rb1;
	private RatingBar rb2;
	private RatingBar rb3;
	private TextView tvCommentCount;
	private ListView lvComment;
	private LinearLayout llNoInfo;

	private EnvaluationAdapter mEvlAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData, because the task callback writes into the views and
		// the adapter created there.
		View view = View.inflate(getActivity(), R.layout.schedule_elv, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		rb1 = (RatingBar) view.findViewById(R.id.rb_service1);
		rb2 = (RatingBar) view.findViewById(R.id.rb_service2);
		rb3 = (RatingBar) view.findViewById(R.id.rb_service3);
		tvCommentCount = (TextView) view.findViewById(R.id.tv_eval_count);
		mEvlAdapter = new EnvaluationAdapter();
		lvComment = (ListView) view.findViewById(R.id.lv_eval_comment);
		lvComment.setAdapter(mEvlAdapter);
		llNoInfo= (LinearLayout) view.findViewById(R.id.noinfo);
		// Ratings start at zero and cannot be changed by touch, so a bar whose item is absent from
		// the response keeps showing zero.
		rb1.setRating(0f);
		rb2.setRating(0f);
		rb3.setRating(0f);
		rb1.setIsIndicator(true);
		rb2.setIsIndicator(true);
		rb3.setIsIndicator(true);

	}

	private void initData() {
		// The fragment must be created with an arguments Bundle; its "dr_id" string is the task's
		// only parameter.
		String mDrId =getArguments().getString("dr_id");
		new AsyncEvlQueryDoctor(getActivity(), new DataCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The return code comes from HttpHelper, not from the passed object; only "0"
				// fills the screen, and any other code shows HttpHelper's message as a toast.
				String code = HttpHelper.getReturnCode();
				JSONObject result = jsonObject.optJSONObject("data");
				if (code.equals("0")) {
					if (AppUtil.isValid(result)) {
						tvCommentCount.setText(result.optInt("eval_sum") + ""); // 评论数量
						JSONArray array1 = result.optJSONArray("eval_ls");
						JSONArray array = result.optJSONArray("item_ls");
						// A missing or invalid comment array hides the list and shows the no-info
						// layout instead.
						if(AppUtil.isValid(array1)){
							mEvlAdapter.bindData(array1);
							mEvlAdapter.notifyDataSetChanged();
						}
						else{
							lvComment.setVisibility(View.GONE);
							llNoInfo.setVisibility(View.VISIBLE);
						}
						if (AppUtil.isValid(array)) {
							// Each item's "item_code" picks a bar: 1, 2 and 3 map to rb1, rb2 and
							// rb3, and other codes are ignored. If a code repeats, the later item
							// wins. optInt truncates a fractional value, so 4.5 shows as 4.
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.optJSONObject(i);
								int itemcode = json.optInt("item_code");
								if (1 == itemcode) {
									rb1.setRating(json.optInt("eval_item_value"));
								} else if (2 == itemcode) {
									rb2.setRating(json.optInt("eval_item_value"));
								} else if (3 == itemcode) {
									rb3.setRating(json.optInt("eval_item_value"));
								}
							}

						}
					}
				} else {
					AppUtil.toastMessage(HttpHelper.getReturnMessage());
				}
				// The dialog is stopped on both the success-code and error-code paths.
				stopProgressDialog();

			}

			@Override
			public void onPreExecute() {
				startProgressDialog();

			}
		}).execute(mDrId);
	}

	/**
	 * Rows are read by position from the adapter's JSON array data, which bindData fills in the
	 * callback.
	 */
	private class EnvaluationAdapter extends ArrayBaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are looked up only when a row is first inflated and are kept in the tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.evl_doctor,
						null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tvPtComment = (TextView) convertView
						.findViewById(R.id.tv_pt_comment);

				holder.llDrResponse = (LinearLayout) convertView
						.findViewById(R.id.ll_response);
				holder.tvResponseTime = (TextView) convertView
						.findViewById(R.id.tv_response_time);
				holder.tvDrComment = (TextView) convertView
						.findViewById(R.id.tv_response_comment);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// If the row cannot be read, json stays an empty object and goes through the same
			// isValid check as a read one.
			JSONObject json = new JSONObject();
			try {
				json=data.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (AppUtil.isValid(json)) {
				String name = json.optString("pt_name");
				if ("Y".equals(json.optString("eval_anonymous"))) {
					// Anonymous comments keep only the first character of the name, e.g. a
					// three-character name becomes that character followed by "***"; an empty name
					// becomes "***".
					name = name.substring(0, Math.min(1, name.length())) + "***";
				}
				holder.tvName.setText(name);
				holder.tvPtComment.setText(json.optString("eval_comment"));
				// The schedule time adapter also calls setPattern, with "HH:mm", so the date
				// pattern is set again right before formatting. Timestamps arrive in seconds and
				// are multiplied by 1000 to get milliseconds, e.g. 1500000000 becomes
				// 1500000000000.
				DateHelper.setPattern("yyyy-MM-dd");
				String time = DateHelper.getStringDatetime(json
						.optLong("eval_time") * 1000);
				holder.tvTime.setText(getResources().getString(
						R.string.evaluation_time)
						+ " " + time);

				// Only the three known satisfaction values get a label and a color; any other
				// value leaves the label empty.
				String content = json.optString("eval_satisfied_type");
				if ("满意".equals(content)) {
					holder.tvContent.setText("满意");
					holder.tvContent.setTextColor(getResources().getColor(
							R.color.green_0b));
				} else if ("一般".equals(content)) {
					holder.tvContent.setText("一般");
					holder.tvContent.setTextColor(getResources().getColor(
							R.color.blue_0b));
				} else if ("不满意".equals(content)) {
					holder.tvContent.setText("不满意");
					holder.tvContent.setTextColor(getResources().getColor(
							R.color.orange_f2));
				} else {
					holder.tvContent.setText("");
				}

				// Only a flag of 1 shows the response block, and its time uses the same
				// "yyyy-MM-dd" pattern set above; any other flag hides the block on this row,
				// which may be a recycled one.
				int flag = json.optInt("eval_response_flag");
				if (1 == flag) {
					holder.llDrResponse.setVisibility(View.VISIBLE);
					String time1 = DateHelper.getStringDatetime(json
							.optLong("response_time") * 1000);
					holder.tvResponseTime.setText(getResources().getString(
							R.string.response_time)
							+ " " + time1);
					holder.tvDrComment.setText(json
							.optString("response_content"));
				} else {
					holder.llDrResponse.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

	}

	static class ViewHolder {
		private TextView tvName;
		private TextView tvTime;
		private TextView tvContent;
		private LinearLayout llDrResponse;
		private TextView tvResponseTime;
		private TextView tvPtComment;
		private TextView tvDrComment;
	}

}
