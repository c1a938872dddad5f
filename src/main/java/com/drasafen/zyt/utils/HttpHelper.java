/*
 * Holds one process-wide pair of fields that setReturn overwrites for each reply, so a reader
 * always gets whichever reply came last.
 */
package com.drasafen.zyt.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the return code and message of the server's last reply; "0" means success.
 */
public class HttpHelper {

	private static String returnCode = "";
	private static String returnMessage = "";

	public static String getReturnCode() {
		return returnCode;
	}

	public static String getReturnMessage() {
		return returnMessage;
	}

	public static void setReturn(String code, String message) {
		returnCode = code;
		returnMessage = message;
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads until read reports no more bytes. The stream is closed here after the last read,
		// so callers don't close it.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
