/*
 * Holds fixed values; here only the ID number length, 18.
 */
package com.drasafen.zyt.utils;

public class Constant {

	public static class ComValue {
		/** 身份证号长度 */
		public static final int ID_NUMBER = 18;
	}
}
