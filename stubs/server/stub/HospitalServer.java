package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the hospital's server, which can't be had here: a small HTTP server (the JDK's
 * own) answering the methods the app calls, with real logic over the seed data in
 * stubs/server/seed.json. A request is a form-encoded POST of "method" and its parameters; the
 * reply is {"code", "msg", "data"}, code "0" for success. Files it stores are fetched with GET.
 */
public class HospitalServer {

	/** One method of the server's protocol. */
	public interface Method {
		Object call(Map<String, String> params) throws Exception;
	}

	/** A refused request: its code and message go into the reply. */
	public static class Refusal extends Exception {
		final String code;

		public Refusal(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	final JSONObject seed;
	private final HttpServer http;
	private final Map<String, Method> methods = new HashMap<>();
	private final Map<String, JSONObject> sessions = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();

	public HospitalServer(String host, int port) throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
				StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/", this::handle);
		on("account.login", this::login);
		on("system.version.query", this::versionQuery);
		on("account.head.upload", this::uploadHead);
		RegisterMethods.register(this);
		ReportMethods.register(this);
		ConsultMethods.register(this);
		UserMethods.register(this);
	}

	/** Starts a server at the address of the app's server_url setting. */
	public static HospitalServer start(String url) throws Exception {
		URL address = new URL(url);
		HospitalServer server = new HospitalServer(address.getHost(), address.getPort());
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	void on(String method, Method handler) {
		methods.put(method, handler);
	}

	/** The account of the request's session; a missing or stale session is refused with 700. */
	JSONObject account(Map<String, String> params) throws Refusal {
		JSONObject account = sessions.get(params.get("session"));
		if (account == null) {
			throw new Refusal("700", "登录已失效，请重新登录");
		}
		return account;
	}

	/** The seed entry of that array whose key holds that value, or null. */
	JSONObject find(String array, String key, String value) {
		for (JSONObject item : list(array)) {
			if (item.optString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	/** The seed entries of that array. */
	List<JSONObject> list(String array) {
		List<JSONObject> items = new ArrayList<>();
		JSONArray seedItems = seed.optJSONArray(array);
		for (int i = 0; seedItems != null && i < seedItems.length(); i++) {
			items.add(seedItems.optJSONObject(i));
		}
		return items;
	}

	/** The account's patient of that id, or null when it is not the account's. */
	JSONObject patient(JSONObject account, String ptId) {
		JSONArray patients = account.optJSONArray("patients");
		for (int i = 0; i < patients.length(); i++) {
			if (patients.optJSONObject(i).optString("pt_id").equals(ptId)) {
				return patients.optJSONObject(i);
			}
		}
		return null;
	}

	/** Epoch seconds of midnight, days from today. */
	static long dayStart(int days) {
		return java.time.LocalDate.now().plusDays(days).atStartOfDay(java.time.ZoneId.systemDefault())
				.toEpochSecond();
	}

	private Object login(Map<String, String> params) throws Exception {
		JSONObject account = find("accounts", "phone", params.get("phone"));
		if (account == null || !account.optString("password").equals(params.get("password"))) {
			throw new Refusal("1", "手机号或密码错误");
		}
		String session = UUID.randomUUID().toString();
		sessions.put(session, account);
		return new JSONObject().put("session", session).put("patients", account.optJSONArray("patients"))
				.put("favorite_doctors", RegisterMethods.favoriteDoctors(this, account))
				.put("favorite_hospitals", UserMethods.favoriteHospitals(this, account));
	}

	private Object versionQuery(Map<String, String> params) throws Exception {
		JSONObject version = seed.getJSONObject("version");
		String newest = version.getString("newest");
		boolean update = compareVersions(params.get("version"), newest) < 0;
		return new JSONObject().put("version", newest).put("update", update ? "1" : "0")
				.put("url", version.getString("url"));
	}

	/** Compares dotted versions number by number; a missing part counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private Object uploadHead(Map<String, String> params) throws Exception {
		JSONObject account = account(params);
		byte[] image = Base64.getDecoder().decode(params.get("filedata"));
		String path = "/head/" + account.getString("ac_id") + "-" + (files.size() + 1) + "." + params.get("filetype");
		files.put(path, image);
		return new JSONObject().put("url", "http://" + params.get("host") + path);
	}

	private synchronized void handle(HttpExchange exchange) {
		try {
			byte[] body;
			String type = "application/json; charset=UTF-8";
			if ("GET".equals(exchange.getRequestMethod())) {
				body = files.get(exchange.getRequestURI().getPath());
				if (body == null) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				type = "application/octet-stream";
			} else {
				Map<String, String> params = parseForm(exchange.getRequestBody());
				params.put("host", exchange.getRequestHeaders().getFirst("Host"));
				body = reply(params).toString().getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.getResponseHeaders().set("Connection", "close");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private JSONObject reply(Map<String, String> params) throws Exception {
		Method method = methods.get(params.get("method"));
		if (method == null) {
			return new JSONObject().put("code", "404").put("msg", "未知方法 " + params.get("method"));
		}
		try {
			return new JSONObject().put("code", "0").put("msg", "").put("data", method.call(params));
		} catch (Refusal refusal) {
			return new JSONObject().put("code", refusal.code).put("msg", refusal.getMessage());
		}
	}

	private static Map<String, String> parseForm(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> params = new HashMap<>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
