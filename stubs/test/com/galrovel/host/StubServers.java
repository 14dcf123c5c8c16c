/*
 * Stand-in servers for the fixed URLs the app names (their real servers can't be reached here).
 * stubs/hosts sends the names to 127.0.0.1; this serves http on port 80 and https on 443 with
 * stubs/stub.p12. Each handler does its server's work from its input, its state and stubs/data.
 */
package com.galrovel.host;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {
	/** A route: the server's answer, from the request's query or form fields. */
	interface Route {
		Answer handle(Map<String, String> fields, HttpExchange exchange) throws IOException;
	}

	static class Answer {
		final int status;
		final byte[] body;
		final Map<String, String> headers = new HashMap<String, String>();

		Answer(int status, String body) {
			this(status, body.getBytes(StandardCharsets.UTF_8));
			headers.put("Content-Type", "text/plain; charset=utf-8");
		}

		Answer(int status, byte[] body) {
			this.status = status;
			this.body = body;
		}
	}

	/** A JSON request body, among a route's fields. */
	static final String BODY = "#body";

	private static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
	/** What the servers that record their requests were sent: "host/path {field=value, ...}". */
	public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());
	/** Servers a test has broken, by host name: each answers the status given, or closes unanswered for 0. */
	public static final Map<String, Integer> BROKEN = new ConcurrentHashMap<String, Integer>();
	private static boolean started = false;

	/** Starts the servers once for this process. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		ROUTES.put("service.example/cdkey/cdkey/cdkeyin.php", new RedeemRoute());
		ROUTES.put("lottery.example/uploadLottery", new LotteryRoute());
		ROUTES.put("openapi.360.cn/user/me.json", new QihooUserRoute());
		// The publisher's check: up, it answers a POST.
		ROUTES.put("games.publisher.example/index.php", (fields, exchange) ->
				exchange.getRequestMethod().equals("POST") ? new Answer(200, "{}") : new Answer(405, ""));
		new AntiAddictionServer().register(ROUTES);
		new WebServer().register(ROUTES);
		GameRoute games = new GameRoute();
		ROUTES.put("service.example/in/getSwitch.php", games);
		ROUTES.put("service.example/activity/in_oc.php", games);
		ROUTES.put("service.example/activity/statistical.php", games);
		ROUTES.put("service.example/in/getUser.php", games);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", new Dispatcher());
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		started = true;
	}

	private static SSLContext tls() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/stub.p12")) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	static class Dispatcher implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			if (BROKEN.getOrDefault(host, -1) == 0) {
				exchange.close();
				return;
			}
			Route route = ROUTES.get(host + exchange.getRequestURI().getPath());
			Answer answer;
			if (BROKEN.containsKey(host)) {
				answer = new Answer(BROKEN.get(host), "broken");
			} else if (route == null) {
				answer = new Answer(404, "not found");
			} else {
				Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery());
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				if (body.startsWith("{")) {
					fields.put(BODY, body);
				} else {
					fields.putAll(parse(body));
				}
				answer = route.handle(fields, exchange);
			}
			byte[] body = answer.body;
			for (Map.Entry<String, String> header : answer.headers.entrySet()) {
				exchange.getResponseHeaders().set(header.getKey(), header.getValue());
			}
			exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	static Map<String, String> parse(String form) {
		Map<String, String> fields = new HashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return fields;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return fields;
	}

	/**
	 * The redeem server: codes and their stars from stubs/data/redeem-codes.txt, each taken once.
	 * An empty "para" asks whether any code is left ("1") or not ("0").
	 */
	static class RedeemRoute implements Route {
		private final Map<String, Integer> codes = new HashMap<String, Integer>();

		RedeemRoute() throws IOException {
			for (String line : Files.readAllLines(Paths.get("stubs/data/redeem-codes.txt"))) {
				String[] parts = line.trim().split("\\s+");
				if (parts.length == 2 && !line.startsWith("#")) {
					codes.put(parts[0], Integer.parseInt(parts[1]));
				}
			}
		}

		@Override
		public synchronized Answer handle(Map<String, String> fields, HttpExchange exchange) {
			String code = fields.getOrDefault("para", "");
			if (code.isEmpty()) {
				return new Answer(200, codes.isEmpty() ? "0" : "1");
			}
			Integer stars = codes.remove(code);
			return new Answer(200, stars == null ? "0" : String.valueOf(stars));
		}
	}

	/**
	 * The lottery server: records each phone number upload (UserId, phoneNumber, type, ch); a
	 * number is taken once per type, and an incomplete upload is refused.
	 */
	static class LotteryRoute implements Route {
		private final Set<String> taken = new HashSet<String>();

		@Override
		public synchronized Answer handle(Map<String, String> fields, HttpExchange exchange) {
			for (String field : new String[] {"UserId", "phoneNumber", "type", "ch"}) {
				if (fields.getOrDefault(field, "").isEmpty()) {
					return new Answer(400, "missing " + field);
				}
			}
			if (!taken.add(fields.get("phoneNumber") + " " + fields.get("type"))) {
				return new Answer(409, "already uploaded");
			}
			RECORDED.add("lottery.example/uploadLottery " + new TreeMap<String, String>(fields));
			return new Answer(200, "ok");
		}
	}

	/**
	 * The game-service server, from stubs/data/games.txt. Its "para" is ";"-separated and holds the
	 * game id and channel: getSwitch answers the game's switch, in_oc the url of the event named
	 * first; statistical (phone numbers) and getUser (clicks) are recorded.
	 */
	static class GameRoute implements Route {
		private final Map<String, String[]> games = new HashMap<String, String[]>();

		GameRoute() throws IOException {
			for (String line : Files.readAllLines(Paths.get("stubs/data/games.txt"))) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					String[] parts = line.trim().split("\\s+");
					games.put(parts[0], parts);
				}
			}
		}

		@Override
		public Answer handle(Map<String, String> fields, HttpExchange exchange) {
			String path = exchange.getRequestURI().getPath();
			String[] para = fields.getOrDefault("para", "").split(";", -1);
			if (path.endsWith("getSwitch.php")) {
				String[] game = games.get(para[0]);
				return new Answer(200, game == null ? "CLOSE" : game[1]);
			}
			if (path.endsWith("in_oc.php")) {
				String[] game = para.length > 1 ? games.get(para[1]) : null;
				for (int i = 2; game != null && i < game.length; i++) {
					if (game[i].startsWith(para[0] + "=")) {
						return new Answer(200, game[i].substring(para[0].length() + 1));
					}
				}
				return new Answer(200, "");
			}
			RECORDED.add("service.example" + path + " " + fields);
			return new Answer(200, "ok");
		}
	}

	/** 360's open API: the player of an access token that the sign-in stand-in issued. */
	static class QihooUserRoute implements Route {
		@Override
		public Answer handle(Map<String, String> fields, HttpExchange exchange) {
			JSONObject account = Matrix.ACCOUNTS.get(fields.getOrDefault("access_token", ""));
			return account == null ? new Answer(401, "{\"error_code\":\"4010201\",\"error\":\"invalid access token\"}")
					: new Answer(200, account.toString());
		}
	}
}
