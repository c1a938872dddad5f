/*
 * Drives MainActivity through Robolectric against the server that AppTest starts for each test.
 * One test checks the update toast shown at start. Another checks that a head image picked through
 * a content URI is uploaded and can be read back from the URL the screen shows. A third checks
 * that the head image entry opens SignIn when no one is signed in.
 */
package com.drasafen.zyt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.drasafen.zyt.user.SignIn;
import com.drasafen.zyt.utils.HttpHelper;

import java.io.ByteArrayInputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	@Test
	public void startTellsOfNewerVersion() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The version check's result waits on the main looper, so the toast only appears after
		// settle.
		settle();
		assertEquals("发现新版本 1.1.0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headImageIsUploadedAndServed() throws Exception {
		// Puts a session in place first, so the head entry opens the picker instead of SignIn.
		signIn();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_entry_head).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		// Any bytes will do; the test only checks that the same bytes come back from the server.
		byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
		Uri uri = Uri.parse("content://picker/images/7");
		shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		settle();

		String url = ((TextView) main.findViewById(R.id.tv_head_url)).getText().toString();
		assertArrayEquals(image, HttpHelper.readBytes(new URL(url).openStream()));
	}

	@Test
	public void headImageWithoutSignInOpensSignIn() {
		// No signIn here, and AppTest clears UserCenterInfo before each test, so there is no
		// session.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_entry_head).performClick();
		assertEquals(SignIn.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
