package com.drasafen.zyt.httpprotocol;

import com.drasafen.zyt.R;
import com.drasafen.zyt.ZytApplication;
import com.drasafen.zyt.utils.HttpHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sends one request to the hospital's server: the method and its key-value pairs, form-encoded.
 * The reply is {"code", "msg", "data"}; code and msg go to HttpHelper.
 */
public class BeanInfo {

	/**
	 * Answers the server's reply, or an empty JSONObject when the request fails; HttpHelper then
	 * holds code "-1" and the network error message.
	 */
	public static JSONObject getJsonObject(String method, String[] keyValuePairs) {
		try {
			StringBuilder body = new StringBuilder("method=").append(URLEncoder.encode(method, "UTF-8"));
			for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
				String value = keyValuePairs[i + 1] == null ? "" : keyValuePairs[i + 1];
				body.append('&').append(URLEncoder.encode(keyValuePairs[i], "UTF-8"))
						.append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			String url = ZytApplication.getInstance().getString(R.string.server_url);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			JSONObject reply = new JSONObject(new String(HttpHelper.readBytes(conn.getInputStream()), "UTF-8"));
			HttpHelper.setReturn(reply.optString("code"), reply.optString("msg"));
			return reply;
		} catch (Exception e) {
			HttpHelper.setReturn("-1", ZytApplication.getInstance().getString(R.string.network_error));
			return new JSONObject();
		}
	}
}
