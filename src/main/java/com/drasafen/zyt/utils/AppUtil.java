/*
 * Holds stateless static helpers that the screens call directly. The only fixed data is the two
 * tables used by the ID check. Toasts go through the application instance, so callers need no
 * Context.
 */
package com.drasafen.zyt.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasafen.zyt.R;
import com.drasafen.zyt.ZytApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtil {

	/**
	 * One weight for each of the 17 ID digits, in order. checkIdCard sums digit × weight.
	 */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/**
	 * Indexed by that sum mod 11: remainder 0 gives '1', and remainder 2 gives 'X'.
	 */
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * True when the value holds something: a non-empty String, JSONObject, JSONArray, Map or List.
	 * Null, empty values and other types answer false.
	 */
	public static boolean isValid(Object value) {
		if (value instanceof String) {
			return ((String) value).length() > 0;
		} else if (value instanceof JSONObject) {
			return ((JSONObject) value).length() > 0;
		} else if (value instanceof JSONArray) {
			return ((JSONArray) value).length() > 0;
		} else if (value instanceof Map) {
			return !((Map<?, ?>) value).isEmpty();
		} else if (value instanceof List) {
			return !((List<?>) value).isEmpty();
		}
		return false;
	}

	public static void toastMessage(String message) {
		Toast.makeText(ZytApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
	}

	public static void toastMessage(int resId) {
		toastMessage(ZytApplication.getInstance().getString(resId));
	}

	/**
	 * Adds one title tab per patient name to the layout, in the map's order; a click reaches the
	 * listener.
	 */
	public static List<TextView> SetPatientsTitle(LinearLayout layout, Map<String, ?> patients,
			View.OnClickListener listener) {
		List<TextView> textViews = new ArrayList<TextView>();
		// Old tabs are removed first, so a repeated call replaces the row instead of adding to it.
		layout.removeAllViews();
		for (String name : patients.keySet()) {
			TextView tv = new TextView(layout.getContext());
			tv.setText(name);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 20, 0, 20);
			tv.setBackgroundResource(R.drawable.tab_bg);
			tv.setOnClickListener(listener);
			// Width 0 with weight 1 gives each tab an equal share of the row; three patients get a
			// third each.
			layout.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			textViews.add(tv);
		}
		return textViews;
	}

	/** Appends text to the TextView with the characters from start to end in color. */
	public static void setColorAndSizeSpan(TextView tv, String text, int start, int end, int color) {
		SpannableString span = new SpannableString(text);
		// start and end index into text alone, not into what the TextView already shows, because
		// the span is set before the append.
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.append(span);
	}

	public static List<JSONObject> sortJListAsc(List<JSONObject> list, String key) {
		return sortJList(list, key, 1);
	}

	public static List<JSONObject> sortJListDesc(List<JSONObject> list, String key) {
		return sortJList(list, key, -1);
	}

	private static List<JSONObject> sortJList(List<JSONObject> list, final String key, final int order) {
		// Sorting a copy leaves the caller's list in its original order.
		List<JSONObject> sorted = new ArrayList<JSONObject>(list);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				// A missing or non-numeric value counts as 0, and order -1 flips the result to
				// descending. For example, values 3, missing and 1 sort ascending as missing, 1,
				// 3.
				return order * Double.compare(a.optDouble(key, 0), b.optDouble(key, 0));
			}
		});
		return sorted;
	}

	/** The doctor with that dr_id, or null. */
	public static JSONObject findJsonObject(List<JSONObject> list, String drId) {
		if (list != null) {
			for (JSONObject json : list) {
				// Only the first match is returned.
				if (json.optString("dr_id").equals(drId)) {
					return json;
				}
			}
		}
		return null;
	}

	public static Map<String, JSONObject> jsonArrayToMap(JSONArray array, String key) {
		Map<String, JSONObject> map = new HashMap<String, JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			// If two items share a key value, the later one replaces the earlier one, and the
			// HashMap keeps no array order.
			map.put(json.optString(key), json);
		}
		return map;
	}

	public static boolean checkEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean isMobile(String mobile) {
		// Eleven digits: a 1, then 3 to 9, then nine more digits. 13800000001 passes and
		// 12800000001 fails.
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	/** An 18-character ID number: 17 digits and the check digit that they give. */
	public static boolean checkIdCard(String idNumber) {
		// The pattern also allows a lowercase x as the last character, which is compared in upper
		// case below. Null and any other length fail here, before the sum.
		if (idNumber == null || !idNumber.matches("^\\d{17}[\\dXx]$")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// Worked case: seventeen 1s sum to the total of the weights, which is 100. 100 mod 11 = 1,
		// which picks '0', so 11111111111111111 followed by 0 passes.
		return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNumber.charAt(17));
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		// Caches in memory and on disk, with no placeholder images.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** Options that show the drawable while loading, for no address, and on failure. */
	public static DisplayImageOptions getImageOptions(int drawable) {
		return new DisplayImageOptions.Builder().showImageOnLoading(drawable)
				.showImageForEmptyUri(drawable).showImageOnFail(drawable)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
