package stub;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the hospital server's user-centre methods: feedback kept per account, the password
 * reset checked against the account's ID number, the account's evaluations (visits still to
 * evaluate from its "not_evaluated", a visit's "day" counted from today; those given from the
 * seed's "evaluations") and a hospital's details.
 */
class UserMethods {

	static void register(HospitalServer server) {
		server.on("feedback.add", params -> feedback(server, params));
		server.on("account.password.reset", params -> {
			JSONObject account = server.find("accounts", "phone", params.get("phone"));
			if (account == null || !account.getString("id_number").equalsIgnoreCase(params.get("id_number"))) {
				throw new HospitalServer.Refusal("1", "身份证号与该账号不符");
			}
			account.put("password", params.get("password"));
			return new JSONObject();
		});
		server.on("evaluation.account.query", params -> evaluations(server, server.account(params)));
		server.on("hospital.query", params -> {
			JSONObject hospital = server.find("hospitals", "hsp_id", params.get("hsp_id"));
			if (hospital == null) {
				throw new HospitalServer.Refusal("1", "医院不存在");
			}
			return hospital;
		});
	}

	/** Keeps the feedback with its account; a stale session is refused with 705 here. */
	private static JSONObject feedback(HospitalServer server, Map<String, String> params) throws Exception {
		JSONObject account;
		try {
			account = server.account(params);
		} catch (HospitalServer.Refusal refusal) {
			throw new HospitalServer.Refusal("705", refusal.getMessage());
		}
		JSONObject feedback = new JSONObject().put("ac_id", account.getString("ac_id"))
				.put("content", params.get("content")).put("contact", params.get("contact"));
		server.seed.getJSONArray("feedback").put(feedback);
		return feedback;
	}

	static JSONArray favoriteHospitals(HospitalServer server, JSONObject account) {
		JSONArray ids = account.optJSONArray("favorite_hospitals");
		JSONArray hospitals = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			hospitals.put(server.find("hospitals", "hsp_id", ids.optString(i)));
		}
		return hospitals;
	}

	/** The account's visits still to evaluate, with their doctor and day, and its evaluations. */
	private static JSONObject evaluations(HospitalServer server, JSONObject account) throws Exception {
		JSONArray pending = new JSONArray();
		JSONArray visits = account.optJSONArray("not_evaluated");
		for (int i = 0; visits != null && i < visits.length(); i++) {
			JSONObject visit = visits.getJSONObject(i);
			JSONObject doctor = server.find("doctors", "dr_id", visit.getString("dr_id"));
			pending.put(RegisterMethods.doctor(server, doctor)
					.put("sche_time", HospitalServer.dayStart(visit.getInt("day")) + 9 * 3600));
		}
		JSONArray done = new JSONArray();
		for (JSONObject evaluation : server.list("evaluations")) {
			if (evaluation.getString("ac_id").equals(account.getString("ac_id"))) {
				done.put(RegisterMethods.evaluation(server, evaluation));
			}
		}
		return new JSONObject().put("pending", pending).put("done", done);
	}
}
