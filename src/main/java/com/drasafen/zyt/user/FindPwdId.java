/*
 * Takes an ID number and, once it passes AppUtil.checkIdCard, opens Passwords. It passes on the
 * user_phone and intent extras it received, plus the number itself. The button stays unclickable
 * until the text watcher sees the field focused and exactly Constant.ComValue.ID_NUMBER characters
 * long. The click handler then checks the content, so the length check alone is not enough to
 * proceed.
 */
package com.drasafen.zyt.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.ClearEditText;
import com.drasafen.zyt.R;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.Constant;

public class FindPwdId extends BaseActivity implements View.OnClickListener {
	private Button btnSubmit;
	private ClearEditText etInputId;
	private String mUserPhone;
	private String activityid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd_id);
		initView();
		initData();
	}

	public void initView() {
		etInputId = (ClearEditText) findViewById(R.id.et_input_id);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		etInputId.addTextChangedListener(textWatcher);
		btnSubmit.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so this call must come after it to keep the
		// button disabled at start.
		btnSubmit.setClickable(false);
	}

	private void initData() {

		// Both extras stay null if the caller did not supply them, and they are forwarded to
		// Passwords unchanged.
		mUserPhone = getIntent().getStringExtra("user_phone");
		activityid = getIntent().getStringExtra("intent");

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 身份证号输入完整后才允许提交
			if (etInputId.isFocused()
					&& Constant.ComValue.ID_NUMBER == etInputId.getText().length()) {
				btnSubmit.setBackgroundResource(R.drawable.btn_select_submit);
				btnSubmit.setClickable(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	@Override
	public void onClick(View v) {
		String idNumber = etInputId.getText().toString();
		// A number of the right length that fails checkIdCard only gets a toast and does not start
		// Passwords.
		if (!AppUtil.checkIdCard(idNumber)) {
			AppUtil.toastMessage(R.string.wrong_idnumber);
		} else {
			Intent intent = new Intent(this, Passwords.class);
			intent.putExtra("intent", activityid);
			intent.putExtra("user_phone", mUserPhone);
			intent.putExtra("id_number", idNumber);
			animStartActivity(intent);
		}
	}
}
