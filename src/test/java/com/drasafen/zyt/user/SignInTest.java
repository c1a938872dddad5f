/*
 * Checks SignIn through the signIn(intent, phone, password) helper. A correct password keeps the
 * session, the default patient and the phone and password in the login preferences, and finishes
 * with RESULT_OK. A wrong one toasts the server's message and leaves the screen open. reLogin is
 * checked to sign out, finish the caller and, after signing in again, start the named class.
 */
package com.drasafen.zyt.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drasafen.zyt.AppTest;
import com.drasafen.zyt.MainActivity;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.utils.BaseUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

	@Test
	public void signInKeepsSessionAndPreferences() {
		SignIn signIn = signIn(new Intent(), "13800000001", "123456");
		assertTrue(UserCenterInfo.isLogin());
		assertEquals("张三", UserCenterInfo.getDefaultPatientInfo().optString("pt_name"));
		SharedPreferences login = signIn.getSharedPreferences("login", 0);
		assertEquals("13800000001", login.getString("landphone", ""));
		assertEquals("123456", login.getString("landpassword", ""));
		assertTrue(signIn.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		SignIn signIn = signIn(new Intent(), "13800000001", "000000");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(UserCenterInfo.isLogin());
		assertFalse(signIn.isFinishing());
	}

	@Test
	public void reLoginOpensTheNamedClassAfterSigningIn() {
		signIn();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BaseUtils.reLogin(main, MainActivity.class);
		assertFalse(UserCenterInfo.isLogin());
		assertTrue(main.isFinishing());
		// The intent reLogin starts is handed to the sign-in; after success SignIn starts the
		// class named in it.
		Intent intent = next(main);

		SignIn signIn = signIn(intent, "13800000001", "123456");
		assertEquals(MainActivity.class.getName(),
				next(signIn).getComponent().getClassName());
	}
}
