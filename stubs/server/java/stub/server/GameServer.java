/*
 * Stand-in for the mini-game SDK's servers (com.cmcm.cmgame), which can't be had: the account server
 * behind AppInfo.getBaseUrl() (AccountApi: /xyx_sdk/user/tourist_login, /xyx_sdk/user/refresh_token),
 * the pay host's /v1/thirdgame/getToken and the game host's /warty/auth/h5_migrate (LoginUrls). One
 * origin answers all four, so a test sets AppInfo.setBaseUrl and LoginUrls.payHost/gameHost to
 * http://127.0.0.1:<port>. Answers use the JSON shapes the SDK parses (ResponseEnvelope + LoginInfoBean,
 * RefreshTokenBean, ApiResponse<Map<String, GameTokenBean>>, BindTokenResponse). HappyHttp requests must
 * carry X-Md5-Secret = MD5 hex of the body, as the gpvm stand-in signs; the real signature lives in
 * libnative-lib.so. Accounts and tokens live in memory. It also takes the reporting core's uploads
 * (/infoc/report, a JSON array of rows as InfocService.getJson gives them; a test points InfocNative's
 * reportHost here) and keeps the rows, which reports(table) hands back. JDK only. Listens on 127.0.0.1.
 *
 *   java -cp <classes> stub.server.GameServer [port]
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GameServer {

	private static final long GAME_TOKEN_LIFETIME_SECS = 7 * 24 * 3600;

	private static HttpServer server;
	private static final Map<String, Long> accountTokens = new HashMap<>();   // account token -> uid
	private static final Set<String> gameTokens = new HashSet<>();
	private static long lastUid;
	private static final List<Map<String, String>> reportRows = new ArrayList<>();

	/** Starts on 127.0.0.1:port (0 = any free port); returns the port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		accountTokens.clear(); gameTokens.clear(); lastUid = 0; reportRows.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", GameServer::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("GameServer on http://127.0.0.1:" + port);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String body = read(ex.getRequestBody());
			String path = ex.getRequestURI().getPath();
			String answer;
			synchronized (GameServer.class) {
				switch (path) {
					case "/xyx_sdk/user/tourist_login":
						answer = signed(ex, body) ? touristLogin() : null;
						break;
					case "/xyx_sdk/user/refresh_token":
						answer = signed(ex, body) ? refreshToken(field(body, "token")) : null;
						break;
					case "/v1/thirdgame/getToken":
						answer = gameToken(field(body, "token"), body.contains("\"cmcp\""));
						break;
					case "/warty/auth/h5_migrate":
						answer = migrate(field(body, "cm_token"));
						break;
					case "/infoc/report":
						answer = report(body);
						break;
					default:
						send(ex, 404, "");
						return;
				}
			}
			if (answer == null) {
				send(ex, 403, "");
			} else {
				send(ex, 200, answer);
			}
		} finally {
			ex.close();
		}
	}

	/** A new tourist account: one token serves as both token and practice_access_token. */
	private static String touristLogin() {
		long uid = ++lastUid;
		String token = newToken();
		accountTokens.put(token, uid);
		return "{\"resp_common\":" + status(0, "ok") + ",\"user_attrs\":{\"token\":\"" + token
				+ "\",\"practice_access_token\":\"" + token + "\",\"uid\":" + uid + ",\"is_tourist\":1},\"user_info\":{}}";
	}

	/** Issues a new token for a known one; the old token stays valid. */
	private static String refreshToken(String token) {
		Long uid = token == null ? null : accountTokens.get(token);
		if (uid == null) {
			return "{\"resp_common\":" + status(1, "invalid token") + "}";
		}
		String fresh = newToken();
		accountTokens.put(fresh, uid);
		return "{\"resp_common\":" + status(0, "ok") + ",\"token\":\"" + fresh + "\"}";
	}

	private static String gameToken(String token, boolean wantsCmcp) {
		if (token == null || !accountTokens.containsKey(token)) {
			return "{\"code\":1,\"msg\":\"invalid token\",\"data\":null}";
		}
		String data = "";
		if (wantsCmcp) {
			String gameToken = newToken();
			gameTokens.add(gameToken);
			long expire = System.currentTimeMillis() / 1000 + GAME_TOKEN_LIFETIME_SECS;
			data = "\"cmcp\":{\"token\":\"" + gameToken + "\",\"expire_time\":" + expire + "}";
		}
		return "{\"code\":0,\"msg\":\"ok\",\"data\":{" + data + "}}";
	}

	/** Status "0" for a game token this server issued, "1" otherwise. */
	private static String migrate(String cmToken) {
		String status = cmToken != null && gameTokens.contains(cmToken) ? "0" : "1";
		return "{\"status\":\"" + status + "\",\"timestamp\":" + System.currentTimeMillis() / 1000
				+ ",\"message\":\"" + ("0".equals(status) ? "ok" : "unknown token") + "\"}";
	}

	/**
	 * Keeps each row of the batch: a JSON array of flat objects with string values ("table", "data", ...).
	 * Values hold no braces (the reports URL-encode theirs). Null (refused) for a batch without rows.
	 */
	private static String report(String body) {
		Matcher row = Pattern.compile("\\{([^{}]*)\\}").matcher(body);
		int count = 0;
		while (row.find()) {
			Map<String, String> fields = new HashMap<>();
			Matcher pair = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(row.group(1));
			while (pair.find()) {
				fields.put(unescape(pair.group(1)), unescape(pair.group(2)));
			}
			reportRows.add(fields);
			count++;
		}
		return count == 0 ? null : "{\"code\":0,\"rows\":" + count + "}";
	}

	/** The kept rows of a table, each as the fields of its "data" ("key=value&...", URL-decoded). */
	public static synchronized List<Map<String, String>> reports(String table) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : reportRows) {
			if (table.equals(row.get("table"))) {
				Map<String, String> fields = new HashMap<>();
				for (String pair : row.get("data").split("&")) {
					int eq = pair.indexOf('=');
					try {
						fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						throw new IllegalStateException(e);
					}
				}
				rows.add(fields);
			}
		}
		return rows;
	}

	/** Undoes JSON string escapes. */
	private static String unescape(String s) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);   // \" \\ \/ stand for the character itself
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
					i += 4;
				} else if (c == 'n' || c == 't' || c == 'r') {
					c = c == 'n' ? '\n' : c == 't' ? '\t' : '\r';
				}
			}
			out.append(c);
		}
		return out.toString();
	}

	private static String status(int code, String msg) {
		return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** True when X-Md5-Secret is the MD5 hex of the body. */
	private static boolean signed(HttpExchange ex, String body) {
		String secret = ex.getRequestHeaders().getFirst("X-Md5-Secret");
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString().equals(secret);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** First string value of "name" anywhere in the JSON body (the SDK's bodies use each name once). */
	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}
}
