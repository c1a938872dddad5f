/*
 * Lists the doctors linked to each of the user's patients and opens a RongIM private chat with the
 * tapped doctor. Setup starts two async tasks at once: a department map, and the relation list.
 * The relation list fills mPatientList, which maps a patient name to its pt_id and IM account. It
 * also fills mDoctorList, which maps a patient name to that patient's doctors, keyed by dr_id with
 * dashes removed. Picking a patient tab reconnects RongIM with that patient's token and rebinds
 * the adapter from SortAllDeptDrFirst. Incoming messages set a doctor's isnew flag so the row
 * shows a new-message icon, and returning from a chat clears that flag for the doctor last opened.
 */
package com.drasafen.zyt.consult;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncDeptLoader;
import com.drasafen.zyt.asynctask.AsyncGetDoctorList;
import com.drasafen.zyt.asynctask.AsyncRelationDoctorAdd;
import com.drasafen.zyt.httpprotocol.HospitalInfo;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.HttpHelper;
import com.drasafen.zyt.utils.ListBaseAdapter;
import com.drasafen.zyt.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultDoctorList extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		RongIM.OnReceiveMessageListener {

	public static final String ACTION_RECEIVE_MESSAGE = "action_receive_message";
	/**
	 * IM token of the selected patient, passed to RongIM.connect.
	 */
	private String mPtToken;
	private String mPtId;
	private ListView lvDoctors;
	private ConsultDrAdapter mConsultDrAdapter;
	private TextView oldTv;
	/**
	 * Name of the selected patient tab, used as the key into both mPatientList and mDoctorList.
	 */
	private String mCurrentName;
	/**
	 * Patient name to that patient's doctors, keyed by dr_id with dashes stripped, which is the
	 * same form used as the chat target id.
	 */
	private Map<String, Map<String, JSONObject>> mDoctorList;
	private Map<String, JSONObject> mPatientList;
	/**
	 * Static, so it is not tied to one instance; it is set when a chat starts and consumed once in
	 * onResume.
	 */
	private static String mChoiceId = null;
	/**
	 * Department map keyed by dp_id; used to filter doctors and to look up department names in
	 * rows.
	 */
	private Map<String, JSONObject> allDept;
	/**
	 * Set only by the RongIM connect callbacks; a row tap opens a chat only while this is true.
	 */
	private boolean isConnected = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after a chat was opened from this screen: it clears isnew for that doctor
		// under every patient, rebuilds the list, then resets mChoiceId so a later resume does
		// nothing.
		if (AppUtil.isValid(mChoiceId)) {
			changeDataByDrId(mChoiceId, false);
			List<JSONObject> data = SortAllDeptDrFirst(mCurrentName);
			mConsultDrAdapter.bindData(data);
			mConsultDrAdapter.notifyDataSetChanged();
			mChoiceId = null;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Detaches this activity as the RongIM message listener before it goes away.
		RongIM.getInstance().setReceiveMessageListener(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_doctor_list);
		tvTitle.setText(R.string.title_consult_doctor);
		// initView must run first because initData's callbacks use lvDoctors and
		// mConsultDrAdapter.
		initView();
		initData();
	}

	private void initView() {
		lvDoctors = (ListView) findViewById(R.id.lv_doctors);
		lvDoctors.setOnItemClickListener(this);
		mConsultDrAdapter = new ConsultDrAdapter();
		lvDoctors.setAdapter(mConsultDrAdapter);

	}

	private void initData() {
		// This request fills allDept, which the doctor-list callback below reads when it filters
		// doctors.
		new AsyncDeptLoader(ConsultDoctorList.this, new DataCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The loader stores a Map under "data", so it is cast rather than read as JSON.
				allDept = (Map<String, JSONObject>) jsonObject.opt("data");
			}

			@Override
			public void onPreExecute() {
				// The dialog opened here is closed by the doctor-list callback, not by this one.
				startProgressDialog();
			}
		}).execute();

		// Passed as execute arguments in this order: session, then default hospital id.
		String[] params = { UserCenterInfo.getSession(),
				HospitalInfo.getDefaultHospitalId() };
		new AsyncGetDoctorList(new DataCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Status comes from HttpHelper's last return code, not from jsonObject. "0" fills
				// the lists, "700" opens the logout dialog, and anything else shows the empty
				// view.
				String code = HttpHelper.getReturnCode();
				if (code.equals("0")) {
					JSONArray mPtList = jsonObject.optJSONArray("relationlist");

					// Both maps are rebuilt on each reply. Patients are keyed by name, so two
					// patients with the same name keep only the last one.
					mPatientList = new HashMap<String, JSONObject>();
					mDoctorList = new HashMap<String, Map<String, JSONObject>>();
					for (int i = 0; i < mPtList.length(); i++) {
						try {
							Map<String, JSONObject> mList = new HashMap<String, JSONObject>();
							JSONObject mPtInfo = mPtList.optJSONObject(i);
							String name = mPtInfo.optString("pt_name");
							String token = mPtInfo.optString("pt_im_account");
							String ptid = mPtInfo.optString("pt_id");
							JSONObject json = new JSONObject();
							json.put("pt_id", ptid);
							json.put("pt_im_account", token);

							mPatientList.put(name, json);

							JSONArray mDrInfo = mPtInfo.optJSONArray("dr_ls");
							if (AppUtil.isValid(mDrInfo)) {
								for (int j = 0; j < mDrInfo.length(); j++) {
									JSONObject json1 = mDrInfo.getJSONObject(j);
									// 只保留所属科室存在于科室列表中的医生
									if (AppUtil.isValid(allDept.get(json1.optString("dp_id")))) {
										// Every kept doctor starts with no new-message mark.
										json1.put("isnew", false);
										String id = json1.optString("dr_id");
										// Stripping dashes gives the key the same form as the chat
										// target id in onItemClick; for example "ab-12" becomes
										// "ab12".
										id = id.replace("-", "");
										mList.put(id, json1);
									}
								}
								// A patient whose dr_ls passes the check gets an entry even if
								// every doctor is filtered out, which leaves an empty map.
								mDoctorList.put(name, mList);
							}else {
								// Hides the list until a patient with doctors is shown; later
								// patients are still read.
								findViewById(R.id.noinfo).setVisibility(View.VISIBLE);
								lvDoctors.setVisibility(View.INVISIBLE);
							}


						} catch (Exception e) {
							// A failing entry is skipped and the loop moves on, though its name
							// may already be in mPatientList.
							e.printStackTrace();
						}
					}

					// Runs once after all patients are read, so tabs are built from the complete
					// map.
					updateView();
				} else if (code.equals("700")) {
					startLogoutDialog(ConsultDoctorList.this);
				} else {
					findViewById(R.id.noinfo).setVisibility(View.VISIBLE);
					lvDoctors.setVisibility(View.INVISIBLE);
				}
				// Closes the progress dialog on every reply path.
				stopProgressDialog();
			}

			@Override
			public void onPreExecute() {

			}
		}).execute(params);
	}

	private void updateView() {
		LinearLayout llPatient = (LinearLayout) findViewById(R.id.ll_patients_list);
		List<TextView> textViews = AppUtil.SetPatientsTitle(llPatient,
				mPatientList, this);
		// Each returned TextView is a patient tab, and onClick's default branch treats any clicked
		// view as one of them.
		if (textViews.size() > 0) {
			// The first tab becomes the selection. Its name drives the token, pt_id and doctor
			// list, and oldTv is set so the first tab click can deselect it.
			textViews.get(0).setSelected(true);
			oldTv = textViews.get(0);
			mCurrentName = textViews.get(0).getText().toString();
			mPtToken = getPtInfo(mCurrentName, "pt_im_account");
			mPtId = getPtInfo(mCurrentName, "pt_id");
			List<JSONObject> data = SortAllDeptDrFirst(mCurrentName);
			mConsultDrAdapter.bindData(data);
			mConsultDrAdapter.notifyDataSetChanged();
			// isConnected stays false until the connect callback fires, so taps made before then
			// show the error toast.
			connectRong(mPtToken);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
		String drId = jsonObject.optString("dr_id");
		
		// For the doctor whose dr_name equals this literal and whose hsrelation is "0", a
		// relation-add request is sent with the patient and doctor ids. The chat logic below does
		// not wait for it, and its reply is ignored.
		if ("全科医生".equals(jsonObject.optString("dr_name")) && "0".equals(jsonObject.optString("hsrelation"))) {
			String[] params = {mPtId, drId};
			new AsyncRelationDoctorAdd(this, new DataCallBack() {
				
				@Override
				public void onSuccess(JSONObject jsonObject) {
					
				}
				
				@Override
				public void onPreExecute() {
					
				}
			}).execute(params);
		}
	
		
		if (isConnected) {
			// The dash-stripped id is the chat target, and it is stored in mChoiceId so onResume
			// can clear this doctor's unread mark.
			drId = drId.replace("-", "");
			mChoiceId = drId;
			String title = "咨询医生";
			RongIM.getInstance().startPrivateChat(this, drId, title);

			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
		}else {
			AppUtil.toastMessage("连接出错请重新尝试！");
		}
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_yes hands this class to reLogin; every other click is cast to TextView as a patient
		// tab.
		case R.id.btn_yes:
			reLogin(this, ConsultDoctorList.class);
			break;
		default:
			TextView tvCurrent = (TextView) v;
			switchOption(tvCurrent, oldTv);
			oldTv = tvCurrent;
			mCurrentName = oldTv.getText().toString().trim();
			
			mPtToken = getPtInfo(mCurrentName, "pt_im_account");
			mPtId = getPtInfo(mCurrentName, "pt_id");
			LogUtil.i("mPtToken: " + mPtToken);
			// Each tab switch reconnects with that patient's token, and isConnected keeps its
			// previous value until the new callback arrives.
			connectRong(mPtToken);
			List<JSONObject> data = SortAllDeptDrFirst(mCurrentName);
			mConsultDrAdapter.bindData(data);
			mConsultDrAdapter.notifyDataSetChanged();
			break;
		}
		
	}
	

	private void switchOption(TextView currentTv, TextView oldTv) {
		oldTv.setSelected(false);
		currentTv.setSelected(true);

	}

	/**
	 * The same dr_id can sit under several patients, so every patient's map is checked and each
	 * copy is updated. An id found nowhere changes nothing.
	 */
	private void changeDataByDrId(String drId, boolean change) {
		for (String name : mDoctorList.keySet()) {
			Map<String, JSONObject> mList = mDoctorList.get(name);
			if (mList.containsKey(drId)) {
				try {
					mList.get(drId).put("isnew", change);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * Returns one doctor with isgeneral "1", then all with "0"; other values are dropped. HashMap
	 * order decides the sequence. Returns null when the map fails the check. Shows the list, or the
	 * empty view, to match.
	 */
	private List<JSONObject> SortAllDeptDrFirst(String name) {

		Map<String, JSONObject> map = mDoctorList.get(name);
		if (AppUtil.isValid(map)) {
			findViewById(R.id.noinfo).setVisibility(View.GONE);
			lvDoctors.setVisibility(View.VISIBLE);

			List<JSONObject> data = new ArrayList<JSONObject>();
			// For example, with doctors A (isgeneral "0"), B ("1") and C ("1"), the first loop
			// adds whichever of B or C the map yields first, and the second loop adds A, giving
			// two rows.
			for (String id : map.keySet()) {
				JSONObject json = map.get(id);
				// 排序把全科医生拿到最前面
				if ("1".equals(json.optString("isgeneral"))) {
					data.add(json);
					break;
				}
			}
			for (String id : map.keySet()) {
				JSONObject json = map.get(id);
				if ("0".equals(json.optString("isgeneral"))) {
					data.add(json);
				}
			}
			return data;
		}else {
			findViewById(R.id.noinfo).setVisibility(View.VISIBLE);
			lvDoctors.setVisibility(View.INVISIBLE);
		}
		return null;
	
	}

	/**
	 * Returns null when the entry for name fails the check.
	 */
	private String getPtInfo(String name, String key) {
		String info = null;
		JSONObject json = mPatientList.get(name);
		
		if (AppUtil.isValid(json)) {
			// optString yields "" rather than null when the key is absent.
			info = json.optString(key);
		}
		return info;
	}
	
	
	/**
	 * Renders rows from the list given to bindData. The general-practitioner row shows only its
	 * intro, and other rows show title, department and speciality.
	 */
	public class ConsultDrAdapter extends ListBaseAdapter<JSONObject> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh holder is made on every call, but it is replaced by the tagged one when a
			// row view is reused.
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {

				convertView = View.inflate(ConsultDoctorList.this,
						R.layout.register_doctor_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_dr_name);
				holder.dept = (TextView) convertView.findViewById(R.id.tv_dr_dept);
				holder.good = (TextView) convertView.findViewById(R.id.tv_dr_good);
				holder.newMsg = (ImageView) convertView.findViewById(R.id.iv_new_message);
				holder.fulldoctor = (TextView) convertView.findViewById(R.id.tv_dr_full);
				holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_dr_photo);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			JSONObject json = data.get(position);
			String name = json.optString("dr_name");
			
			String good = json.optString("dr_intro");
			
			ImageLoader.getInstance().displayImage(json.optString("dr_photo"), holder.ivPhoto, AppUtil.getDisplayImageOptions());
			if ("全科医生".equals(name)) {
				
				holder.dept.setVisibility(View.GONE);
				holder.good.setVisibility(View.GONE);
				holder.fulldoctor.setVisibility(View.VISIBLE);
				holder.fulldoctor.setText(good);

			} else {
				
				holder.fulldoctor.setVisibility(View.GONE);
				holder.dept.setVisibility(View.VISIBLE);
				holder.good.setVisibility(View.VISIBLE);
				// For example, dr_name "A" with dr_title "B" is shown as "A (B)".
				if (json.optString("dr_title").length() > 0) {
					name += " ("+json.optString("dr_title")+")";
				}
				// Relies on allDept holding this doctor's dp_id, which the filter in initData
				// checked when the doctor was kept.
				String dept = allDept.get(json.optString("dp_id")).optString("dp_name");
				if (!AppUtil.isValid(dept)) {
					dept = "暂未维护";
				}
				holder.dept.setText(getResources().getString(R.string.dept) + " " + dept);
				holder.good.setText(getResources().getString(R.string.good_at) + " " + good);
			}

			
				holder.name.setText(name);
			// Visibility is set both ways because reused row views keep the previous row's state.
			if (json.optBoolean("isnew")) {
				holder.newMsg.setVisibility(View.VISIBLE);
			}else {
				holder.newMsg.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's child views so a reused row skips findViewById.
	 */
	static class ViewHolder {
		ImageView ivPhoto;
		ImageView newMsg;
		TextView good;
		TextView dept;
		TextView name;
		TextView fulldoctor;
	}
	
	
	/**
	 * On success this activity becomes the receive-message listener and isConnected turns true. On
	 * an error callback or a thrown exception it turns false.
	 */
	private void connectRong(String token) {
		try {
			LogUtil.i("ptToken: " + token);
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				
				@Override
				public void onSuccess(String userid) {
					RongIM.getInstance().setReceiveMessageListener(ConsultDoctorList.this);
					isConnected = true;
					LogUtil.i("connect Rong success");
				}
				
				@Override
				public void onError(RongIMClient.ConnectCallback.ErrorCode error) {
					LogUtil.i("connect Rong error " + error.getMessage());
					isConnected = false;
				}
			});
		} catch (Exception e) {
			LogUtil.i("exception: " + e.getMessage());
			isConnected = false;
		}
	}

	@Override
	public void onReceived(RongIMClient.Message message, int left) {
		final String id;
		
		// The sender id is used unchanged as a key into mDoctorList's maps, whose keys are dr_ids
		// with dashes removed.
		int mUnreadMsg = RongIM.getInstance().getUnreadCount(RongIMClient.ConversationType.PRIVATE, message.getSenderUserId());
		if (mUnreadMsg > 0) {
			
			id = message.getSenderUserId();
			// The flag update and redraw are posted with runOnUiThread because they touch the
			// adapter.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					changeDataByDrId(id, true);
					mConsultDrAdapter.notifyDataSetChanged();
				}
			});
			
		}
	}
	
}
