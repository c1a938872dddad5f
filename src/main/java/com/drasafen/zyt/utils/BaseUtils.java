package com.drasafen.zyt.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.drasafen.zyt.R;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.user.SignIn;

/**
 * What every screen shares: the progress dialog, the log-out dialog, signing in again and the
 * animated starts.
 */
public class BaseUtils {

	private static ProgressDialog progressDialog;

	public static void startProgressDialog(Context context) {
		stopProgressDialog();
		progressDialog = ProgressDialog.show(context, null, context.getString(R.string.loading));
	}

	public static void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The session has run out: a dialog whose yes button is handed to the activity's onClick.
	 */
	public static void startLogoutDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_logout);
		dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((View.OnClickListener) activity).onClick(v);
			}
		});
		dialog.show();
	}

	/**
	 * Drops the session and opens SignIn. With a class, the activity closes and SignIn opens that
	 * class after signing in; without one, SignIn goes back to the activity.
	 */
	public static void reLogin(Activity activity, Class<?> cls) {
		UserCenterInfo.clear();
		Intent intent = new Intent(activity, SignIn.class);
		if (cls != null) {
			intent.putExtra("class", cls.getName());
			activity.finish();
		}
		animStartActivity(activity, intent);
	}

	public static void animStartActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	public static void animFinish(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
}
