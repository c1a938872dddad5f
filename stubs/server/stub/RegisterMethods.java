package stub;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server stand-in's booking methods: departments, doctors, schedules, doctors' evaluations,
 * favourite doctors, bookings and the account's booking records.
 */
class RegisterMethods {

	private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	private static final String[] SATISFIED = {"不满意", "一般", "满意"};

	static void register(HospitalServer server) {
		server.on("dept.query", params -> server.seed.getJSONArray("departments"));
		server.on("dept.schedule.query", params -> scheduledDepartments(server));
		server.on("doctor.query", params -> doctors(server, params.get("dp_id")));
		server.on("schedule.doctor.query", params -> doctorSchedule(server, params.get("dr_id")));
		server.on("evaluation.doctor.query", params -> doctorEvaluations(server, params.get("dr_id")));
		server.on("favorite.doctor.add", params -> favorite(server, params, true));
		server.on("favorite.doctor.cancel", params -> favorite(server, params, false));
		server.on("register.add", params -> book(server, params));
		server.on("register.query", params -> bookings(server, server.account(params)));
	}

	/** The slot's start and end, in epoch seconds. */
	private static long time(JSONObject slot, String key) {
		LocalDate day = LocalDate.now().plusDays(slot.optInt("day"));
		return LocalTime.parse(slot.optString(key)).atDate(day).atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	private static boolean past(JSONObject slot) {
		return time(slot, "to") * 1000 < System.currentTimeMillis();
	}

	/** The doctor with its department's name, its hospital's name and its places left. */
	static JSONObject doctor(HospitalServer server, JSONObject doctor) throws Exception {
		JSONObject copy = new JSONObject(doctor.toString());
		JSONObject dept = server.find("departments", "dp_id", doctor.getString("dp_id"));
		copy.put("dp_name", dept == null ? "" : dept.optString("dp_name"));
		JSONObject hospital = server.find("hospitals", "hsp_id", doctor.getString("hsp_id"));
		copy.put("hsp_name", hospital == null ? "" : hospital.optString("hsp_name"));
		int count = 0;
		for (JSONObject slot : server.list("schedules")) {
			if (slot.getString("dr_id").equals(doctor.getString("dr_id")) && !past(slot)) {
				count += slot.getInt("source_remain");
			}
		}
		return copy.put("source_count", count);
	}

	/** A department's doctors; all doctors when no department is given. */
	private static JSONArray doctors(HospitalServer server, String dpId) throws Exception {
		JSONArray doctors = new JSONArray();
		for (JSONObject doctor : server.list("doctors")) {
			if (dpId == null || dpId.isEmpty() || doctor.getString("dp_id").equals(dpId)) {
				doctors.put(doctor(server, doctor));
			}
		}
		return doctors;
	}

	static JSONArray favoriteDoctors(HospitalServer server, JSONObject account) throws Exception {
		JSONArray ids = account.optJSONArray("favorite_doctors");
		JSONArray doctors = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			doctors.put(doctor(server, server.find("doctors", "dr_id", ids.getString(i))));
		}
		return doctors;
	}

	/** Level-1 departments with a scheduled doctor in one of their children; those in "children". */
	private static JSONArray scheduledDepartments(HospitalServer server) throws Exception {
		JSONArray result = new JSONArray();
		for (JSONObject level1 : server.list("departments")) {
			if (!level1.getString("dp_parent").isEmpty()) {
				continue;
			}
			JSONArray children = new JSONArray();
			boolean scheduled = false;
			for (JSONObject level2 : server.list("departments")) {
				if (level2.getString("dp_parent").equals(level1.getString("dp_id"))) {
					children.put(level2);
					for (JSONObject slot : server.list("schedules")) {
						JSONObject doctor = server.find("doctors", "dr_id", slot.getString("dr_id"));
						scheduled |= doctor.getString("dp_id").equals(level2.getString("dp_id"));
					}
				}
			}
			if (scheduled) {
				result.put(new JSONObject(level1.toString()).put("children", children));
			}
		}
		return result;
	}

	/** The doctor's days from today on, and each day's slots. */
	private static JSONObject doctorSchedule(HospitalServer server, String drId) throws Exception {
		JSONArray dates = new JSONArray();
		JSONObject times = new JSONObject();
		for (JSONObject slot : server.list("schedules")) {
			if (!slot.getString("dr_id").equals(drId) || slot.getInt("day") < 0) {
				continue;
			}
			LocalDate day = LocalDate.now().plusDays(slot.getInt("day"));
			String date = day.toString();
			if (!times.has(date)) {
				dates.put(new JSONObject().put("date", date).put("week", WEEK[day.getDayOfWeek().ordinal()]));
				times.put(date, new JSONArray());
			}
			times.getJSONArray(date).put(new JSONObject().put("sche_id", slot.getString("sche_id"))
					.put("sche_number", slot.getInt("sche_number")).put("sche_fees", slot.getString("sche_fees"))
					.put("sche_addr", slot.getString("sche_addr")).put("source_remain", slot.getInt("source_remain"))
					.put("sche_time_from", time(slot, "from")).put("sche_time_to", time(slot, "to")));
		}
		return new JSONObject().put("date", dates).put("time", times);
	}

	/** An evaluation as the app shows it, with its times in epoch seconds. */
	static JSONObject evaluation(HospitalServer server, JSONObject evaluation) throws Exception {
		JSONObject copy = new JSONObject(evaluation.toString());
		copy.put("eval_time", HospitalServer.dayStart(evaluation.getInt("eval_day")) + 36000);
		copy.put("eval_satisfied_type", SATISFIED[evaluation.getInt("eval_satisfied_code") - 4]);
		if (evaluation.has("response_day")) {
			copy.put("response_time", HospitalServer.dayStart(evaluation.getInt("response_day")) + 36000);
		}
		JSONObject doctor = doctor(server, server.find("doctors", "dr_id", evaluation.getString("dr_id")));
		return copy.put("dr_name", doctor.getString("dr_name")).put("dp_name", doctor.getString("dp_name"));
	}

	/** The doctor's evaluations, their count and each item's mean rating. */
	private static JSONObject doctorEvaluations(HospitalServer server, String drId) throws Exception {
		JSONArray evaluations = new JSONArray();
		int[] sums = new int[3];
		for (JSONObject evaluation : server.list("evaluations")) {
			if (evaluation.getString("dr_id").equals(drId)) {
				evaluations.put(evaluation(server, evaluation));
				for (int i = 0; i < sums.length; i++) {
					sums[i] += evaluation.getJSONArray("items").getInt(i);
				}
			}
		}
		JSONArray items = new JSONArray();
		for (int i = 0; i < sums.length && evaluations.length() > 0; i++) {
			items.put(new JSONObject().put("item_code", i + 1)
					.put("eval_item_value", Math.round((float) sums[i] / evaluations.length())));
		}
		return new JSONObject().put("eval_sum", evaluations.length()).put("eval_ls", evaluations).put("item_ls", items);
	}

	/** Adds or cancels a favourite doctor of the account; answers its favourite doctors. */
	private static JSONArray favorite(HospitalServer server, Map<String, String> params, boolean add)
			throws Exception {
		JSONObject account = server.account(params);
		String drId = params.get("dr_id");
		if (server.find("doctors", "dr_id", drId) == null) {
			throw new HospitalServer.Refusal("1", "医生不存在");
		}
		JSONArray ids = account.optJSONArray("favorite_doctors");
		JSONArray kept = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (!ids.getString(i).equals(drId)) {
				kept.put(ids.getString(i));
			}
		}
		if (add) {
			kept.put(drId);
		}
		account.put("favorite_doctors", kept);
		return favoriteDoctors(server, account);
	}

	/** Books a place of a slot of that hospital for one of the account's patients. */
	private static JSONObject book(HospitalServer server, Map<String, String> params) throws Exception {
		JSONObject account = server.account(params);
		JSONObject slot = server.find("schedules", "sche_id", params.get("sche_id"));
		if (slot == null || !slot.getString("hsp_id").equals(params.get("hospital_id"))) {
			throw new HospitalServer.Refusal("1", "号源不存在");
		}
		if (past(slot)) {
			throw new HospitalServer.Refusal("1", "已过就诊时间");
		}
		if (slot.getInt("source_remain") <= 0) {
			throw new HospitalServer.Refusal("1", "号源已满");
		}
		if (server.patient(account, params.get("pt_id")) == null) {
			throw new HospitalServer.Refusal("1", "就诊人不存在");
		}
		slot.put("source_remain", slot.getInt("source_remain") - 1);
		JSONObject booking = new JSONObject().put("reg_id", "r" + (server.list("bookings").size() + 1))
				.put("ac_id", account.getString("ac_id")).put("pt_id", params.get("pt_id"))
				.put("sche_id", slot.getString("sche_id")).put("app_type", params.get("app_type"));
		server.seed.getJSONArray("bookings").put(booking);
		return booking;
	}

	/** The account's bookings with their doctor, department, time and patient. */
	private static JSONArray bookings(HospitalServer server, JSONObject account) throws Exception {
		JSONArray result = new JSONArray();
		for (JSONObject booking : server.list("bookings")) {
			if (!booking.getString("ac_id").equals(account.getString("ac_id"))) {
				continue;
			}
			JSONObject slot = server.find("schedules", "sche_id", booking.getString("sche_id"));
			JSONObject doctor = doctor(server, server.find("doctors", "dr_id", slot.getString("dr_id")));
			String ptName = server.patient(account, booking.getString("pt_id")).getString("pt_name");
			result.put(new JSONObject(booking.toString()).put("pt_name", ptName)
					.put("dr_id", doctor.getString("dr_id")).put("dr_name", doctor.getString("dr_name"))
					.put("dp_id", doctor.getString("dp_id")).put("dp_name", doctor.getString("dp_name"))
					.put("sche_time_from", time(slot, "from")).put("sche_time_to", time(slot, "to")));
		}
		return result;
	}
}
