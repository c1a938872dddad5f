/*
 * Shows a privacy lock switch and a reset row, and keeps the "state" flag and "password" key in a
 * preferences file named by the stored landphone. Turning the switch on marks the lock on and
 * opens PasswordActivity to set a password. Turning it off opens PasswordActivity to verify the
 * password. Only a verified result clears the lock and the password. onRestart re-reads both
 * values and turns the lock off when no password was saved.
 */
package com.drasafen.zyt.reports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.R;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener{
	 SharedPreferences  shared;
	 private SharedPreferences.Editor ed;
	 SharedPreferences  preferences;
	 ImageButton ib_privacy_switch;
	 RelativeLayout rl_privacy_reset;
	 /**
	  * Mirrors the preferences key "state": true when the lock is on.
	  */
	 boolean state;
	 Intent mIntent;
	 String password ;
	 Bundle bundle;
	 int requestCode = 1300;
	 /**
	  * Records which launch is awaiting a result; the switch-off path sets it to 2.
	  */
	 int swatch;
	 String landphone= "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		landphone = preferences.getString("landphone", "");
		shared = getSharedPreferences(landphone, MODE_PRIVATE);
		ed = shared.edit();
		state = shared.getBoolean("state", false);
		password = shared.getString("password", "");
		tvTitle.setText("隐私");
		tvTitle.setVisibility(View.VISIBLE);

		
		initView();
	}
	
	
	@Override
	protected void onRestart() {
		// Re-read on return because PasswordActivity may have saved a password. A state that is
		// true with an empty password, such as a set flow that was left, is switched back off and
		// saved.
		password = shared.getString("password", "");
		state =  shared.getBoolean("state", false);
		if(state== false ){
			ib_privacy_switch.setBackgroundResource(R.drawable.closed);
			rl_privacy_reset.setVisibility(View.GONE);
		}else{
			if(password== null || "".equals(password) ){
				ib_privacy_switch.setBackgroundResource(R.drawable.closed);
				rl_privacy_reset.setVisibility(View.GONE);
				state = false;
				ed.putBoolean("state", state);
				ed.commit();
			}else{
				ib_privacy_switch.setBackgroundResource(R.drawable.opened);
				rl_privacy_reset.setVisibility(View.VISIBLE);
			}
		}
		
		super.onRestart();
	}


	private void initView(){
		ib_privacy_switch = (ImageButton)findViewById(R.id.ib_privacy_switch);
		rl_privacy_reset = (RelativeLayout)findViewById(R.id.rl_privacy_reset);

		rl_privacy_reset.setOnClickListener(this);
		if(state== false ){
			ib_privacy_switch.setBackgroundResource(R.drawable.closed);
			rl_privacy_reset.setVisibility(View.GONE);
		}else{
			ib_privacy_switch.setBackgroundResource(R.drawable.opened);
			rl_privacy_reset.setVisibility(View.VISIBLE);
		}
		ib_privacy_switch.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_privacy_switch:
			// The lock is saved as on before any password exists; onRestart undoes this if none is
			// saved. The set screen is started without asking for a result.
			if(state== false ){
				ib_privacy_switch.setBackgroundResource(R.drawable.opened);
				mIntent = new Intent();
				mIntent.setClass(PrivacyActivity.this, PasswordActivity.class);
				mIntent.putExtra("mima", 0);
				animStartActivity(mIntent);
				state = true;
				ed.putBoolean("state", state);
				ed.commit();
			}else{
				
				// Turning off needs a correct password: mode 2 with swatch 2, and the answer is
				// handled in onActivityResult.
				mIntent = new Intent();
				mIntent.setClass(PrivacyActivity.this, PasswordActivity.class);
				mIntent.putExtra("mima", 2);
				mIntent.putExtra("swatch", 2);
				swatch = 2;
				startActivityForResult(mIntent,requestCode);
				
			}
			break;

		// Besides the switch, only rl_privacy_reset has this listener, so this opens the reset
		// mode (1).
		default:
			mIntent = new Intent();
			mIntent.setClass(PrivacyActivity.this, PasswordActivity.class);
			mIntent.putExtra("mima", 1);
			animStartActivity(mIntent);
			
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {

		case RESULT_OK:
			String rsp = data.getExtras().getString("rsp");

			// Only "r" counts, and PasswordActivity sends it after a correct password or a
			// successful LandPwdActivity return. With swatch 2, the lock and the saved password
			// are both cleared.
			if ("r".equals(rsp)) {
			
				if(swatch == 1){
					ib_privacy_switch.setBackgroundResource(R.drawable.opened);
					rl_privacy_reset.setVisibility(View.VISIBLE);
					state = true;
					ed.putBoolean("state", state);
					ed.commit();
					
				}else if(swatch==2){
					ib_privacy_switch.setBackgroundResource(R.drawable.closed);
					rl_privacy_reset.setVisibility(View.GONE);
					state = false;
					ed.putBoolean("state", state);
					ed.putString("password", "");
					ed.commit();
				}

				
		}
		}
		
	}
	
	}
