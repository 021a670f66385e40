/*
 * A single HttpServer bound to the host and port of Config.SERVER_ADDRESS3 (port 80 when the
 * address gives none) sends every request through one synchronized handler, so the member, code,
 * session and upload maps are touched by one request at a time. Member calls count only when their
 * sign equals the upper-case MD5 of the other query pairs, sorted and joined with "&", followed by
 * Config.KEY. Registration and password reset use up the code from getMessage. Login sets the
 * JSESSIONID cookie that saveUserInfo needs, and outlogin drops the token and that member's
 * sessions. Callers read sent codes and stored uploads through lastCode and uploaded.
 */
package com.app.stub;

import com.app.util.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server at Config.SERVER_ADDRESS3, in memory: the member interface
 * (bmobile/IntefaceMe: getMessage, toRegister, toLogin, forgetpw, outlogin), member/saveUserInfo and
 * systemConfig/uploadNewPro. The SMS gateway is replaced by printing the code. Web pages are not served.
 * The host name is resolved through stubs/hosts (-Djdk.net.hosts.file), which points it at this machine.
 */
public class AppServer {

	private static final String[] PROFILE = { "company", "companynumber", "companytype", "name", "mainproduct", "areaText" };
	private static final String SESSION = "JSESSIONID";

	private final HttpServer server;
	private final Random random = new Random();
	private final Map<String, Map<String, String>> members = new HashMap<String, Map<String, String>>(); // by mobile
	private final Map<String, String> codes = new HashMap<String, String>(); // mobile -> code sent
	private final Map<String, Map<String, String>> sessions = new HashMap<String, Map<String, String>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	public static AppServer start() throws IOException {
		return new AppServer();
	}

	private AppServer() throws IOException {
		URI address = URI.create(Config.SERVER_ADDRESS3);
		int port = address.getPort() == -1 ? 80 : address.getPort();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address.getHost()), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last code "sent" to a mobile, as the user would read it from the SMS. */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/bmobile/IntefaceMe/")) {
				Map<String, String> params = parse(exchange.getRequestURI().getRawQuery(), "GB2312");
				JSONObject answer = signed(params) ? member(path.substring(path.lastIndexOf('/') + 1), params, exchange)
						: fail("签名错误");
				send(exchange, 200, "[" + answer + "]");
			} else if (path.equals("/member/saveUserInfo") && exchange.getRequestMethod().equals("POST")) {
				send(exchange, 200, "[" + saveUserInfo(exchange) + "]");
			} else if (path.equals("/systemConfig/uploadNewPro") && exchange.getRequestMethod().equals("POST")) {
				send(exchange, 200, upload(exchange).toString());
			} else {
				send(exchange, 404, "");
			}
		} catch (JSONException e) {
			send(exchange, 500, e.toString());
		}
	}

	private JSONObject member(String method, Map<String, String> p, HttpExchange exchange) throws JSONException {
		String mobile = p.get("mobile");
		Map<String, String> member = mobile == null ? null : members.get(mobile);
		switch (method) {
		case "getMessage":
			String code = String.format("%04d", random.nextInt(10000));
			codes.put(mobile, code);
			System.out.println("SMS to " + mobile + ": " + code);
			return success();
		case "toRegister":
			if (member != null) {
				return fail("该手机号已注册");
			}
			if (!sentCodeMatches(p)) {
				return fail("验证码错误");
			}
			member = new HashMap<String, String>();
			member.put("id", String.valueOf(members.size() + 1));
			member.put("password", p.get("password"));
			for (String field : PROFILE) {
				member.put(field, "");
			}
			members.put(mobile, member);
			return success();
		case "toLogin":
			if (member == null || !member.get("password").equals(p.get("password"))) {
				return fail("手机号或密码错误");
			}
			if (member.get("tokenid") == null) {
				member.put("tokenid", UUID.randomUUID().toString());
			}
			String session = UUID.randomUUID().toString();
			sessions.put(session, member);
			exchange.getResponseHeaders().add("Set-Cookie", SESSION + "=" + session + "; Path=/");
			JSONObject json = new JSONObject();
			for (String field : PROFILE) {
				json.put(field, member.get(field));
			}
			return success().put("member", json.put("id", member.get("id")).put("tokenid", member.get("tokenid")));
		case "forgetpw":
			if (member == null) {
				return fail("该手机号未注册");
			}
			if (!sentCodeMatches(p)) {
				return fail("验证码错误");
			}
			member.put("password", p.get("password"));
			return success();
		case "outlogin":
			for (Map<String, String> m : members.values()) {
				if (m.get("id").equals(p.get("mid")) && m.get("tokenid") != null && m.get("tokenid").equals(p.get("tokenId"))) {
					m.remove("tokenid");
					sessions.values().removeIf(v -> v == m);
					return success();
				}
			}
			return fail("登录信息无效");
		default:
			return fail("未知接口");
		}
	}

	/** The passcode is the one last sent to the mobile; a code is good for one use. */
	private boolean sentCodeMatches(Map<String, String> p) {
		String sent = codes.remove(p.get("mobile"));
		return sent != null && sent.equals(p.get("passcode"));
	}

	private JSONObject saveUserInfo(HttpExchange exchange) throws IOException, JSONException {
		Map<String, String> member = sessions.get(cookie(exchange));
		if (member == null) {
			return fail("请先登录");
		}
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), "UTF-8");
		for (String field : PROFILE) {
			if (form.containsKey(field)) {
				member.put(field, form.get(field));
			}
		}
		return success();
	}

	private JSONObject upload(HttpExchange exchange) throws IOException, JSONException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = type == null ? "" : type.substring(type.indexOf("boundary=") + "boundary=".length());
		// ISO-8859-1 maps each byte to one char, so indexes are byte offsets
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		int name = body.indexOf("filename=\"");
		int start = body.indexOf("\r\n\r\n", name) + 4;
		int end = body.indexOf("\r\n--" + boundary, start);
		if (boundary.isEmpty() || name < 0 || start < 4 || end <= start) {
			return new JSONObject().put("success", false).put("msg", "文件为空");
		}
		String fileName = body.substring(name + 10, body.indexOf('"', name + 10));
		String path = "/upload/" + UUID.randomUUID() + fileName.substring(fileName.lastIndexOf('.'));
		uploads.put(path, body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
		return new JSONObject().put("success", true).put("filePath", path);
	}

	/** The stored bytes of an uploaded picture. */
	public synchronized byte[] uploaded(String filePath) {
		return uploads.get(filePath);
	}

	private static boolean signed(Map<String, String> params) {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!e.getKey().equals("sign")) {
				pairs.add(e.getKey() + "=" + e.getValue());
			}
		}
		Collections.sort(pairs);
		String expected = DigestUtils.md5Hex(String.join("&", pairs) + Config.KEY).toUpperCase();
		return expected.equals(params.get("sign"));
	}

	private static Map<String, String> parse(String query, String charset) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), Charset.forName(charset)));
			}
		}
		return params;
	}

	private static String cookie(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Cookie");
		if (header != null) {
			for (String c : header.split(";")) {
				if (c.trim().startsWith(SESSION + "=")) {
					return c.trim().substring(SESSION.length() + 1);
				}
			}
		}
		return null;
	}

	private static JSONObject success() throws JSONException {
		return new JSONObject().put("result", "success");
	}

	private static JSONObject fail(String reason) throws JSONException {
		return new JSONObject().put("result", "fail").put("resultValue", reason);
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
