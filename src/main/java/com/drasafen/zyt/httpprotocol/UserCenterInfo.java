package com.drasafen.zyt.httpprotocol;

import com.drasafen.zyt.utils.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in account: its session, its patients (the first is the default one) and its
 * favourite doctors and hospitals.
 */
public class UserCenterInfo {

	private static String session;
	private static JSONArray patients;
	private static JSONArray favoriteDoctor;
	private static JSONArray favoriteHospital;

	/** Takes the data of a sign-in reply. */
	public static void setUserInfo(JSONObject data) {
		session = data.optString("session");
		patients = data.optJSONArray("patients");
		favoriteDoctor = data.optJSONArray("favorite_doctors");
		favoriteHospital = data.optJSONArray("favorite_hospitals");
	}

	public static void clear() {
		session = null;
		patients = null;
		favoriteDoctor = null;
		favoriteHospital = null;
	}

	public static String getSession() {
		return session;
	}

	public static boolean isLogin() {
		return AppUtil.isValid(session);
	}

	public static JSONObject getDefaultPatientInfo() {
		return patients == null ? null : patients.optJSONObject(0);
	}

	public static JSONArray getPatients() {
		return patients;
	}

	public static JSONArray getFavoriteDoctor() {
		return favoriteDoctor;
	}

	public static void setFavoriteDoctor(JSONArray doctors) {
		favoriteDoctor = doctors;
	}

	public static JSONArray getFavoriteHospital() {
		return favoriteHospital;
	}
}
