package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server stand-in's consult methods: the doctors related to each patient of the account, and
 * recording a relation.
 */
class ConsultMethods {

	static void register(HospitalServer server) {
		server.on("relation.doctor.query", params -> {
			JSONArray patients = server.account(params).getJSONArray("patients");
			JSONArray result = new JSONArray();
			for (int i = 0; i < patients.length(); i++) {
				JSONObject patient = new JSONObject(patients.getJSONObject(i).toString());
				JSONArray doctors = new JSONArray();
				for (JSONObject relation : server.list("relations")) {
					if (relation.getString("pt_id").equals(patient.getString("pt_id"))) {
						JSONObject doctor = new JSONObject(server.find("doctors", "dr_id", relation.getString("dr_id")).toString());
						doctors.put(doctor.put("isgeneral", relation.getString("isgeneral"))
								.put("hsrelation", relation.getString("hsrelation")));
					}
				}
				result.put(patient.put("dr_ls", doctors));
			}
			return new JSONObject().put("relationlist", result);
		});
		server.on("relation.doctor.add", params -> {
			for (JSONObject relation : server.list("relations")) {
				if (relation.getString("pt_id").equals(params.get("pt_id"))
						&& relation.getString("dr_id").equals(params.get("dr_id"))) {
					return relation.put("hsrelation", "1");
				}
			}
			throw new HospitalServer.Refusal("1", "没有这位医生");
		});
	}
}
