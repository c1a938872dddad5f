/*
 * Covers password recovery, feedback, favourites and the user's evaluations. Small helpers type
 * into a focused field, click and then settle, and read app strings. findPassword goes from
 * SignIn's link through FindPwdId with an ID number to the intent for Passwords, and newPassword
 * submits a password there, so tests can then check which password signs in. Tab screens expose
 * their viewPager, and page reads a list from one of its pages.
 */
package com.drasafen.zyt.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasafen.zyt.AppTest;
import com.drasafen.zyt.R;
import com.drasafen.zyt.hospital.Hospital;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.register.ScheduleTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.HospitalServer;

public class UserTest extends AppTest {

	private static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The list of a page of a tab screen. */
	private static ListView page(TabPager pager, int page, int id) {
		return (ListView) pager.viewPager.getChildAt(page).findViewById(id);
	}

	private static boolean signsIn(String password) {
		// The intent is null; success is read from the global login state, not from the screen.
		signIn(null, "13800000001", password);
		return UserCenterInfo.isLogin();
	}

	/** From SignIn's way to find the password, with that ID number, to Passwords. */
	private static Intent findPassword(String idNumber) {
		SignIn signIn = start(SignIn.class, null);
		type(signIn, R.id.et_phone, "13800000001");
		click(signIn, R.id.tv_find_pwd);
		FindPwdId find = start(FindPwdId.class, next(signIn));
		type(find, R.id.et_input_id, idNumber);
		// Submit must be clickable once an ID number is typed.
		assertTrue(find.findViewById(R.id.btn_submit).isClickable());
		click(find, R.id.btn_submit);
		// Null when FindPwdId refuses the number and starts nothing, which the second test
		// asserts.
		return next(find);
	}

	private static Passwords newPassword(Intent intent, String password) {
		Passwords passwords = start(Passwords.class, intent);
		type(passwords, R.id.et_password, password);
		click(passwords, R.id.btn_submit);
		return passwords;
	}

	@Test
	public void findPasswordSetsTheNewSignInPassword() {
		Passwords passwords = newPassword(findPassword("440301198506121231"), "abc123");
		assertEquals(string(R.string.password_changed), ShadowToast.getTextOfLatestToast());
		assertEquals(SignIn.class.getName(), next(passwords).getComponent().getClassName());
		// After the reset, the old password 123456 fails and the new one works.
		assertFalse(signsIn("123456"));
		assertTrue(signsIn("abc123"));
	}

	@Test
	public void findPasswordRefusesABadOrAnotherAccountsIdNumber() {
		// The first number is refused on FindPwdId itself. The second passes there, but Passwords
		// refuses it with the server's message, and the old password still signs in.
		assertNull(findPassword("440301198506121232"));
		assertEquals(string(R.string.wrong_idnumber), ShadowToast.getTextOfLatestToast());

		Passwords passwords = newPassword(findPassword("32010619900101456X"), "abc123");
		assertEquals("身份证号与该账号不符", ShadowToast.getTextOfLatestToast());
		assertNull(next(passwords));
		assertTrue(signsIn("123456"));
	}

	@Test
	public void feedbackIsSentWithAnEmailOrMobileContactOnly() {
		signIn();
		Feedback feedback = start(Feedback.class, entry(R.id.btn_entry_feedback));
		// Submit stays disabled until content is typed. qq12345 is neither an email nor a mobile
		// number, so submit toasts error_linkway and the screen stays; an email address is
		// accepted and closes it.
		assertFalse(feedback.findViewById(R.id.btn_submit).isEnabled());
		type(feedback, R.id.et_inputcontent, "挂号很方便");
		type(feedback, R.id.et_link, "qq12345");
		assertTrue(feedback.findViewById(R.id.btn_submit).isEnabled());
		click(feedback, R.id.btn_submit);
		assertEquals(string(R.string.error_linkway), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		type(feedback, R.id.et_link, "user@example.com");
		click(feedback, R.id.btn_submit);
		assertEquals(string(R.string.send_success), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void feedbackWithAStaleSessionSignsInAgain() throws Exception {
		signIn();
		Feedback feedback = start(Feedback.class, entry(R.id.btn_entry_feedback));
		// the server starts afresh, so the session it gave is gone
		server.stop();
		// A fresh server at the same URL no longer knows the session, so the submit leads to
		// SignIn and the user is signed out.
		server = HospitalServer.start(string(R.string.server_url));
		type(feedback, R.id.et_link, "13800000001");
		click(feedback, R.id.btn_submit);
		assertEquals(SignIn.class.getName(), next(feedback).getComponent().getClassName());
		assertFalse(UserCenterInfo.isLogin());
	}

	@Test
	public void favouritesListDoctorsAndHospitalsAfterSigningIn() {
		// While signed out, the favourites entry points at SignIn.
		assertEquals(SignIn.class.getName(), entry(R.id.btn_entry_collected).getComponent().getClassName());
		signIn();
		Collected collected = Robolectric.buildActivity(Collected.class, entry(R.id.btn_entry_collected)).setup()
				.recreate().get();
		ListView doctors = page(collected, 0, R.id.lv_collect);
		assertEquals(1, doctors.getCount());
		View row = row(doctors, 0);
		assertEquals("王芳", text(row.findViewById(R.id.tv_dr_name)));
		assertEquals("江南市人民医院", text(row.findViewById(R.id.tv_dr_hsp)));
		tap(doctors, 0);
		Intent doctor = next(collected);
		assertEquals(ScheduleTime.class.getName(), doctor.getComponent().getClassName());
		// A doctor opened from favourites carries collect set to true.
		assertTrue(doctor.getBooleanExtra("collect", false));

		// The right tab click moves the pager to page 1 and selects the tab. That page lists
		// hospitals, and a row opens Hospital with its name and address.
		click(collected, R.id.tv_tab_right);
		assertEquals(1, collected.viewPager.getCurrentItem());
		assertTrue(collected.findViewById(R.id.tv_tab_right).isSelected());
		ListView hospitals = page(collected, 1, R.id.lv_collect);
		assertEquals("三级甲等", text(row(hospitals, 0).findViewById(R.id.tv_grade_content)));
		tap(hospitals, 0);
		Hospital hospital = start(Hospital.class, next(collected));
		assertEquals("江南市人民医院", text(hospital.findViewById(R.id.tv_title)));
		assertEquals("江南市中山路1号", text(hospital.findViewById(R.id.tv_hsp_addr)));
	}

	@Test
	public void myEvaluationsPendingAndDoneWithTheirDetails() {
		signIn();
		ActivityController<MyEnvaluation> controller = Robolectric.buildActivity(MyEnvaluation.class,
				entry(R.id.btn_entry_evaluations)).setup();
		settle();
		// The activity is recreated after the first settle and settled again; the recreated
		// instance is the one read.
		controller.recreate();
		settle();
		MyEnvaluation mine = controller.get();
		ListView pending = page(mine, 0, R.id.lv_elv);
		assertEquals(1, pending.getCount());
		assertEquals("赵强", text(row(pending, 0).findViewById(R.id.tv_dr_name)));
		assertEquals("消化内科", text(row(pending, 0).findViewById(R.id.tv_dr_dept)));
		tap(pending, 0);
		Intent visit = next(mine);
		assertEquals(NotEnvaluationDetail.class.getName(), visit.getComponent().getClassName());
		NotEnvaluationDetail notDone = start(NotEnvaluationDetail.class, visit);
		// The label holds two spaces after the colon, unlike the single space in the doctor rows.
		assertEquals("科室：  消化内科", text(notDone.findViewById(R.id.tv_dept)));

		// Setting the pager page also selects the right tab, the reverse of the tab click in the
		// favourites test.
		mine.viewPager.setCurrentItem(1);
		assertTrue(mine.findViewById(R.id.tv_tab_right).isSelected());
		ListView done = page(mine, 1, R.id.lv_elv);
		assertEquals(2, done.getCount());
		// The first done evaluation is unreplied. The second is 满意 in green and replied, and its
		// detail shows the reply text.
		assertEquals("未回复", text(row(done, 0).findViewById(R.id.tv_back)));
		TextView satisfied = (TextView) row(done, 1).findViewById(R.id.tv_elv);
		assertEquals("满意", satisfied.getText().toString());
		assertEquals(mine.getResources().getColor(R.color.green_0b), satisfied.getCurrentTextColor());
		assertEquals("已回复", text(row(done, 1).findViewById(R.id.tv_back)));
		tap(done, 1);
		EnvaluationDetail detail = start(EnvaluationDetail.class, next(mine));
		assertEquals("满意", text(detail.findViewById(R.id.tv_elv)));
		assertEquals("谢谢您的信任", text(detail.findViewById(R.id.tv_back)));
	}
}
