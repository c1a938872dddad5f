/*
 * Walks the registration path: department lists from the launcher, a department's doctors, and the
 * doctor page with its intro, schedule and evaluation tabs. It then books a slot through AppReg
 * and checks the record the booking leaves. doctorPage builds the doctor page from a JSON doctor
 * and a fixed department, and slot uses it to pick a date and time and return the intent given to
 * AppReg. Taps made while signed out are checked to lead to SignIn, and the same taps after
 * signIn() to the next screen.
 */
package com.drasafen.zyt.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.drasafen.zyt.AppTest;
import com.drasafen.zyt.R;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.record.Record;
import com.drasafen.zyt.user.PatientList;
import com.drasafen.zyt.user.SignIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

	/**
	 * Static so slot can reuse it. dr_info carries the doctor as a JSON string, and tab 1 opens
	 * the pager on page 1, as the first check of doctorPageTabsAndRecordPath shows.
	 */
	static ScheduleTime doctorPage(String drId) throws Exception {
		JSONObject doctor = new JSONObject().put("dr_id", drId).put("dr_name", "李明")
				.put("dr_expertise", "冠心病、高血压");
		return start(ScheduleTime.class, new Intent().putExtra("dr_info", doctor.toString())
				.putExtra("dp_id", "d11").putExtra("dp_name", "心血管内科").putExtra("tab", 1));
	}

	@Test
	public void departmentsFromLauncherPickTheFirstAndOpenDoctors() {
		AppRegDept depts = start(AppRegDept.class, entry(R.id.btn_entry_register));
		ListView level1 = (ListView) depts.findViewById(R.id.lv_dept_level1);
		// The first-level entry at position 0 is already picked on open, so the title and the
		// second list show its two departments before any tap.
		assertEquals(2, level1.getCount());
		assertEquals("内科共有2个科室", text(depts.findViewById(R.id.tv_dept_title)));
		ListView level2 = (ListView) depts.findViewById(R.id.lv_dept_level2);
		assertEquals("心血管内科", text(row(level2, 0).findViewById(R.id.tv_dept__level2_name)));

		// Picking the second first-level entry refills the second list, whose second row then
		// opens doctors with dp_id d21.
		tap(level1, 1);
		assertEquals("外科共有2个科室", text(depts.findViewById(R.id.tv_dept_title)));
		tap(level2, 1);
		assertEquals("d21", next(depts).getStringExtra("dp_id"));
	}

	@Test
	public void doctorsOfDepartmentOrNone() {
		DoctorList doctors = start(DoctorList.class, new Intent().putExtra("dp_id", "d11").putExtra("dp_name", "心血管内科"));
		assertEquals("共有2个医生", text(doctors.findViewById(R.id.tv_doctor_title)));
		ListView list = (ListView) doctors.findViewById(R.id.lv_register_dr);
		View first = row(list, 0);
		assertEquals("王芳", text(first.findViewById(R.id.tv_dr_name)));
		assertEquals("科室： 心血管内科", text(first.findViewById(R.id.tv_dr_dept)));
		// The first doctor of d11 is not full, so its full label is GONE; the tap passes the
		// department name on to the doctor page.
		assertEquals(View.GONE, first.findViewById(R.id.tv_reg_full).getVisibility());
		tap(list, 0);
		assertEquals("心血管内科", next(doctors).getStringExtra("dp_name"));

		// d12's first doctor is full, so the label shows; d22 has no doctors, so the no-info view
		// shows instead of rows.
		doctors = start(DoctorList.class, new Intent().putExtra("dp_id", "d12"));
		assertEquals(View.VISIBLE, row((ListView) doctors.findViewById(R.id.lv_register_dr), 0)
				.findViewById(R.id.tv_reg_full).getVisibility());
		doctors = start(DoctorList.class, new Intent().putExtra("dp_id", "d22"));
		assertEquals(View.VISIBLE, doctors.findViewById(R.id.noinfo).getVisibility());
	}

	@Test
	public void doctorPageTabsAndRecordPath() throws Exception {
		ScheduleTime page = doctorPage("dr-0001");
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) page.findViewById(R.id.viewpager);
		// Pager and labels stay in step both ways: a label click moves the pager to page 2, and
		// setting page 0 selects the intro label.
		assertEquals(1, pager.getCurrentItem());
		page.findViewById(R.id.tv_evaluation).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertTrue(page.findViewById(R.id.tv_dr_intro).isSelected());
		assertEquals("冠心病、高血压", text(page.findViewById(R.id.tv_dr_good_at)));

		// The record path passes only type and dr_id, with no dr_info extra, yet the page still
		// shows dr-0004's name.
		page = start(ScheduleTime.class, new Intent().putExtra("type", "record").putExtra("dr_id", "dr-0004"));
		assertEquals("孙丽", text(page.findViewById(R.id.tv_doctor_name)));
	}

	@Test
	public void scheduleOpensOnlyBookableSlots() throws Exception {
		ScheduleTime page = doctorPage("dr-0001");
		ListView times = (ListView) page.findViewById(R.id.lv_shcedule_time);
		// Three slots for the default date: the first two read 不可约 on a gray background, the third
		// 可预约 on blue.
		assertEquals(3, times.getCount());
		assertEquals("不可约", text(row(times, 0).findViewById(R.id.tv_appiontment_full)));
		assertEquals("不可约", text(row(times, 1).findViewById(R.id.tv_appiontment_full)));
		assertEquals("可预约", text(row(times, 2).findViewById(R.id.tv_appiontment_full)));
		GradientDrawable full = (GradientDrawable) row(times, 0).findViewById(R.id.tv_appiontment_full).getBackground();
		GradientDrawable open = (GradientDrawable) row(times, 2).findViewById(R.id.tv_appiontment_full).getBackground();
		assertEquals(page.getResources().getColor(R.color.gray_ab), full.getColor().getDefaultColor());
		assertEquals(page.getResources().getColor(R.color.blue_00bc), open.getColor().getDefaultColor());
		// Taps on full slots start nothing. The bookable slot goes to SignIn while signed out and,
		// once signed in, to AppReg with schedule id s3.
		tap(times, 0);
		tap(times, 1);
		assertNull(next(page));
		tap(times, 2);
		assertEquals(SignIn.class.getName(), next(page).getComponent().getClassName());

		signIn();
		tap(times, 2);
		Intent reg = next(page);
		assertEquals(AppReg.class.getName(), reg.getComponent().getClassName());
		assertEquals("s3", reg.getStringExtra("sche_id"));
	}

	@Test
	public void evaluationsWithRatingsMaskedNamesAndReply() throws Exception {
		ScheduleTime page = doctorPage("dr-0001");
		// Two evaluations, with the service rating bar at 4 stars; the delta of 0 demands an exact
		// float.
		assertEquals("2", text(page.findViewById(R.id.tv_eval_count)));
		assertEquals(4f, ((RatingBar) page.findViewById(R.id.rb_service2)).getRating(), 0);
		ListView comments = (ListView) page.findViewById(R.id.lv_eval_comment);
		// Row 0 shows the full name and a reply block. Row 1's name keeps its first character
		// followed by three asterisks, and the row has no reply. dr-0002's first comment shows
		// only asterisks.
		View replied = row(comments, 0), anonymous = row(comments, 1);
		assertEquals("张三", text(replied.findViewById(R.id.tv_name)));
		assertEquals(View.VISIBLE, replied.findViewById(R.id.ll_response).getVisibility());
		assertEquals("王***", text(anonymous.findViewById(R.id.tv_name)));
		assertEquals("一般", text(anonymous.findViewById(R.id.tv_content)));
		assertEquals(View.GONE, anonymous.findViewById(R.id.ll_response).getVisibility());

		comments = (ListView) doctorPage("dr-0002").findViewById(R.id.lv_eval_comment);
		assertEquals("***", text(row(comments, 0).findViewById(R.id.tv_name)));
	}

	@Test
	public void starAddsFavouriteKeptOnReturnAndCancels() throws Exception {
		ScheduleTime page = doctorPage("dr-0001");
		page.findViewById(R.id.ib_collect).performClick();
		// Signed out, the star leads to SignIn instead of changing the favourite.
		assertEquals(SignIn.class.getName(), next(page).getComponent().getClassName());

		signIn();
		page.findViewById(R.id.ib_collect).performClick();
		settle();
		// The tag holds 1 when favourited and 0 when not. A fresh page for the same doctor still
		// shows 1, so the state outlives the first page, and a second click clears it.
		assertEquals(1, page.findViewById(R.id.ib_collect).getTag());
		page = doctorPage("dr-0001");
		assertEquals(1, page.findViewById(R.id.ib_collect).getTag());
		page.findViewById(R.id.ib_collect).performClick();
		settle();
		assertEquals(0, page.findViewById(R.id.ib_collect).getTag());
	}

	/** The intent a signed-in tap on a slot gives AppReg. */
	private static Intent slot(int date, int time) throws Exception {
		ScheduleTime page = doctorPage("dr-0001");
		tap((ListView) page.findViewById(R.id.lv_schedule_date), date);
		tap((ListView) page.findViewById(R.id.lv_shcedule_time), time);
		return next(page);
	}

	@Test
	public void bookingForAnotherPatientOpensRecordAndUsesThePlace() throws Exception {
		signIn();
		// slot(1, 0) is the first slot of the second date. AppReg shows the default patient 张三,
		// the doctor and the place.
		AppReg reg = start(AppReg.class, slot(1, 0));
		View patient = reg.findViewById(R.id.tv_cancel_register);
		assertEquals("张三", text(patient));
		assertEquals("李明", text(reg.findViewById(R.id.tv_reg_datetime)));
		assertEquals("门诊楼2层心内科", text(reg.findViewById(R.id.tv_sche_addr)));
		patient.performClick();
		// The patient picker is started for a result, so its result intent is handed back by hand
		// through receiveResult; picking row 1 switches the patient to 张小红.
		Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
		PatientList patients = start(PatientList.class, pick);
		tap((ListView) patients.findViewById(R.id.lv_list), 1);
		shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, shadowOf(patients).getResultIntent());
		assertEquals("张小红", text(patient));

		// Submitting books the slot and opens Record. Its single row ends with the patient's name,
		// and tapping it reopens the doctor page in record mode with the same dr_id.
		reg.findViewById(R.id.btn_sign_in).performClick();
		settle();
		Record record = start(Record.class, next(reg));
		ListView records = (ListView) record.findViewById(R.id.lv_list);
		assertEquals(1, records.getCount());
		assertTrue(text(row(records, 0).findViewById(android.R.id.text2)).endsWith("张小红"));
		tap(records, 0);
		Intent page = next(record);
		assertEquals("record", page.getStringExtra("type"));
		assertEquals("dr-0001", page.getStringExtra("dr_id"));

		// Submitting the same slot a second time toasts 号源已满.
		reg.findViewById(R.id.btn_sign_in).performClick();
		settle();
		assertEquals("号源已满", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void staleSessionSignsInAgainAndNoPatientOnlyToasts() throws Exception {
		signIn();
		Intent slot = slot(0, 2);
		AppReg reg = start(AppReg.class, slot);
		// The user info now holds only a session the server does not know. The submit brings up a
		// dialog, and confirming it leads to SignIn.
		UserCenterInfo.setUserInfo(new JSONObject().put("session", "stale"));
		reg.findViewById(R.id.btn_sign_in).performClick();
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals(SignIn.class.getName(), next(reg).getComponent().getClassName());

		// A new AppReg for the same slot, with user info that holds no patient, only toasts 请选择就诊人
		// and starts nothing.
		reg = start(AppReg.class, slot);
		reg.findViewById(R.id.btn_sign_in).performClick();
		settle();
		assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
		assertNull(next(reg));
	}
}
