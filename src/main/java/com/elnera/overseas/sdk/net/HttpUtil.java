/*
 * Builds the backend's request URLs and sends GET requests. Each URL builder passes a path and
 * name/value pairs to buildUrl, which puts the server address from the elnera.server system
 * property in front. elneRa_DoGet fetches such a URL on a new thread and reports to a
 * RequestListener. elneRa_AnalyticalInitData stores the init reply's keys through
 * AccessTokenKeeper, and getHttpErrorMsg pulls the message out of an error reply, which callers
 * show for status 417.
 */
package com.elnera.overseas.sdk.net;

import android.content.Context;

import com.elnera.overseas.sdk.ZQException;
import com.elnera.overseas.sdk.util.AccessTokenKeeper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class HttpUtil {
	/** The backend's address: the one setting, the system property "elnera.server". */
	private static String server() {
		// Read at every build, so changing the property affects only URLs built afterwards.
		return System.getProperty("elnera.server", "http://localhost:8765");
	}

	/** The server address, the path and the query from name and value pairs, each value URL-encoded (null as empty). */
	private static String buildUrl(String path, Object... pairs) {
		// The path is appended as given and must start with a slash.
		StringBuilder url = new StringBuilder(server()).append(path);
		try {
			// pairs must alternate name and value and have an even length, since pairs[i + 1] is
			// read for each name.
			for (int i = 0; i < pairs.length; i += 2) {
				// Names are added as given and values are encoded; for example, ("/sdk/setting",
				// "game_id", "a b") gives the server address plus /sdk/setting?game_id=a+b.
				url.append(i == 0 ? '?' : '&').append(pairs[i]).append('=')
						.append(pairs[i + 1] == null ? "" : URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this only wraps a checked exception that cannot
			// occur.
			throw new IllegalStateException(e);
		}
		return url.toString();
	}

	//网络初始化
	public static String elneRa_InitNetwork(String version, String advert, String gameId, String publicKey, String appKey, String remark) {
		return buildUrl("/sdk/init", "version", version, "advert", advert, "game_id", gameId, "public_key", publicKey, "app_key", appKey, "remark", remark);
	}

	public static String elneRa_GetLoginURL(String gameId, String name, String password) {
		return buildUrl("/sdk/login", "game_id", gameId, "name", name, "password", password);
	}

	public static String elneRa_GetAutoLoginURL(String gameId, String name, String password) {
		return buildUrl("/sdk/auto_login", "game_id", gameId, "name", name, "password", password);
	}

	public static String elneRa_GetRegisterURL(String gameId, String name, String password) {
		return buildUrl("/sdk/register", "game_id", gameId, "name", name, "password", password);
	}

	//浮动菜单设置
	public static String elneRa_GetZQSDKSettingURL(String gameId) {
		return buildUrl("/sdk/setting", "game_id", gameId);
	}

	public static String elneRa_GetZQSDKPayMethodURL(String gameId) {
		return buildUrl("/sdk/pay_method", "game_id", gameId);
	}

	public static String elneRa_GetZQSDKPaySettingURL(String gameId) {
		return buildUrl("/sdk/pay_setting", "game_id", gameId);
	}

	public static String elneRa_GetZQSDKGooglePayGameURL(int gameId, int tagId, int serverId, String serverName, int accountId, String account, int roleId, String role, String currency, float money, int language, String remark,
			String orderId, String packageName, String productId, String purchaseTime, String purchaseState, String developerPayload, String purchaseToken) {
		// tagId is sent under the name advert.
		return buildUrl("/sdk/google_pay", "game_id", gameId, "advert", tagId, "server_id", serverId, "server_name", serverName, "account_id", accountId, "account", account, "role_id", roleId, "role", role,
				"currency", currency, "money", money, "language", language, "remark", remark, "order_id", orderId, "package_name", packageName, "product_id", productId,
				"purchase_time", purchaseTime, "purchase_state", purchaseState, "developer_payload", developerPayload, "purchase_token", purchaseToken);
	}

	public static String elneRa_GetServiceFaqURL(String gameId) {
		return buildUrl("/service/faq", "game_id", gameId);
	}

	public static String elneRa_GetServiceSendURL(String gameId, String userId, int serverId, String serverName, int roleId, String role) {
		return buildUrl("/service/question", "game_id", gameId, "user_id", userId, "server_id", serverId, "server_name", serverName, "role_id", roleId, "role", role);
	}

	public static String elneRa_GetFBURL(String gameId, String remark) {
		return buildUrl("/sdk/fb_url", "game_id", gameId, "remark", remark);
	}

	public static String getPayUrl(Context context, int game_id, int tag_id, int server_id, String server_name, int account_id, String account, int role_id, String role, String currency, float money, int language, String payid, String remark) {
		// As in the Google pay URL, tag_id is sent as advert.
		return buildUrl("/pay", "game_id", game_id, "advert", tag_id, "server_id", server_id, "server_name", server_name, "account_id", account_id, "account", account,
				"role_id", role_id, "role", role, "currency", currency, "money", money, "language", language, "payid", payid, "remark", remark);
	}

	/**
	 * Sends the GET request on a new thread of its own and answers the listener on that thread:
	 * onComplete with the status and body, onError when the server can't be reached, onIOException
	 * when the reply breaks off.
	 */
	public static void elneRa_DoGet(final String url, final RequestListener listener) {
		// Each call starts its own thread, with no pool, cancel or retry.
		new Thread() {
			public void run() {
				HttpURLConnection conn;
				int status;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// 10-second limits on connecting and on each read; running out throws an
					// IOException, which goes to onError before the status is known and to
					// onIOException afterwards.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// getResponseCode sends the request, and any failure up to here goes to
					// onError, including a malformed URL, since MalformedURLException is an
					// IOException.
					status = conn.getResponseCode();
				} catch (IOException e) {
					listener.onError(new ZQException("can't reach " + url, e));
					return;
				}
				String body;
				try {
					// For statuses of 400 and above the body is in the error stream, which can be
					// null; the loop then leaves the body empty.
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// read blocks until at least one byte arrives or returns -1 at the end, so the
					// loop ends only at the end of the stream.
					for (int n; in != null && (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					// The body is decoded as UTF-8 whatever charset the response declares.
					body = out.toString("UTF-8");
				} catch (IOException e) {
					listener.onIOException(e);
					return;
				} finally {
					// Runs after onIOException returns but before onComplete, which gets only the
					// body string.
					conn.disconnect();
				}
				// Called for every status, error statuses such as 417 included; callers decide
				// what the status means.
				listener.onComplete(status, body);
			}
		}.start();
	}

	/**
	 * Keeps the init reply's public key and Google Play key; "error" when the reply lacks them.
	 */
	public static String elneRa_AnalyticalInitData(String response, Context context) {
		try {
			JSONObject json = new JSONObject(response);
			// A reply that is not JSON, or that lacks either key, throws here, so nothing is
			// stored and "error" is returned.
			new AccessTokenKeeper(context).keepInitData(json.getString("public_key"), json.getString("gp_key"));
			return "success";
		} catch (Exception e) {
			return "error";
		}
	}

	/** The message of an error reply: its "msg", or the reply itself when it has none. */
	public static String getHttpErrorMsg(String response) {
		try {
			// A reply such as {"msg":"Wrong password"} gives Wrong password; a body without msg,
			// or one that is not JSON, is returned whole.
			return new JSONObject(response).getString("msg");
		} catch (Exception e) {
			return response;
		}
	}
}
