/*
 * Runs a four-digit password screen in one of three modes chosen by the "mima" extra: set a new
 * password (0), reset it after checking the old one (1), or verify it (2). Each keystroke goes
 * through the TextWatcher to CheckPassword, which updates four markers. At four characters it
 * waits 300 ms on a background thread and then posts message 0 to the handler. The handler then
 * moves through the mode's steps using the state, oldPasswordChecked and firstEntered flags. A
 * saved password is written to the per-account preferences, and a verified one is reported back to
 * the caller with setResult.
 */
package com.drasafen.zyt.reports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.R;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {
	// 进入状态：0设置密码，1重置密码，2输入密码验证
	int state;
	// 重置密码时旧密码是否已验证通过
	boolean oldPasswordChecked = false;
	// 用来判断是否已经进入赋值过密码，第二次进入只需判断相同即可（第一次进入为N，第二次进入为Y）
	boolean firstEntered = false;
	// 已保存的密码或第一次输入的密码
	String password = "";
	// 密码框上方的提示文字
	TextView tv_password_top;
	// 密码输入框
	EditText et_password;
	/**
	 * Message line under the markers; handler branches switch its text between a wrong-password
	 * and a mismatch message before showing or hiding it.
	 */
	TextView tv_password_buttom;
	/**
	 * One marker per digit position; CheckPassword flips each between the line image for empty and
	 * the round image for filled.
	 */
	ImageView iv_password_1;
	ImageView iv_password_2;
	ImageView iv_password_3;
	ImageView iv_password_4;
	// 不同状态LinearLayout,先行所有隐藏，在逐步打开
	LinearLayout ll_password_middle;
	LinearLayout ll_password_buttom;

	/**
	 * Per-account preferences file, named by the stored landphone, holding the "password" key; ed
	 * writes to the same file.
	 */
	SharedPreferences shared;
	private SharedPreferences.Editor ed;

	// 返回结果用的Intent
	Intent mIntent;
	// 进入位置，为1时验证成功后直接关闭
	int weizhi;
	// 返回到LandPwdActivity，登陆密码的requestcode
	int requestCode = 1400;
	// 当前输入的密码
	String edit;
	/**
	 * Filled from the "login" preferences in onCreate and used only as the name of the per-account
	 * preferences file.
	 */
	String landphone= "";
	SharedPreferences  preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordinstall);
		// The saved password is read once here, so modes 1 and 2 compare against the value present
		// when the screen opened.
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		landphone = preferences.getString("landphone", "");
		// 初始化shared，保存密码，防止程序退出时不保存密码
		shared = getSharedPreferences(landphone, MODE_PRIVATE);
		password = shared.getString("password", "");
		ed = shared.edit();
		// //获取Bundle
		Bundle bundle = getIntent().getExtras();
		// //从Bundle中取值，mima 表明从何处进入 state 状态0为设置密码，1重置密码，2输入密码验证
		state = bundle.getInt("mima");
		// getInt yields 0 when the extra is absent; only the verify launch puts "swatch" (2), so
		// set and reset launches get 0. The launching Intent must carry extras, since getExtras()
		// is used without a check.
		weizhi = bundle.getInt("swatch");
		initView();
		// ibLeft comes from BaseActivity; its click returns rsp "rsp" in onClick.
		ibLeft.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		// Regains focus and reopens the keyboard when returning to this screen, for example from
		// LandPwdActivity after onPause has hidden it.
		showKeyboard();
		super.onRestart();
	}
	
	/**
	 * 初始化界面组件
	 */
	private void initView() {

		// 提示文字
		tv_password_top = (TextView) findViewById(R.id.tv_password_top);
		// 四个圆角图片
		iv_password_1 = (ImageView) findViewById(R.id.iv_password_1);
		iv_password_2 = (ImageView) findViewById(R.id.iv_password_2);
		iv_password_3 = (ImageView) findViewById(R.id.iv_password_3);
		iv_password_4 = (ImageView) findViewById(R.id.iv_password_4);
		// 把四个圆角想全设置成buttomline
		ResetImageView();
		iv_password_1.setOnClickListener(this);
		iv_password_2.setOnClickListener(this);
		iv_password_3.setOnClickListener(this);
		iv_password_4.setOnClickListener(this);
		// 点击弹出键盘
		ll_password_middle = (LinearLayout) findViewById(R.id.ll_password_middle);
		ll_password_middle.setOnClickListener(this);
		// 忘记密码
		ll_password_buttom = (LinearLayout) findViewById(R.id.ll_password_buttom);
		ll_password_buttom.setOnClickListener(this);

		et_password = (EditText) findViewById(R.id.et_password);
		//控制  下面四个框框的显示
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// count is the number of characters just inserted: 1 when one is typed, 0 when one
				// is deleted. CheckPassword uses this to tell typing from deleting.
				CheckPassword(s.toString().trim(), count);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The keyboard opens at once, so the user can type without first tapping the boxes.
		showKeyboard();
		// 根据不同状态设置不同的界面效果，修改TitleBar的标题，设置提示文字的内容
		if (state == 0) {
			tvTitle.setText("设置密码");
			tv_password_top.setText("请输入密码");
		} else if (state == 1) {
			tvTitle.setText("重置密码");
			tv_password_top.setText("请输入旧密码");
		} else if (state == 2) {
			tvTitle.setText("输入密码");
			tv_password_top.setText("请输入密码");
		}

		// Title text is chosen above by mode; a state outside 0–2 leaves the default title and
		// prompt.
		tvTitle.setVisibility(View.VISIBLE);
		
		// 密码错误或不匹配时的提示
		tv_password_buttom = (TextView) findViewById(R.id.tv_password_buttom);
	}

	/**
	 * 用来打开输入键盘
	 */
	private void showKeyboard(){
		//控制输入框，布局密码获得焦点
		et_password.setFocusable(true);
		et_password.setFocusableInTouchMode(true);
		et_password.requestFocus();
		//控制键盘自动弹出，如果程序经常跳出，可以适当更改时间
		final Timer timer = new Timer();  
        // Delayed 300 ms so the request runs after the EditText has taken focus; the task runs on
        // the Timer's own thread.
        timer.schedule(new TimerTask() {             
            @Override  
            public void run() {             
                InputMethodManager  imm = (InputMethodManager) PasswordActivity.this.getSystemService(INPUT_METHOD_SERVICE);  
                imm.showSoftInput(et_password, InputMethodManager.SHOW_FORCED);  
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);  
                // The timer's thread ends once this one task has run.
                timer.cancel();
            }             
        }, 300);  
	}

	/**
	 * 重置四个圆圈状态，下面是未动过密码框，那种未填写状态的标记
	 */
	private void ResetImageView() {
		iv_password_1.setImageResource(R.drawable.buttomline);
		iv_password_2.setImageResource(R.drawable.buttomline);
		iv_password_3.setImageResource(R.drawable.buttomline);
		iv_password_4.setImageResource(R.drawable.buttomline);
	}

	/**
	 * @param edit 密码字符串
	 * @param i 判断是减少还是增加 1表示增加，那么状态对应的圆圈为圆点显示，否则为线显示
	 */

	private void CheckPassword(String edit, int i) {
		// Kept in a field because the handler reads it about 300 ms later to compare the four
		// digits.
		this.edit = edit;
		// Clearing the field with setText("") in the handler comes through here and puts every
		// marker back to a line.
		if (edit == null || "".equals(edit)) {
			ResetImageView();
		} else {
			//设置圆圈，和第四次输入过程中，进入赋值去执行后续步骤
			switch (edit.length()) {
			// Only the marker next to the new length changes: typing to length 1 fills marker 1,
			// and deleting from 2 to 1 empties marker 2. The error line and forgot link are hidden
			// again as soon as a new entry begins.
			case 1:
				tv_password_buttom.setVisibility(View.INVISIBLE);
				ll_password_buttom.setVisibility(View.INVISIBLE);

				if (i == 1) {
					iv_password_1.setImageResource(R.drawable.buttomround);
				} else {
					iv_password_2.setImageResource(R.drawable.buttomline);

				}
				break;
			case 2:
				if (i == 1) {
					iv_password_2.setImageResource(R.drawable.buttomround);
				} else {
					iv_password_3.setImageResource(R.drawable.buttomline);
				}
				break;
			case 3:
				if (i == 1) {
					iv_password_3.setImageResource(R.drawable.buttomround);
				} else {
					iv_password_4.setImageResource(R.drawable.buttomline);
				}
				break;
			case 4:
				// Length 4 fills marker 4 whatever i is; lengths above 4 match no case and change
				// nothing.
				iv_password_4.setImageResource(R.drawable.buttomround);
				//延时完成，若不延时无法看到效果
				new Thread() {
					// The sleep lets the fourth filled marker be seen before the check clears the
					// field. The message goes to handler, which was created on the main thread, so
					// its UI changes run there.
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message m = new Message();
						m.what = 0;
						handler.sendMessage(m);
					}
				}.start();
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回接口，回到住界面
		case R.id.ib_title_left:
			// Back returns rsp "rsp", which differs from the "r" that marks a verified password,
			// so PrivacyActivity makes no change for it.
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("rsp", "rsp");
			mIntent.putExtras(bundle);
			setResult(RESULT_OK, mIntent);

			finish();
			break;
		// Taps on the middle area or on any marker only reopen the keyboard.
		case R.id.ll_password_middle:
			showKeyboard();
			break;
		case R.id.iv_password_1:
			showKeyboard();
			break;
		case R.id.iv_password_2:
			showKeyboard();
			break;
		case R.id.iv_password_3:
			showKeyboard();
			break;
		case R.id.iv_password_4:
			showKeyboard();
			break;
		case R.id.ll_password_buttom:
			// The forgot-password link opens LandPwdActivity with request code 1400; its answer
			// comes back in onActivityResult.
			mIntent = new Intent();
			mIntent.setClass(PasswordActivity.this, LandPwdActivity.class);
			startActivityForResult(mIntent, requestCode);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			View view = getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			break;
		}
	}
	/**
	 * 每一次完成输入后，都会进入此处
	 */
	Handler handler = new Handler() {
		// Message 0 arrives once per completed four-digit entry; the branch taken depends on state
		// and on the step flags set by earlier entries.
		public void handleMessage(Message m) {
			switch (m.what) {
			case 0://可以通过switch控制输入不同的 点击 处所需的作用，就不用该布局多做几个Activity
				if(state == 0){
					if (firstEntered == false) {
						// The first entry is held in password, replacing the loaded value in
						// memory only; nothing is saved until the second entry matches.
						password = edit;
						tv_password_top.setText("请再次输入密码");
						tv_password_buttom.setVisibility(View.GONE);

						et_password.setText("");

						ResetImageView();

						firstEntered = true;
					} else {
						// A match commits the password and closes the screen. A mismatch clears
						// firstEntered, so the next four digits start a fresh pair.
						if (password.equals(edit)) {
							ed.putString("password", password);
							ed.commit();
							Toast.makeText(getApplicationContext(), "密码设置成功",
									Toast.LENGTH_SHORT).show();
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							View view = getCurrentFocus();
							if (view != null) {
								imm.hideSoftInputFromWindow(
										view.getWindowToken(), 0);
							}

							finish();
						} else {
							tv_password_top.setText("请输入新密码");
							tv_password_buttom.setVisibility(View.VISIBLE);

							et_password.setText("");

							ResetImageView();
							firstEntered = false;
						}
					}

				}else if (state == 1) {
					// oldPasswordChecked stays false until the old password matches the saved one. After
					// that, the same two-entry confirmation as in state 0 applies.
					if (oldPasswordChecked == false) {
						// password still holds the saved value at this point, because it is only
						// replaced after oldPasswordChecked becomes true.
						if (password.equals(edit)) {
							ll_password_buttom.setVisibility(View.INVISIBLE);
							tv_password_buttom.setVisibility(View.INVISIBLE);
							// The mismatch text is set while hidden, so a later failed
							// confirmation only has to make it visible.
							tv_password_buttom.setText("密码不匹配,请再试一次");
							tv_password_top.setText("请输入新密码");
							et_password.setText("");
							ResetImageView();
							oldPasswordChecked = true;

						} else {
							et_password.setText("");
							ResetImageView();
							tv_password_buttom.setVisibility(View.VISIBLE);
							tv_password_buttom.setText("密码错误，如果忘记密码，可以");
							ll_password_buttom.setVisibility(View.VISIBLE);
						}

					} else {
						if (firstEntered == false) {
							password = edit;
							tv_password_top.setText("请再次输入密码");
							tv_password_buttom.setVisibility(View.GONE);

							et_password.setText("");

							ResetImageView();

							firstEntered = true;
						} else {
							if (password.equals(edit)) {
								ed.putString("password", password);
								ed.commit();
								Toast.makeText(getApplicationContext(),
										"密码设置成功", Toast.LENGTH_SHORT).show();
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								View view = getCurrentFocus();
								if (view != null) {
									imm.hideSoftInputFromWindow(
											view.getWindowToken(), 0);
								}

								finish();
							} else {
								tv_password_top.setText("请输入新密码");
								tv_password_buttom.setVisibility(View.VISIBLE);

								et_password.setText("");

								ResetImageView();
								firstEntered = false;
							}
						}

					}

				}else if (state == 2) {
					// On a correct password, weizhi 1 closes with no result. Any other value
					// returns RESULT_OK with rsp "r", which PrivacyActivity reads as a successful
					// check.
					if (password.equals(edit)) {
						if (weizhi == 1) 
							finish();
						else {
							mIntent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("rsp", "r");
							mIntent.putExtras(bundle);
							setResult(RESULT_OK, mIntent);
							finish();
						}
					} else {
						// A wrong password clears the entry and shows the forgot-password link;
						// the user can retry as many times as they like.
						et_password.setText("");
						ResetImageView();
						tv_password_buttom.setVisibility(View.VISIBLE);
						tv_password_buttom.setText("密码错误，如果忘记密码，可以");
						ll_password_buttom.setVisibility(View.VISIBLE);
					}

				}
				
				
				break;
			}
		}
	};

	/**
	 * 关闭软键盘
	 */
	@Override
	protected void onPause() {
		// Hides the keyboard whenever the screen leaves the foreground, including when
		// LandPwdActivity is opened.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {

		case RESULT_OK:
			// Only an "rs" value of "rs" from LandPwdActivity acts here; any other result leaves
			// the screen unchanged.
			String rs = data.getExtras().getString("rs");

			if ("rs".equals(rs)) {

				// In the reset flow the old-password check is skipped by switching to state 0.
				// Since firstEntered is still false, the next four characters become the first
				// entry of a new pair.
				if (state == 1) {
					// The title switches to the set-password wording, matching state 0.
					tvTitle.setText("设置密码");
					tv_password_buttom.setVisibility(View.INVISIBLE);
					ll_password_buttom.setVisibility(View.INVISIBLE);
					tv_password_buttom.setText("密码不匹配,请再试一次");
					tv_password_top.setText("请输入新密码");
					state = 0;

				} else {
					// In modes 0 and 2, success from LandPwdActivity is reported to the caller the
					// same way as a correct password, with rsp "r".
					mIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("rsp", "r");
					mIntent.putExtras(bundle);
					setResult(RESULT_OK, mIntent);
					finish();
				}

			}
		}

	}

}
