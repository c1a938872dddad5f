/*
 * Covers the reports list, its lab and exam report screens, and the privacy lock that guards the
 * list. openList opens the list from the launcher and waits out the guide's timed message. enter
 * types into the lock screen with pauses longer than its delay, and returnTo passes a finished
 * screen's result back by hand, so lock flows spanning several activities can be chained.
 * lockedList writes the lock state and password into the preferences named by the signed-in phone
 * number before the list opens.
 */
package com.drasafen.zyt.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasafen.zyt.AppTest;
import com.drasafen.zyt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ReportsTest extends AppTest {

	/** Opens the list from the launcher's entry, with the guide's message handled. */
	private ReportsList openList() throws InterruptedException {
		ReportsList list = Robolectric.buildActivity(ReportsList.class, entry(R.id.btn_entry_reports)).setup().get();
		// A real sleep, since the message is timed in real time; settle() then runs what has come
		// due.
		Thread.sleep(100);
		settle();
		return list;
	}

	/**
	 * Finds the child by id and reads it with the one-argument text.
	 */
	private static String text(View row, int id) {
		return text(row.findViewById(id));
	}

	private static List<String> names(ListView reports) {
		List<String> names = new ArrayList<String>();
		// Counts from the adapter, not the visible children, so every item is named.
		for (int i = 0; i < reports.getAdapter().getCount(); i++) {
			names.add(text(row(reports, i), R.id.tv_report_name));
		}
		return names;
	}

	/** Opens the lock screen and types each entry; it goes on 300 ms after the fourth character. */
	private static PasswordActivity enter(Intent intent, String... entries) throws InterruptedException {
		PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
		for (String entry : entries) {
			((EditText) password.findViewById(R.id.et_password)).setText(entry);
			// 400 ms leaves margin past the lock screen's 300 ms step. With no entries the method
			// just returns the opened screen, which lockedListAsksForPasswordAndBackClosesIt
			// relies on.
			Thread.sleep(400);
			settle();
		}
		return password;
	}

	/** Hands the finished activity's result to its caller. */
	private static void returnTo(Activity caller, Intent intent, Activity finished) {
		// Asserts that the screen finished first, so a flow that never finished fails here and not
		// later as a missing result.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(intent, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Taps a row of the list and opens the report screen that the tap starts. */
	private static <T extends Activity> T openReport(ReportsList list, int position, Class<T> screen) {
		((ListView) list.findViewById(R.id.lv_reports)).performItemClick(null, position, position);
		// The tap must start exactly the expected screen class, which is then started with the
		// same intent.
		Intent intent = next(list);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	private ReportsList lockedList() throws InterruptedException {
		signIn();
		// The same preference file and keys that the privacy screen writes in
		// privacyLockIsSetResetAndCleared. State true with a password makes the list ask for the
		// code when it opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("13800000001", 0).edit()
				.putBoolean("state", true).putString("password", "1234").commit();
		return openList();
	}

	@Test
	public void listHasTabPerPatientAndKindAndGuideOnFirstVisit() throws Exception {
		signIn();
		ReportsList list = openList();
		// The guide shows on the first visit and closes on a tap on its content. Opening the list
		// again shows no new popup, so the latest popup is still the same object.
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		guide.getContentView().performClick();
		assertFalse(guide.isShowing());

		LinearLayout patients = (LinearLayout) list.findViewById(R.id.ll_patients_list);
		assertEquals(2, patients.getChildCount());
		assertEquals("张三", text(patients.getChildAt(0)));
		ListView reports = (ListView) list.findViewById(R.id.lv_reports);
		// The left tab holds the lab reports and the right tab the exam reports, as the report
		// tests open them. The second patient has nothing on the right tab, so the no-info view
		// shows and the list is GONE.
		assertEquals(Arrays.asList("肝功能", "血常规"), names(reports));
		list.findViewById(R.id.tv_tab_right).performClick();
		assertEquals(Arrays.asList("胸部CT"), names(reports));
		patients.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.noinfo).getVisibility());
		assertEquals(View.GONE, reports.getVisibility());
		list.findViewById(R.id.tv_tab_left).performClick();
		assertEquals(Arrays.asList("尿常规"), names(reports));

		openList();
		assertEquals(guide, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void tabsAfterARefusedLoadShowNoReports() {
		// Started with a null intent and no sign-in, so the load is refused; switching tabs both
		// ways still ends on the no-info view.
		ReportsList list = start(ReportsList.class, null);
		list.findViewById(R.id.tv_tab_right).performClick();
		list.findViewById(R.id.tv_tab_left).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.noinfo).getVisibility());
	}

	@Test
	public void labReportShowsOutOfRangeResultsInRed() throws Exception {
		signIn();
		ReportSurvey survey = openReport(openList(), 1, ReportSurvey.class);
		View page = survey.getWindow().getDecorView();
		assertEquals("血常规", text(page, R.id.tv_title_dept));
		assertEquals("张三 男 41岁 李明", text(page, R.id.tv_name) + " " + text(page, R.id.tv_gender) + " "
				+ text(page, R.id.tv_age) + " " + text(page, R.id.tv_rp_docotr));
		ListView results = (ListView) survey.findViewById(R.id.lv_survey);
		ListAdapter rows = results.getAdapter();
		// Result i sits at adapter position i + 1, behind the head row.
		assertEquals(5, rows.getCount()); // head, three results, foot
		int red = survey.getResources().getColor(R.color.red_ff);
		// Values above range end in ↑, values below end in ↓, and an in-range value ends in a
		// space; only the first two are red.
		String[] values = {"11.2 ↑", "105 ↓", "210 "};
		for (int i = 0; i < values.length; i++) {
			TextView value = (TextView) rows.getView(i + 1, null, results).findViewById(R.id.tv_result);
			assertEquals(values[i], value.getText().toString());
			assertEquals(i < 2, value.getCurrentTextColor() == red);
		}

		// another account's report is refused
		survey = Robolectric.buildActivity(ReportSurvey.class,
				new Intent(survey, ReportSurvey.class).putExtra("rp_id", "r301")).setup().get();
		settle();
		assertEquals(View.VISIBLE, survey.findViewById(R.id.noinfo).getVisibility());
	}

	@Test
	public void examReportShowsFindingsAndConclusion() throws Exception {
		signIn();
		ReportsList list = openList();
		list.findViewById(R.id.tv_tab_right).performClick();
		ReportExam exam = openReport(list, 0, ReportExam.class);
		View page = exam.getWindow().getDecorView();
		assertEquals("胸部CT", text(page, R.id.tv_title_dept));
		assertEquals("周强", text(page, R.id.tv_rp_docotr));
		// Only the time of day is checked, via endsWith.
		assertTrue(text(page, R.id.tv_rp_time).endsWith("15:00"));
		assertEquals("双肺纹理清晰，未见实质性病灶。", text(page, R.id.tv_view));
		assertEquals("胸部CT平扫未见异常。", text(page, R.id.tv_exam_result));
	}

	@Test
	public void privacyLockIsSetResetAndCleared() throws Exception {
		signIn();
		ActivityController<PrivacyActivity> controller = Robolectric.buildActivity(PrivacyActivity.class).setup();
		PrivacyActivity privacy = controller.get();
		View lock = privacy.findViewById(R.id.ib_privacy_switch);
		View reset = privacy.findViewById(R.id.rl_privacy_reset);
		lock.performClick();
		// Turning the lock on starts the password screen, where the same code typed twice sets it
		// and toasts success.
		enter(next(privacy), "1234", "1234");
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		// Stopping and restarting makes the screen read the lock state again, so the reset row and
		// the opened switch drawable show.
		controller.pause().stop().restart();
		assertEquals(View.VISIBLE, reset.getVisibility());
		assertEquals(R.drawable.opened, shadowOf(lock.getBackground()).getCreatedFromResId());

		reset.performClick();
		// Reset asks for the current code, then the new code twice, and the stored password
		// becomes 5678.
		enter(next(privacy), "1234", "5678", "5678");
		SharedPreferences lockPrefs = privacy.getSharedPreferences("13800000001", 0);
		assertEquals("5678", lockPrefs.getString("password", ""));

		lock.performClick();
		// Turning the lock off asks for the code through a started-for-result screen. Once its
		// result is returned, the reset row is GONE, state is false and the stored password is
		// cleared.
		Intent check = shadowOf(privacy).getNextStartedActivityForResult().intent;
		returnTo(privacy, check, enter(check, "5678"));
		assertEquals(View.GONE, reset.getVisibility());
		assertFalse(lockPrefs.getBoolean("state", true));
		assertEquals("", lockPrefs.getString("password", null));
	}

	@Test
	public void lockedListAsksForPasswordAndBackClosesIt() throws Exception {
		ReportsList list = lockedList();
		Intent check = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(PasswordActivity.class.getName(), check.getComponent().getClassName());
		// No code is typed. The title's left button finishes the lock screen, and handing its
		// result back finishes the list as well.
		PasswordActivity password = enter(check);
		password.findViewById(R.id.ib_title_left).performClick();
		returnTo(list, check, password);
		assertTrue(list.isFinishing());
	}

	@Test
	public void forgottenLockPasswordTakesSignInPassword() throws Exception {
		ReportsList list = lockedList();
		Intent check = shadowOf(list).getNextStartedActivityForResult().intent;
		// A wrong code shows the hint and the forgot row. The row starts LandPwdActivity, which
		// wants the sign-in password: 654321 is refused with a toast and the screen stays open.
		PasswordActivity password = enter(check, "0000");
		assertEquals("密码错误，如果忘记密码，可以",
				text(password.getWindow().getDecorView(), R.id.tv_password_buttom));
		View forgot = password.findViewById(R.id.ll_password_buttom);
		assertEquals(View.VISIBLE, forgot.getVisibility());
		forgot.performClick();

		Intent landIntent = shadowOf(password).getNextStartedActivityForResult().intent;
		LandPwdActivity land = Robolectric.buildActivity(LandPwdActivity.class, landIntent).setup().get();
		EditText signInPassword = (EditText) land.findViewById(R.id.et_landpwd);
		signInPassword.setText("654321");
		land.findViewById(R.id.tv_title_right).performClick();
		assertEquals("密码错误请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(land.isFinishing());
		signInPassword.setText("123456");
		land.findViewById(R.id.tv_title_right).performClick();

		// Results go back innermost first, land screen to lock screen and then lock screen to
		// list, and the list stays open.
		returnTo(password, landIntent, land);
		returnTo(list, check, password);
		assertFalse(list.isFinishing());
	}
}
