/*
 * Builds the home screen. It hides the back controls, makes this activity the listener of eight
 * entry buttons, and at creation sends the installed versionName to AsyncVersionUpdate, showing a
 * toast when the reply's data.update is "1". Any click other than the department entry sends a
 * user without a session to SignIn. The head entry opens an image picker. Its result goes through
 * onActivityResult to uploadIcon, which reads the bytes, Base64-encodes them and posts them with
 * the session, then shows the returned url as text and loads it into the head image.
 */
package com.drasafen.zyt;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasafen.zyt.asynctask.AsyncUploadIcon;
import com.drasafen.zyt.asynctask.AsyncVersionUpdate;
import com.drasafen.zyt.consult.ConsultDoctorList;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.register.AppRegDept;
import com.drasafen.zyt.reports.ReportsList;
import com.drasafen.zyt.user.Collected;
import com.drasafen.zyt.user.Feedback;
import com.drasafen.zyt.user.MyEnvaluation;
import com.drasafen.zyt.user.SignIn;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 首页: the app's entries. At start it asks the server whether a newer version exists.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The request code for the image picker; onActivityResult acts only on results that carry this
	 * code.
	 */
	private static final int PICK_IMAGE = 1;
	private ImageView ivHead;
	private TextView tvHeadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// tvTitle and ibLeft are bound by the base setContentView, so these calls must follow it,
		// and the main layout must contain the title bar or they throw.
		tvTitle.setText(R.string.app_name);
		ibLeft.setVisibility(View.GONE);
		findViewById(R.id.tv_title_back).setVisibility(View.GONE);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		tvHeadUrl = (TextView) findViewById(R.id.tv_head_url);
		findViewById(R.id.btn_entry_sign_in).setOnClickListener(this);
		findViewById(R.id.btn_entry_head).setOnClickListener(this);
		findViewById(R.id.btn_entry_register).setOnClickListener(this);
		findViewById(R.id.btn_entry_consult).setOnClickListener(this);
		findViewById(R.id.btn_entry_reports).setOnClickListener(this);
		findViewById(R.id.btn_entry_feedback).setOnClickListener(this);
		findViewById(R.id.btn_entry_collected).setOnClickListener(this);
		findViewById(R.id.btn_entry_evaluations).setOnClickListener(this);
		checkVersion();
	}

	private void checkVersion() {
		// If the package lookup fails, the empty string stays and is still sent to the version
		// check.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		new AsyncVersionUpdate(new DataCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				JSONObject data = jsonObject.optJSONObject("data");
				// optString gives "" for a missing key, so only an explicit "1" shows the toast.
				if (data != null && "1".equals(data.optString("update"))) {
					AppUtil.toastMessage(getString(R.string.new_version, data.optString("version")));
				}
			}

			@Override
			public void onPreExecute() {
			}
		}).execute(versionName);
	}

	@Override
	public void onClick(View v) {
		// every entry but the departments needs a session: not signed in, sign in first
		if (v.getId() != R.id.btn_entry_register && !UserCenterInfo.isLogin()) {
			animStartActivity(new Intent(this, SignIn.class));
			return;
		}
		switch (v.getId()) {
		case R.id.btn_entry_head:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// Uses the plain startActivityForResult, so picking an image opens without the slide
			// animation.
			startActivityForResult(intent, PICK_IMAGE);
			break;
		case R.id.btn_entry_register:
			animStartActivity(new Intent(this, AppRegDept.class));
			break;
		case R.id.btn_entry_consult:
			animStartActivity(new Intent(this, ConsultDoctorList.class));
			break;
		case R.id.btn_entry_reports:
			animStartActivity(new Intent(this, ReportsList.class));
			break;
		case R.id.btn_entry_feedback:
			animStartActivity(new Intent(this, Feedback.class));
			break;
		case R.id.btn_entry_collected:
			animStartActivity(new Intent(this, Collected.class));
			break;
		case R.id.btn_entry_evaluations:
			animStartActivity(new Intent(this, MyEnvaluation.class));
			break;
		case R.id.btn_entry_sign_in:
			animStartActivity(new Intent(this, SignIn.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick comes back with a result other than RESULT_OK and uploads nothing.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
			uploadIcon(data.getData());
		}
	}

	/** Sends the picked image; the server answers the address it is kept at. */
	private void uploadIcon(Uri uri) {
		byte[] image;
		try {
			image = HttpHelper.readBytes(getContentResolver().openInputStream(uri));
		} catch (IOException e) {
			AppUtil.toastMessage(R.string.wrong_image);
			return;
		}
		// The file type is the part of the MIME type after the slash: for "image/png",
		// indexOf('/') is 5, so substring(6) gives "png". A null MIME type falls back to "jpg".
		String mime = getContentResolver().getType(uri);
		String fileType = mime == null ? "jpg" : mime.substring(mime.indexOf('/') + 1);
		// NO_WRAP keeps line breaks out of the Base64 text, so it goes into the form body as one
		// value.
		new AsyncUploadIcon(new DataCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The code is read from HttpHelper, which BeanInfo filled during this upload's
				// request; only "0" counts as success.
				if (HttpHelper.getReturnCode().equals("0")) {
					String url = jsonObject.optJSONObject("data").optString("url");
					tvHeadUrl.setText(url);
					ImageLoader.getInstance().displayImage(url, ivHead, AppUtil.getDisplayImageOptions());
				} else {
					AppUtil.toastMessage(HttpHelper.getReturnMessage());
				}
			}

			@Override
			public void onPreExecute() {
			}
		}).execute(UserCenterInfo.getSession(), fileType, Base64.encodeToString(image, Base64.NO_WRAP));
	}
}
