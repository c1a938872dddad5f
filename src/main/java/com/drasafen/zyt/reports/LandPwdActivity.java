/*
 * Asks for a password and compares it with the one saved under "landpassword" in the "login"
 * preferences. On a match it returns RESULT_OK with an "rs" extra and closes; otherwise it clears
 * the field and asks again. The soft keyboard is raised shortly after setup and hidden whenever
 * the screen pauses.
 */
package com.drasafen.zyt.reports;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.R;

import java.util.Timer;
import java.util.TimerTask;

public class LandPwdActivity extends BaseActivity implements View.OnClickListener {
	Bundle bundle;
	EditText et_landpwd;
	Intent mintent;
	String password;
	SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landpwd);
		mSharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		// Read once at creation, so a password saved later is not seen until the screen is
		// recreated.
		password = mSharedPreferences.getString("landpassword", "");
		tvTitle.setText("输入密码");
		tvTitle.setVisibility(View.VISIBLE);
		tvRight.setText("确定");
		tvRight.setTextColor(Color.WHITE);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(this);
		initView();

	}

	private void initView() {
		et_landpwd = (EditText) findViewById(R.id.et_landpwd);

		// The soft keyboard is requested 300 ms after setup rather than immediately; cancelling the
		// timer then ends its thread.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_landpwd, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				timer.cancel();
			}
		};
		timer.schedule(task, 300);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			// Input is trimmed, so surrounding spaces are ignored; toString never returns null, so
			// mima is never null here.
			String mima = et_landpwd.getText().toString().trim();
			if(mima==null || "".equals(mima)){
				Toast.makeText(LandPwdActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Exact, case-sensitive match against the stored value.
			if (mima.equals(password)) {
				mintent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("rs", "rs");
				mintent.putExtras(bundle);
				setResult(RESULT_OK, mintent);
				finish();
			} else {
				// On a mismatch the screen stays open with an emptied field for another try.
				et_landpwd.setText("");
				Toast.makeText(LandPwdActivity.this, "密码错误请重新输入", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// Hides the keyboard from whichever view holds focus; when no view has focus nothing is
		// hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		super.onPause();
	}
}
