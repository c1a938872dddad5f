/*
 * Signs in with the typed phone and password through AsyncSignIn, and links to password recovery
 * with the phone filled in. On return code "0" it does four things in order: stores the account
 * data in UserCenterInfo, saves the credentials to the "login" preferences, starts the class named
 * by the intent if there is one, and finishes with RESULT_OK. Any other code only shows the
 * message and leaves the screen open.
 */
package com.drasafen.zyt.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncSignIn;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.HttpHelper;

import org.json.JSONObject;

/**
 * 登录。 Goes back to the caller with RESULT_OK, or on to the class named in "class" when reLogin
 * opened it.
 */
public class SignIn extends BaseActivity implements View.OnClickListener {

	private EditText etPhone;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);
		tvTitle.setText(R.string.title_sign_in);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_sign_in).setOnClickListener(this);
		findViewById(R.id.tv_find_pwd).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignIn.this, FindPwdId.class);
				// Trimmed the same way as the sign-in phone, so FindPwdId starts from the same
				// value. It may be empty.
				intent.putExtra("user_phone", etPhone.getText().toString().trim());
				animStartActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The phone is trimmed but the password is sent as typed, so spaces in a password count.
		final String phone = etPhone.getText().toString().trim();
		final String password = etPassword.getText().toString();
		new AsyncSignIn(new DataCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				stopProgressDialog();
				// Read from HttpHelper's last reply, not from jsonObject.
				if (!HttpHelper.getReturnCode().equals("0")) {
					AppUtil.toastMessage(HttpHelper.getReturnMessage());
					return;
				}
				UserCenterInfo.setUserInfo(jsonObject.optJSONObject("data"));
				// LandPwdActivity checks the privacy lock's forgotten password against these.
				SharedPreferences.Editor ed = getSharedPreferences("login", MODE_PRIVATE).edit();
				ed.putString("landphone", phone);
				ed.putString("landpassword", password);
				// commit writes synchronously, so the values are stored before the screen moves
				// on.
				ed.commit();
				String next = getIntent().getStringExtra("class");
				// Set by BaseUtils.reLogin, which closed the screen that asked. That class is
				// started before this screen finishes, so the user lands there; without it, the
				// result goes back to the caller.
				if (next != null) {
					animStartActivity(new Intent().setClassName(SignIn.this, next));
				}
				setResult(RESULT_OK);
				animFinish();
			}

			@Override
			public void onPreExecute() {
				startProgressDialog();
			}
		}).execute(phone, password);
	}
}
