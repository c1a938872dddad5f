/*
 * Collects a feedback message and a contact value, then sends both with the current session
 * through an AsyncFeedBack task. The submit button starts disabled, and the contact field's
 * watcher enables it. On click the contact must pass the email or mobile check before anything is
 * sent. The callback shows a progress dialog before the request. After the request it acts on
 * HttpHelper's return code: it closes the screen on success, asks for a new login on an expired
 * session, and otherwise shows the server message.
 */
package com.drasafen.zyt.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncFeedBack;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.BaseUtils;
import com.drasafen.zyt.utils.HttpHelper;

import org.json.JSONObject;

public class Feedback extends BaseActivity {
	private EditText etContent, etLink;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userfeedback);
		tvTitle.setText(R.string.title_feedback);
		initView();
	}

	private void initView() {
		etContent = (EditText) findViewById(R.id.et_inputcontent);
		etLink = (EditText) findViewById(R.id.et_link);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setEnabled(false);
		etLink.addTextChangedListener(new TextWatcher() {

			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Enabling needs both focus and at least two characters. The watcher never
				// disables the button, so deleting text after it is enabled leaves it clickable.
				if (etLink.isFocused() && etLink.getText().length() > 1) {// 当有焦点并且输入超过一个字符的时候，设定按钮可以点击
					btnSubmit.setBackground(getResources().getDrawable(
							R.drawable.btn_select_submit));
					btnSubmit.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString();
				String linkway = etLink.getText().toString();
				// Only the contact is checked. The content field is sent as typed, even when
				// empty. If the contact fails both checks, an error toast is shown and no task is
				// started.
				if (AppUtil.checkEmail(linkway)
						|| AppUtil.isMobile(linkway)) {
					// The array order is session, content, contact. It is passed unchanged as the
					// task's execute arguments.
					String[] params = { UserCenterInfo.getSession(),
							content, linkway };
					AsyncFeedBack fb = new AsyncFeedBack(new DataCallBack() {

						@Override
						public void onSuccess(JSONObject jsonObject) {
							// The result is judged by HttpHelper's stored return code, not by the
							// jsonObject passed in. "0" counts as success and "705" triggers a new
							// login.
							String code = HttpHelper.getReturnCode();
							if(code.equals("0")) {
								AppUtil.toastMessage(R.string.send_success);
								animFinish();
							} else if(code.equals("705")) {
								// 会话失效，重新登录
								reLogin(Feedback.this);
							} else { 
								AppUtil.toastMessage(HttpHelper.getReturnMessage());
							}
							// This runs after every branch, so the progress dialog started in
							// onPreExecute is closed even after animFinish or reLogin.
							BaseUtils.stopProgressDialog();
						}

						@Override
						public void onPreExecute() {
							BaseUtils.startProgressDialog(Feedback.this);
						}
					});
					fb.execute(params);
				} else {
					AppUtil.toastMessage(R.string.error_linkway);
				}
			}
		});
	}

}
