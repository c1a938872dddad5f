package com.drasafen.zyt.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncPasswordReset;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.HttpHelper;

import org.json.JSONObject;

/**
 * 设置新密码: sends the new sign-in password with the phone and ID number that FindPwdId passed on;
 * once the server takes it, the user signs in again.
 */
public class Passwords extends BaseActivity implements View.OnClickListener {

	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwords);
		tvTitle.setText(R.string.find_pwd);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		new AsyncPasswordReset(new DataCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				stopProgressDialog();
				if (HttpHelper.getReturnCode().equals("0")) {
					AppUtil.toastMessage(R.string.password_changed);
					// back to the sign-in screen that led here
					Intent intent = new Intent(Passwords.this, SignIn.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					animStartActivity(intent);
					animFinish();
				} else {
					AppUtil.toastMessage(HttpHelper.getReturnMessage());
				}
			}

			@Override
			public void onPreExecute() {
				startProgressDialog();
			}
		}).execute(getIntent().getStringExtra("user_phone"), getIntent().getStringExtra("id_number"),
				etPassword.getText().toString());
	}
}
