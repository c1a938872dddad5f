package stub;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the hospital server's report methods: the lab ("lis") and exam reports of the
 * session's own patients, from the "reports" of the seed. A report's "days" (from today) gives its
 * time; it was taken at 9:00 and reported at 15:00.
 */
class ReportMethods {

	static void register(HospitalServer server) {
		server.on("report.list.query", params -> {
			JSONArray patients = server.account(params).getJSONArray("patients");
			JSONObject data = new JSONObject();
			for (int i = 0; i < patients.length(); i++) {
				JSONObject patient = patients.getJSONObject(i);
				JSONArray list = new JSONArray();
				for (JSONObject report : server.list("reports")) {
					if (report.getString("pt_id").equals(patient.getString("pt_id"))) {
						list.put(new JSONObject().put("rp_id", report.getString("rp_id"))
								.put("rp_name", report.getString("rp_name"))
								.put("rp_type", report.getString("rp_type")).put("ts", taken(report)));
					}
				}
				data.put(patient.getString("pt_name"), list);
			}
			return data;
		});
		server.on("report.lis.query", params -> detail(server, params));
		server.on("report.exam.query", params -> detail(server, params));
	}

	private static long taken(JSONObject report) throws Exception {
		return HospitalServer.dayStart(report.getInt("days")) + 9 * 3600;
	}

	/** The report with its patient and report time, if it is one of the account's patients'. */
	private static JSONObject detail(HospitalServer server, Map<String, String> params) throws Exception {
		JSONObject account = server.account(params);
		JSONObject report = server.find("reports", "rp_id", params.get("rp_id"));
		JSONObject patient = report == null ? null : server.patient(account, report.getString("pt_id"));
		if (patient == null) {
			throw new HospitalServer.Refusal("1", "没有这份报告");
		}
		return new JSONObject(report.toString()).put("pt", patient).put("rp_time", taken(report) + 6 * 3600);
	}
}
