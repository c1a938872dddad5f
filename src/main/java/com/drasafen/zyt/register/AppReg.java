/*
 * Shows the schedule slot handed over by the previous screen and books it for a chosen patient.
 * initData reads the intent extras, then initView renders them and preloads the default patient
 * into the shared patient field. Tapping the patient row opens PatientList for a result, and
 * onActivityResult replaces patient with the JSON it returns. Sign-in sends the hospital,
 * schedule, patient, type and session to AsyncRegAddLoader and routes on the server's return code.
 */
package com.drasafen.zyt.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncRegAddLoader;
import com.drasafen.zyt.httpprotocol.HospitalInfo;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.record.Record;
import com.drasafen.zyt.user.PatientList;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.DateHelper;
import com.drasafen.zyt.utils.HttpHelper;

import org.json.JSONObject;

/** 
 * 预约登记
 */
public class AppReg extends BaseActivity implements View.OnClickListener {

	TextView tvPatient;//病人名、
	TextView tvDatetime;//预约时间
	TextView tvDept;//科室、医生
	TextView tvDoctor;
	TextView tvFee;//费用	
	TextView tvAddr;//医院地址
		
		/**上个页面传上来的数据*/
		String dpName,dpId;//科室名,科室id
		String drId,drName;//医生id,医生名
		String scheId;//班次id
		String scheFees;//预约费用	
		String scheAddr;//就诊地址	
		long scheTimeFrom;//班次开始时间
		long scheTimeTo;//班次结束时间
		
		JSONObject patient = null;//默认就诊人
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.app_reg);
	     tvTitle.setText(R.string.title_app_reg);
	     initData();
	     initView();
	}
	/**
	 * getExtras is dereferenced directly, so the launching screen must attach a bundle; absent
	 * long keys read as 0 and absent strings as null.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		dpName = bundle.getString("dp_name");
		dpId = bundle.getString("dp_id");
		drId = bundle.getString("dr_id");
		scheId = bundle.getString("sche_id");
		drName = bundle.getString("dr_name");
		scheFees = bundle.getString("sche_fees");
		// Schedule times are stored as received and multiplied by 1000 before every DateHelper
		// call.
		scheTimeFrom = bundle.getLong("sche_time_from");
		scheTimeTo = bundle.getLong("sche_time_to");
		scheAddr = bundle.getString("sche_addr");
	}
	private void initView(){
		tvDept = (TextView) findViewById(R.id.tv_dept_doctor);
		tvDoctor = (TextView) findViewById(R.id.tv_reg_datetime);
		tvDatetime = (TextView) findViewById(R.id.tv_reg_num);
		tvAddr = (TextView) findViewById(R.id.tv_sche_addr);
		tvPatient = (TextView) findViewById(R.id.tv_cancel_register);
		tvPatient.setOnClickListener(this);
		findViewById(R.id.btn_sign_in).setOnClickListener(this);
		
		// Both bounds are scaled the same way, e.g. 3600 becomes 3600000, before DateHelper builds
		// the display text.
		String date = DateHelper.getRegisterDate(scheTimeFrom*1000, scheTimeTo*1000);
		tvDept.setText(dpName);
		tvDoctor.setText(drName);
		tvDatetime.setText(date);
		tvAddr.setText(scheAddr);
	
		JSONObject json = UserCenterInfo.getDefaultPatientInfo();			
		// patient stays null unless AppUtil.isValid accepts the default patient. Sign-in then
		// asks the user to pick one.
		if(AppUtil.isValid(json)){
			patient = json;
			tvPatient.setText(json.optString("pt_name"));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Calls reLogin on this activity.
		case R.id.btn_yes:
			this.reLogin(this);
			break;
		case R.id.btn_sign_in:
			if(patient==null){
				AppUtil.toastMessage(R.string.pick_patient);
				break;
			}
			String ptId = patient.optString("pt_id");
			String session = UserCenterInfo.getSession();
			// A slot starting on the current day is sent as "reg", any other as "app"; DateHelper
			// decides using the scaled start time.
			String appType = DateHelper.isSameDay(scheTimeFrom*1000)?"reg":"app";


			String [] params = {
					HospitalInfo.getDefaultHospitalId(),
					scheId,ptId,appType,session
					};// hospital_id,sche_id,pt_id,app_type(reg,app),session
			// onPreExecute opens the progress dialog. onSuccess reads the outcome from HttpHelper
			// rather than from the jsonObject argument.
			new AsyncRegAddLoader(this, new DataCallBack() {				
				@Override
				public void onSuccess(JSONObject jsonObject) {
					String resultCode = HttpHelper.getReturnCode();
					// Code "0" opens Record, "700" opens the logout dialog, and any other code
					// shows the server's message.
					if(resultCode.equals("0")){
						Intent intent = new Intent(AppReg.this, Record.class);
						animStartActivity(intent);
					}else if (resultCode.equals("700")) {
						startLogoutDialog(AppReg.this);
					} else {
						AppUtil.toastMessage(HttpHelper.getReturnMessage());
					}
					// Runs after every branch, so the dialog opened in onPreExecute is always
					// closed.
					stopProgressDialog();
				}
				
				@Override
				public void onPreExecute() {
					startProgressDialog();
				}
			}).execute(params);
			break;
		case R.id.tv_cancel_register:
			Intent mIntent = new Intent(this,PatientList.class);
			// PatientList receives "registration" under the "intent" key; request code 0 is
			// ignored, since onActivityResult checks only the result code.
			mIntent.putExtra("intent", "registration");
			animStartActivityForResult(mIntent,0);				
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the current patient unchanged. A "pt_js" value that fails
		// to parse shows an error and clears patient, so sign-in asks for a pick again.
		if(resultCode==RESULT_OK){
			String jsonString = data.getExtras().getString("pt_js");
			try {
				patient = new JSONObject(jsonString);
				tvPatient.setText(patient.optString("pt_name"));
			} catch (Exception e) {
				AppUtil.toastMessage(R.string.wrong_patientinfo);
				patient = null;
			}
		}
	}
	
}
