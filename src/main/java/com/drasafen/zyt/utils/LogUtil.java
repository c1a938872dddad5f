/*
 * Writes info-level messages to the log under one fixed tag.
 */
package com.drasafen.zyt.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "zyt";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
