/*
 * Lists the user's reports per patient, under two tabs that split each patient's reports by type.
 * initData loads the list, splits each patient's entries into the survey map (rp_type "lis",
 * case-insensitive) and the exam map (every other type), then updateView builds the patient titles
 * and shows the first patient's survey tab. mCurrentIndex, the chosen tab, and oldTv, the selected
 * patient title, together decide which map and which key feed setViewByData. setViewByData sorts
 * by "ts" and rebinds ReportAdapter. Per-user preferences, whose file is named by the stored
 * landphone, decide whether a one-time guide popup or a password screen appears.
 */
package com.drasafen.zyt.reports;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncReportListLoader;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.DateHelper;
import com.drasafen.zyt.utils.HttpHelper;
import com.drasafen.zyt.utils.ListBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReportsList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final int SURVEY = 1;
	private static final int EXAM = 2;
	private View mLine;
	private LinearLayout llNoInfo;
	TextView oldTv = null;
	ListView lvReport;
	ReportAdapter mReportAdapter;
	private Map<String, List<JSONObject>> patients;
	/**
	 * Both maps start empty, so a lookup made before loading finishes returns null instead of
	 * failing, and the no-info view appears.
	 */
	private Map<String, List<JSONObject>> survey = new HashMap<String, List<JSONObject>>();
	private Map<String, List<JSONObject>> exam = new HashMap<String, List<JSONObject>>();
	private int mCurrentIndex = SURVEY;
	SharedPreferences preferences;
	SharedPreferences shared;
	private SharedPreferences.Editor ed;
	String frist_into;
	private PopupWindow popupWindow;
	LinearLayout ll_reports_outside;
	Intent mIntent;
	boolean state = false; //用来判断是否设置密码
	String password = "";
	String landphone = "";
	int requestCode = 1500;
	boolean passwordAsked = false;

	/**
	 * This handler is created during construction on the main thread. Message 0 therefore runs
	 * initPopupWindow on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initPopupWindow();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reports_list);
		ll_reports_outside = (LinearLayout) findViewById(R.id.ll_reports_outside);
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		landphone = preferences.getString("landphone", "");
		// Password state and the guide-shown marker live in a preferences file named after the
		// user's landphone, which keeps them separate for each logged-in user.
		shared = this.getSharedPreferences(landphone, Context.MODE_PRIVATE);
		ed = shared.edit();
		frist_into = shared.getString("baogaodan", "");
		state = shared.getBoolean("state", false);
		password = shared.getString("password", "");
		llTabs.setVisibility(View.VISIBLE);

		tvTabLeft.setText(R.string.survey_report);
		tvTabRight.setText(R.string.exam_report);
		tvTabRight.setOnClickListener(this);
		tvTabLeft.setOnClickListener(this);
		tvRight.setText("隐私");
		tvRight.setTextColor(Color.WHITE);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(this);

		initView();
		initData();
		// With no password set, the guide popup is posted through the handler from another thread,
		// so initPopupWindow runs after onCreate instead of inside it.
		if (state == false) {
			new Thread() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
					try {
						sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

	}
	
	@Override
	protected void onResume() {
		// passwordAsked keeps the password screen from being launched again on every later
		// resume, including the return from that screen.
		if (state == true && passwordAsked == false) {	// 说明设置了密码
			// The result comes back to onActivityResult with this requestCode.
			mIntent = new Intent();
			mIntent.setClass(this, PasswordActivity.class);
			mIntent.putExtra("mima", 2);
			mIntent.putExtra("swatch", 1);
			startActivityForResult(mIntent, requestCode);
			passwordAsked = true;
		}
		super.onResume();
	}

	// 显示引导页面图片弹出框
	private void initPopupWindow() {
		// An empty marker means the guide has not been shown to this user yet. Writing "baogaodan"
		// afterwards keeps it from showing again on later launches.
		if (frist_into == null || "".equals(frist_into)) {
			View contentView = getLayoutInflater().inflate(R.layout.fristbgdpop,
					null);
			// A tap anywhere on the guide image dismisses it.
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});

			popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			popupWindow.showAtLocation(ll_reports_outside, Gravity.TOP, 0, 0);
			ed.putString("baogaodan", "baogaodan");
			ed.commit();
		}
	}

	private void initView() {
		lvReport = (ListView) findViewById(R.id.lv_reports);
		mLine = findViewById(R.id.line1);
		llNoInfo = (LinearLayout) findViewById(R.id.noinfo);
		lvReport.setOnItemClickListener(this);
		mReportAdapter = new ReportAdapter();
		lvReport.setAdapter(mReportAdapter);
	}

	private void initData() {
		new AsyncReportListLoader(this, new DataCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				String code = HttpHelper.getReturnCode();
				if (code.equals("0")) {
					// The loader's result is expected to hold a Map from patient key to report
					// list under "data". The cast is unchecked.
					patients = (Map<String, List<JSONObject>>) jsonObject.opt("data");
					if (AppUtil.isValid(patients)) {
						survey = new HashMap<String, List<JSONObject>>();
						exam = new HashMap<String, List<JSONObject>>();
						// Each patient key goes into both maps, even when one of its lists is
						// empty. For example, types "LIS", "his" and "pacs" give survey [LIS] and
						// exam [his, pacs].
						for (String key : patients.keySet()) {
							List<JSONObject> lis = new ArrayList<JSONObject>();
							List<JSONObject> his = new ArrayList<JSONObject>();
							List<JSONObject> alls = patients.get(key);
							for (int i = 0; i < alls.size(); i++) {
								JSONObject json = alls.get(i);
								String type = json.optString("rp_type").toLowerCase();
								if ("lis".equals(type)) {
									lis.add(json);
								} else {
									his.add(json);
								}
							}
							survey.put(key, lis);
							exam.put(key, his);
						}
						updateView();
					} else {
						noInfoStatus();
					}
				} else if (code.equals("700")) {
					// Code "700" opens the logout dialog instead of the no-info view. The progress
					// dialog is stopped after every branch.
					startLogoutDialog(ReportsList.this);
				} else {
					noInfoStatus();
				}
				stopProgressDialog();
			}

			@Override
			public void onPreExecute() {
				startProgressDialog();
			}
		}).execute();
	}

	protected void updateView() {
		LinearLayout llPatient = (LinearLayout) findViewById(R.id.ll_patients_list);
		List<TextView> textViews = AppUtil.SetPatientsTitle(llPatient, patients, this);
		// 默认走tab=1
		if(textViews.size() > 0) {
			// The first patient title is selected and stored in oldTv, which onClick later uses as
			// the current patient key. With no titles, oldTv stays null.
			textViews.get(0).setSelected(true);
			oldTv = textViews.get(0);
			SetTabStatus(SURVEY);
			List<JSONObject> data = survey.get(textViews.get(0).getText().toString().trim());
			setViewByData(data);
		}
	}

	private void switchOption(TextView currentTv, TextView oldTv) {
		oldTv.setSelected(false);
		currentTv.setSelected(true);
	}

	@Override
	public void onClick(View v) {

		List<JSONObject> data = null;
		String mCurrentName = null;
		// Before any patient is selected, mCurrentName stays null. The map lookup then returns
		// null, and setViewByData shows the no-info view.
		if (oldTv != null) {
			mCurrentName = oldTv.getText().toString().trim();
		}

		switch (v.getId()) {

		case R.id.tv_title_right:

			Intent mIntent = new Intent();
			mIntent.setClass(this, PrivacyActivity.class);
			animStartActivity(mIntent);

			break;

		case R.id.tv_tab_left:
			// A tab reloads its list only when it is not already the active tab.
			if (SURVEY != mCurrentIndex) {
				SetTabStatus(SURVEY);
				data = survey.get(mCurrentName);
				setViewByData(data);
			}
			break;

		case R.id.tv_tab_right:
			if (EXAM != mCurrentIndex) {
				SetTabStatus(EXAM);
				data = exam.get(mCurrentName);
				setViewByData(data);
			}
			break;

		case R.id.btn_yes:
			reLogin(this,ReportsList.class);
			break;
		/**
		 * 默认为病人按钮
		 */
		default:
			// Any view whose id is not matched above is treated as a patient title. The cast needs
			// it to be a TextView, and switchOption needs oldTv to be set already, which
			// updateView does.
			TextView tvCurrent = (TextView) v;
			switchOption(tvCurrent, oldTv);
			oldTv = tvCurrent;
			if (SURVEY == mCurrentIndex) {
				data = survey.get(tvCurrent.getText().toString().trim());
			} else if (EXAM == mCurrentIndex) {
				data = exam.get(tvCurrent.getText().toString().trim());
			}
			setViewByData(data);
			break;
		}

	}

	private void setViewByData(List<JSONObject> data) {
		// When AppUtil.isValid rejects the list, the list and the line are hidden and the no-info
		// panel is shown.
		if (AppUtil.isValid(data)) {
			llNoInfo.setVisibility(View.GONE);
			mLine.setVisibility(View.VISIBLE);
			lvReport.setVisibility(View.VISIBLE);
			//对列表按时间升序排列
			List<JSONObject> list = AppUtil.sortJListAsc(data, "ts");
			mReportAdapter.bindData(list);
			mReportAdapter.notifyDataSetChanged();
		} else {
			llNoInfo.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.GONE);
			lvReport.setVisibility(View.GONE);
		}
	}

	private void noInfoStatus() {
		lvReport.setVisibility(View.GONE);
		mLine.setVisibility(View.GONE);
		llNoInfo.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This list has no header, so position maps straight to an adapter item. Routing uses the
		// same case-insensitive "lis" test as initData. The three extras are the ones
		// ReportSurvey.initData reads, and ts stays in seconds.
		JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
		String tempType = jsonObject.optString("rp_type").toLowerCase();
		Class c = "lis".equals(tempType) ? ReportSurvey.class : ReportExam.class;

		Intent mIntent = new Intent(this, c);
		mIntent.putExtra("rp_id", jsonObject.optString("rp_id"));
		mIntent.putExtra("rp_name", jsonObject.optString("rp_name"));
		mIntent.putExtra("ts", jsonObject.optLong("ts"));
		animStartActivity(mIntent);
	}

	/**
	 * index is SURVEY or EXAM.
	 */
	private void SetTabStatus(int index) {
		// mCurrentIndex is updated here, so later clicks on a patient read the map of the tab
		// shown. llLayout's selected state follows the right-hand tab.
		clearSelection();
		mCurrentIndex = index;
		switch (index) {
		case SURVEY:
			llLayout.setSelected(false);
			tvTabRight.setSelected(false);
			tvTabLeft.setSelected(true);
			break;
		case EXAM:
			llLayout.setSelected(true);
			tvTabRight.setSelected(true);
			tvTabLeft.setSelected(false);
			break;
		}
	}

	private void clearSelection() {
		tvTabRight.setSelected(false);
		tvTabLeft.setSelected(false);
		llLayout.setSelected(false);
	}

	private class ReportAdapter extends ListBaseAdapter<JSONObject> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ReportsList.this, R.layout.report_item, null);
				holder = new ViewHolder();

				holder.tvReportName = (TextView) convertView.findViewById(R.id.tv_report_name);
				holder.tvNew = (TextView) convertView.findViewById(R.id.tv_new);
				holder.tvDatetime = (TextView) convertView.findViewById(R.id.tv_datetime);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JSONObject jsonObject = data.get(position);
			// tvNew is cleared on every bind, so a recycled row never keeps earlier text.
			holder.tvNew.setText("");
			holder.tvReportName.setText(jsonObject.optString("rp_name"));
			// The pattern is set again for each row, because ReportSurvey sets other patterns on
			// the same DateHelper.
			DateHelper.setPattern("yyyy-MM-dd");
			holder.tvDatetime.setText(DateHelper.getStringDatetime(jsonObject.optLong("ts") * 1000));

			return convertView;
		}

	}

	static class ViewHolder {
		private TextView tvReportName;
		private TextView tvNew;
		private TextView tvDatetime;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked. Any child that returns RESULT_OK with "rsp" equal to "rsp"
		// closes this screen, and all other results are ignored.
		switch (resultCode) {
		case RESULT_OK:
			final Bundle bundle = data.getExtras();
			String rsp = bundle.getString("rsp");
			if ("rsp".equals(rsp)) {
				finish();
			}
			break;
		}
	}

}
