package com.drasafen.zyt.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given in milliseconds. The pattern of getStringDatetime is shared by every
 * caller, so each sets it before formatting.
 */
public class DateHelper {

	private static String pattern = "yyyy-MM-dd HH:mm";

	public static void setPattern(String pattern) {
		DateHelper.pattern = pattern;
	}

	public static String getStringDatetime(long millis) {
		return format(pattern, millis);
	}

	/** A slot's day and time span, e.g. "2026-12-16 08:00-08:30". */
	public static String getRegisterDate(long from, long to) {
		return format("yyyy-MM-dd HH:mm", from) + "-" + format("HH:mm", to);
	}

	public static boolean isSameDay(long millis) {
		return format("yyyyMMdd", millis).equals(format("yyyyMMdd", System.currentTimeMillis()));
	}

	public static String getTimeAmPm(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar.get(Calendar.AM_PM) == Calendar.AM ? "上午" : "下午";
	}

	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
