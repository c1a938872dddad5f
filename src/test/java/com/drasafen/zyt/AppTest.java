package com.drasafen.zyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasafen.zyt.httpprotocol.BeanInfo;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.user.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.HospitalServer;

/** Runs each test against a fresh server stand-in at the app's server address. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected HospitalServer server;

	@Before
	public void startServer() throws Exception {
		// background work runs at once; its result waits on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		UserCenterInfo.clear();
		server = HospitalServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_url));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs what is waiting on the main looper. */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent of the next activity that the activity started. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The intent that the launcher's entry starts. */
	protected static Intent entry(int id) {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(id).performClick();
		return next(main);
	}

	/** Starts the activity with the intent, and runs what it leaves waiting. */
	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** The row view of a list item, as the list's adapter makes it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a list item the way the list itself does. */
	protected static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		settle();
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Signs in on the SignIn screen with that phone and password. */
	protected static SignIn signIn(Intent intent, String phone, String password) {
		SignIn signIn = start(SignIn.class, intent);
		((EditText) signIn.findViewById(R.id.et_phone)).setText(phone);
		((EditText) signIn.findViewById(R.id.et_password)).setText(password);
		signIn.findViewById(R.id.btn_sign_in).performClick();
		settle();
		return signIn;
	}

	/** Signs the seeded account in the way SignIn does. */
	protected static void signIn() {
		UserCenterInfo.setUserInfo(BeanInfo.getJsonObject("account.login",
				new String[] {"phone", "13800000001", "password", "123456"}).optJSONObject("data"));
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
				.putString("landphone", "13800000001").putString("landpassword", "123456").commit();
	}
}
