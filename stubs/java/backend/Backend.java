/*
 * Stand-in for the SDK's backend and the crash-report server (servers, not rebuilt): a small
 * working replacement on the JDK's HTTP server. It keeps the accounts registered with it, checks
 * logins, verifies Google purchases once each, and serves its games' settings, pay methods,
 * service e-mail and pages from its own config (stubs/backend.properties). It answers 417 with
 * {"msg": ...} for what it refuses. Crash reports posted to /cpi/crash are stored when their app
 * key is known ({"en":0}), else refused ({"en":1}).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
	private final Properties config;
	private final HttpServer server;
	/** Accounts by name: {id, password}. */
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private final Set<String> purchaseTokens = new HashSet<String>();
	private int lastAccountId = 10000;
	/** Every request's path and query, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The stored crash-report messages. */
	public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());

	public Backend(int port, Properties config) throws IOException {
		this.config = config;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static Properties config(String path) throws IOException {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			config.load(new InputStreamReader(in, "UTF-8"));
		}
		return config;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static String html(String title, String... lines) {
		StringBuilder page = new StringBuilder("<html><head><title>").append(escape(title)).append("</title></head><body><h1>").append(escape(title)).append("</h1>");
		for (String line : lines) {
			page.append("<p>").append(escape(line)).append("</p>");
		}
		return page.append("</body></html>").toString();
	}

	private static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** What the backend refuses: answered with its status (417 unless told) and {"msg": ...}. */
	private static class Refused extends Exception {
		final int status;

		Refused(int status, String msg) {
			super(msg);
			this.status = status;
		}

		Refused(String msg) {
			this(417, msg);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String type = "application/json";
		String body;
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			requests.add(exchange.getRequestURI().toString());
			String game = "game." + q.get("game_id") + ".";
			if (path.equals("/cpi/crash")) {
				body = crash(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			} else if (config.getProperty(game + "app_key") == null) {
				throw new Refused("Unknown game " + q.get("game_id"));
			} else {
				synchronized (this) {
					body = answer(path, q, game);
				}
				if (body.startsWith("<html>")) {
					type = "text/html";
				}
			}
		} catch (Refused e) {
			status = e.status;
			body = "{\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
		} catch (JSONException e) {
			status = 400;
			body = "{\"msg\":\"bad request\"}";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The reply to a request for a known game. */
	private String answer(String path, Map<String, String> q, String game) throws JSONException, Refused {
		String name = q.get("name");
		String password = q.get("password");
		switch (path) {
		case "/sdk/init":
			if (!config.getProperty(game + "app_key").equals(q.get("app_key"))) {
				throw new Refused("Wrong app key");
			}
			return new JSONObject().put("public_key", config.getProperty(game + "public_key")).put("gp_key", config.getProperty(game + "gp_key")).toString();
		case "/sdk/register":
			if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
				throw new Refused("Name and password are needed");
			}
			if (accounts.containsKey(name)) {
				throw new Refused("The name " + name + " is taken");
			}
			accounts.put(name, new String[] {String.valueOf(++lastAccountId), password});
			return account(name);
		case "/sdk/login":
		case "/sdk/auto_login":
			String[] account = accounts.get(name);
			if (account == null || !account[1].equals(password)) {
				throw new Refused("Wrong name or password");
			}
			return account(name);
		case "/sdk/setting":
			JSONObject settings = new JSONObject();
			for (String item : new String[] {"person_center", "pay_center", "faq", "facebook_webview", "question"}) {
				settings.put(item, config.getProperty(game + "setting." + item, "0"));
			}
			return settings.toString();
		case "/sdk/pay_method":
			JSONArray methods = new JSONArray();
			for (String method : config.getProperty(game + "pay_methods", "").split(",")) {
				String[] idName = method.split(":", 2);
				methods.put(new JSONObject().put("pay_method_id", idName[0]).put("pay_method_name", idName[1]));
			}
			return methods.toString();
		case "/sdk/pay_setting":
			return new JSONObject().put("cs_email", config.getProperty(game + "cs_email")).toString();
		case "/sdk/google_pay":
			return googlePay(q, game);
		case "/sdk/fb_url":
			return new JSONObject().put("url", config.getProperty(game + "facebook_url")).toString();
		case "/pay":
			return html("Pay", "Account: " + q.get("account"), "Role: " + q.get("role") + " on " + q.get("server_name"),
					"Amount: " + q.get("money") + " " + q.get("currency"), "Method: " + q.get("payid"), "Order: " + q.get("remark"));
		case "/service/faq":
			return html("FAQ", config.getProperty(game + "faq", ""));
		case "/service/question":
			return html("Ask a question", "Account id: " + q.get("user_id"), "Server: " + q.get("server_id") + " " + q.get("server_name"),
					"Role: " + q.get("role_id") + " " + q.get("role"));
		default:
			throw new Refused(404, "No such address " + path);
		}
	}

	/** A login's reply: the account with a new token. */
	private String account(String name) throws JSONException {
		return new JSONObject().put("account_id", Integer.parseInt(accounts.get(name)[0])).put("name", name)
				.put("token", UUID.randomUUID().toString()).toString();
	}

	/** Credits a Google purchase once: for a known account, this game's package and an SDK product. */
	private String googlePay(Map<String, String> q, String game) throws JSONException, Refused {
		boolean known = false;
		for (String[] account : accounts.values()) {
			known |= account[0].equals(q.get("account_id"));
		}
		if (!known) {
			throw new Refused("Unknown account");
		}
		if (!config.getProperty(game + "package").equals(q.get("package_name")) || !String.valueOf(q.get("product_id")).startsWith("com.elnera.sku")) {
			throw new Refused("Not a purchase of this game");
		}
		if (!purchaseTokens.add(String.valueOf(q.get("purchase_token")))) {
			throw new Refused("Purchase already credited");
		}
		return new JSONObject().put("result", "ok").put("order_id", q.get("order_id")).toString();
	}

	/** Stores the posted report messages when every one carries a known app key. */
	private String crash(String body) throws JSONException {
		List<String> appKeys = Arrays.asList(config.getProperty("crash.app_keys", "").split(","));
		JSONArray messages = body.trim().startsWith("[") ? new JSONArray(body) : new JSONArray().put(new JSONObject(body));
		for (int i = 0; i < messages.length(); i++) {
			JSONObject content = messages.getJSONObject(i).optJSONObject("content");
			if (content == null || !appKeys.contains(content.optString("ak"))) {
				return "{\"en\":1}";
			}
		}
		for (int i = 0; i < messages.length(); i++) {
			reports.add(messages.getJSONObject(i));
		}
		return "{\"en\":0}";
	}
}
