/*
 * Robolectric tests of the app's helpers. They cover content checks, ID card, email and mobile
 * checks, sorting JSON lists by a numeric key, same-day and morning/afternoon labels, and the
 * empty reply when a request fails.
 */
package com.drasafen.zyt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drasafen.zyt.httpprotocol.BeanInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

	@Test
	public void isValidAnswersTrueOnlyForContent() throws Exception {
		assertTrue(AppUtil.isValid("a"));
		assertTrue(AppUtil.isValid(new JSONObject().put("a", 1)));
		assertTrue(AppUtil.isValid(new JSONArray().put(1)));
		assertTrue(AppUtil.isValid(Collections.singletonMap("a", 1)));
		assertTrue(AppUtil.isValid(Arrays.asList(1)));
		// Each value here must count as having no content, including null and the number 5. The
		// value's string form is the failure message, so a failing case names itself.
		for (Object empty : new Object[] {null, "", new JSONObject(), new JSONArray(),
				Collections.emptyMap(), new ArrayList<Object>(), 5}) {
			assertFalse(String.valueOf(empty), AppUtil.isValid(empty));
		}
	}

	@Test
	public void idCardNeedsEighteenCharactersAndItsCheckDigit() {
		assertTrue(AppUtil.checkIdCard("440301198506121231"));
		// The check character may be a lowercase x.
		assertTrue(AppUtil.checkIdCard("11010519491231002x"));
		// This differs from the first ID only in its last character, so only the check digit fails
		// it.
		assertFalse(AppUtil.checkIdCard("440301198506121232"));
		assertFalse(AppUtil.checkIdCard("44030119850612123"));
		// A letter in a digit position is refused even at the right length.
		assertFalse(AppUtil.checkIdCard("4403011985061212a1"));
	}

	@Test
	public void contactIsEmailOrMobile() {
		assertTrue(AppUtil.checkEmail("zhang.san@example.com"));
		assertFalse(AppUtil.checkEmail("zhang.san@example"));
		assertTrue(AppUtil.isMobile("13800000001"));
		assertFalse(AppUtil.isMobile("12800000001"));
		assertFalse(AppUtil.isMobile("1380000000"));
	}

	@Test
	public void sortsByNumericKey() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		// The keys are strings; compared as text, "2" would rank above "10", so "10" first proves
		// numeric order.
		for (String order : new String[] {"2", "10", "1"}) {
			list.add(new JSONObject().put("n", order));
		}
		assertEquals("10", AppUtil.sortJListDesc(list, "n").get(0).optString("n"));
		assertEquals("1", AppUtil.sortJListAsc(list, "n").get(0).optString("n"));
		// The original list keeps its order after both sorts.
		assertEquals("2", list.get(0).optString("n"));
	}

	@Test
	public void dayAndHalfDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		assertTrue(DateHelper.isSameDay(calendar.getTimeInMillis()));
		assertEquals("上午", DateHelper.getTimeAmPm(calendar.getTimeInMillis()));
		calendar.set(Calendar.HOUR_OF_DAY, 15);
		assertEquals("下午", DateHelper.getTimeAmPm(calendar.getTimeInMillis()));
		// Moving one day ahead makes isSameDay false, so it compares with today's date.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		assertFalse(DateHelper.isSameDay(calendar.getTimeInMillis()));
	}

	@Test
	public void requestWithServerDownAnswersEmptyObject() {
		JSONObject reply = BeanInfo.getJsonObject("system.version.query", new String[] {"version", "1.0.0"});
		assertEquals(0, reply.length());
		// The failure is read back from HttpHelper after the call, as code "-1" with its message.
		assertEquals("-1", HttpHelper.getReturnCode());
		assertEquals("网络连接失败", HttpHelper.getReturnMessage());
	}
}
