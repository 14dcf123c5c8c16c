/*
 * Stand-in for the web servers of the announcement helper and the e7appsdk demo: the notice server
 * answers each game and channel's announcement settings from stubs/data/notices.txt for a request
 * whose sign checks out; the demo's page; and a file download that honours Range.
 */
package com.galrovel.host;

import com.android.antiaddiction.utils.Encrypter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebServer {
	/** The announcements, by "gameID channelID": onoff, node, num, the page, then the pages one per close. */
	public static final Map<String, String[]> NOTICES = new ConcurrentHashMap<String, String[]>();
	/** The file the download serves. */
	public static final byte[] DOWNLOAD = new byte[20000];

	WebServer() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/data/notices.txt"))) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				String[] parts = line.trim().split("\\s+");
				NOTICES.put(parts[0] + " " + parts[1], Arrays.copyOfRange(parts, 2, parts.length));
			}
		}
		for (int i = 0; i < DOWNLOAD.length; i++) {
			DOWNLOAD[i] = (byte) (i * 31 % 251);
		}
	}

	void register(Map<String, StubServers.Route> routes) {
		routes.put("notice.example/in/noticein.php", (f, e) -> notice(f.get(StubServers.BODY)));
		routes.put("www.163.com/", (f, e) -> new StubServers.Answer(200, "<html><body>demo page</body></html>"));
		routes.put("service.example/download/game.apk", (f, e) -> download(e.getRequestHeaders().getFirst("Range")));
	}

	private static StubServers.Answer notice(String body) {
		try {
			JSONObject request = new JSONObject(body);
			JSONObject data = request.getJSONObject("data");
			String game = data.getString("gameID");
			String channel = data.getString("channelID");
			String sign = Encrypter.doMD5EncodeWithLowercase(game + channel + data.getString("device") + "<SIGN_SALT>");
			if (!sign.equals(request.getString("sign"))) {
				return new StubServers.Answer(403, "bad sign");
			}
			String[] notice = NOTICES.get(game + " " + channel);
			if (notice == null) {
				return new StubServers.Answer(200, "{\"onoff\":\"0\"}");
			}
			JSONArray pages = new JSONArray();
			for (int i = 4; i < notice.length; i++) {
				pages.put(notice[i]);
			}
			return new StubServers.Answer(200, new JSONObject().put("onoff", notice[0]).put("node", notice[1])
					.put("num", notice[2]).put("nurl", notice[3]).put("durl", pages).toString());
		} catch (JSONException e) {
			return new StubServers.Answer(400, "bad request");
		}
	}

	private static StubServers.Answer download(String range) {
		// Only the start of a Range is read, so "bytes=100-199" still gets bytes 100 to the end,
		// answered 206 with "bytes 100-19999/20000", where an HTTP server that honours the whole
		// range would send just 100 bytes.
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("(?i)bytes=(\\d+)-.*", "$1"));
		if (from >= DOWNLOAD.length) {
			StubServers.Answer answer = new StubServers.Answer(416, new byte[0]);
			answer.headers.put("Content-Range", "bytes */" + DOWNLOAD.length);
			return answer;
		}
		StubServers.Answer answer = new StubServers.Answer(range == null ? 200 : 206,
				Arrays.copyOfRange(DOWNLOAD, from, DOWNLOAD.length));
		answer.headers.put("Content-Range", "bytes " + from + "-" + (DOWNLOAD.length - 1) + "/" + DOWNLOAD.length);
		return answer;
	}
}
