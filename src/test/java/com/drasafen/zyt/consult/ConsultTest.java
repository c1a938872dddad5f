/*
 * Drives the consult doctor list opened from the launcher's consult entry. Tests switch patient
 * tabs by label, find doctors by the dr_id of the adapter's JSON items, and check rows, the chat
 * intent, the new-message marker and the no-doctor state. The controller field keeps the opened
 * activity's lifecycle so a test can pause and resume it after a tap. Two accounts are used: the
 * default from signIn() and the second from signInSecond().
 */
package com.drasafen.zyt.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drasafen.zyt.AppTest;
import com.drasafen.zyt.R;
import com.drasafen.zyt.httpprotocol.BeanInfo;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;

import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ConsultTest extends AppTest {

	/**
	 * Set by open(); tests pause and resume it to replay the list coming back to the foreground
	 * after a chat screen.
	 */
	private ActivityController<ConsultDoctorList> controller;

	/**
	 * settle() runs right after setup, so callers read the list only after pending work has run.
	 */
	private ConsultDoctorList open() {
		controller = Robolectric.buildActivity(ConsultDoctorList.class, entry(R.id.btn_entry_consult)).setup();
		settle();
		return controller.get();
	}

	/**
	 * Clicks every tab whose text equals the name, not just the first; a name that matches nothing
	 * clicks nothing and leaves the current tab in place.
	 */
	private static void tab(ConsultDoctorList list, String name) {
		LinearLayout tabs = (LinearLayout) list.findViewById(R.id.ll_patients_list);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (text(tabs.getChildAt(i)).equals(name)) {
				tabs.getChildAt(i).performClick();
			}
		}
	}

	/** The position of the doctor in the list. */
	private static int doctor(ListView doctors, String drId) {
		// Each adapter item is a JSONObject; optString gives an empty string when dr_id is
		// missing, so such items never match a real id.
		for (int i = 0; i < doctors.getCount(); i++) {
			if (((JSONObject) doctors.getItemAtPosition(i)).optString("dr_id").equals(drId)) {
				return i;
			}
		}
		// -1 means the doctor is not listed, which the first test asserts for dr-0201.
		return -1;
	}

	@Test
	public void doctorsPerPatientGeneralFirstAndKnownDepartmentsOnly() {
		signIn();
		ConsultDoctorList list = open();
		ListView doctors = (ListView) list.findViewById(R.id.lv_doctors);
		tab(list, "张三");
		// 张三 has three doctors, and row 0 is dr-0101, the general doctor that the test name says
		// comes first.
		assertEquals(3, doctors.getCount());
		assertEquals("dr-0101", ((JSONObject) doctors.getItemAtPosition(0)).optString("dr_id"));
		assertEquals(-1, doctor(doctors, "dr-0201"));
		assertEquals("科室： 心血管内科", text(row(doctors, doctor(doctors, "dr-0001")).findViewById(R.id.tv_dr_dept)));
		tab(list, "张小红");
		assertEquals(2, doctors.getCount());
		assertEquals("儿童家庭医生", text(row(doctors, 0).findViewById(R.id.tv_dr_full)));
	}

	@Test
	public void generalDoctorChatOpensAndRecordsTheRelation() throws Exception {
		signIn();
		ConsultDoctorList list = open();
		tab(list, "张三");
		tap((ListView) list.findViewById(R.id.lv_doctors), 0);
		// Pausing and resuming replays the return from the chat screen; the started intent is read
		// only after that.
		controller.pause().resume();
		Intent chat = next(list);
		// The chat target is dr0101 without the hyphen, while the list's dr_id is dr-0101, so the
		// two forms are checked separately.
		assertEquals("dr0101", chat.getData().getQueryParameter("targetId"));
		assertEquals(ConsultDoctor.class.getName(),
				list.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		ConsultDoctor doctor = Robolectric.buildActivity(ConsultDoctor.class, chat).setup().get();
		assertEquals("咨询医生", text(doctor.findViewById(R.id.tv_title)));

		// Reads the relation back from the server with the current session. hsrelation "1" on the
		// first doctor of the first relation list shows that the chat tap recorded it.
		JSONObject relations = BeanInfo.getJsonObject("relation.doctor.query",
				new String[] {"session", UserCenterInfo.getSession()});
		assertEquals("1", relations.getJSONObject("data").getJSONArray("relationlist").getJSONObject(0)
				.getJSONArray("dr_ls").getJSONObject(0).getString("hsrelation"));
	}

	@Test
	public void messageMarksDoctorUntilItsChatIsOpened() {
		signIn();
		ConsultDoctorList list = open();
		tab(list, "张三");
		ListView doctors = (ListView) list.findViewById(R.id.lv_doctors);
		// The message arrives under the chat id dr0001, yet the marker is checked on the row whose
		// dr_id is dr-0001; dr-0004's row stays GONE as a control.
		RongIM.getInstance().receiveMessage("dr0001");
		int position = doctor(doctors, "dr-0001");
		assertEquals(View.VISIBLE, row(doctors, position).findViewById(R.id.iv_new_message).getVisibility());
		assertEquals(View.GONE, row(doctors, doctor(doctors, "dr-0004")).findViewById(R.id.iv_new_message).getVisibility());

		tap(doctors, position);
		controller.pause().resume();
		// The position is looked up again after the tap and resume; opening that doctor's chat
		// clears the marker.
		assertEquals(View.GONE, row(doctors, doctor(doctors, "dr-0001")).findViewById(R.id.iv_new_message).getVisibility());
	}

	/** Signs in the second account: its patients have no chat token, and 王小五 has no doctor. */
	private static void signInSecond() {
		UserCenterInfo.setUserInfo(BeanInfo.getJsonObject("account.login",
				new String[] {"phone", "13900000002", "password", "654321"}).optJSONObject("data"));
	}

	@Test
	public void emptyTokenIsNotConnectedSoATapOnlyToasts() {
		signInSecond();
		ConsultDoctorList list = open();
		tap((ListView) list.findViewById(R.id.lv_doctors), 0);
		// With no chat token the tap only toasts and starts no activity, so next returns null.
		assertEquals("连接出错请重新尝试！", ShadowToast.getTextOfLatestToast());
		assertNull(next(list));
	}

	@Test
	public void patientWithoutDoctorsShowsNoneOnItsTabOnly() {
		signInSecond();
		ConsultDoctorList list = open();
		View doctors = list.findViewById(R.id.lv_doctors), none = list.findViewById(R.id.noinfo);
		assertEquals(View.VISIBLE, doctors.getVisibility());
		tab(list, "王小五");
		assertEquals(View.VISIBLE, none.getVisibility());
		// While the no-info view shows, the list is INVISIBLE rather than GONE; going back to 王五
		// hides the no-info view with GONE and shows one doctor again.
		assertEquals(View.INVISIBLE, doctors.getVisibility());
		tab(list, "王五");
		assertEquals(View.GONE, none.getVisibility());
		assertEquals(View.VISIBLE, doctors.getVisibility());
		assertEquals(1, ((ListView) doctors).getCount());
	}
}
