/*
 * Stand-in for the anti-addiction servers and the Lenovo account servers the anti-addiction SDK
 * names. They keep each user's code, real-name state, age group and seconds played that day: tourists
 * get an hour, verified minors an hour and a half, adults no limit (-1), less what was played; the
 * real-name check reads the age from the ID number's birth date.
 */
package com.galrovel.host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AntiAddictionServer {
	private static final long TOURIST_SECONDS = 3600;
	private static final long NONAGE_SECONDS = 5400;

	/** A user: "1" verified or "0", age group "1" adult, "2" nonage or "0" unknown, and seconds played on a day. */
	static class User {
		final String code;
		String verify = "0";
		String ageGroup = "0";
		LocalDate day = LocalDate.now();
		long played = 0;

		User(String code) {
			this.code = code;
		}

		void age(int years) {
			verify = "1";
			ageGroup = years >= 18 ? "1" : "2";
		}

		/** Seconds played today: a new day starts at none. */
		long playedToday() {
			if (!day.equals(LocalDate.now())) {
				day = LocalDate.now();
				played = 0;
			}
			return played;
		}

		/** The age group's daily seconds less what was played today; -1 for adults, who have no limit. */
		long remaining() {
			if ("1".equals(ageGroup)) {
				return -1;
			}
			return Math.max(0, ("2".equals(ageGroup) ? NONAGE_SECONDS : TOURIST_SECONDS) - playedToday());
		}
	}

	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, User> channelUsers = new HashMap<String, User>();
	private final Map<String, String[]> lenovo = new HashMap<String, String[]>();
	private int issued = 0;

	AntiAddictionServer() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/data/lenovo-users.txt"))) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				String[] parts = line.trim().split("\\s+");
				lenovo.put(parts[0], parts);
				lenovo.put(parts[2], parts);
			}
		}
	}

	void register(Map<String, StubServers.Route> routes) {
		routes.put("anti-addiction.example/getUserCode.php", (f, e) -> userCode(f));
		routes.put("api.service.example/userDataReporting.php", (f, e) -> report(f, false));
		routes.put("api.service.example/updateHuaWeiGameTime.php", (f, e) -> report(f, true));
		routes.put("antiaddiction.example/checkUserIdCard.php", (f, e) -> checkIdCard(f));
		routes.put("vb.lenovo.com/mobile_check_balance.xhtml", (f, e) -> lenovoBalance(f));
		routes.put("passport.lenovo.com/interserver/authen/1.2/getaccountid", (f, e) -> lenovoAccount(f));
	}

	private synchronized User newUser() {
		User user = new User("U" + (10000 + ++issued));
		users.put(user.code, user);
		return user;
	}

	private static StubServers.Answer ok(User user) {
		try {
			long remaining = user.remaining();
			JSONObject data = new JSONObject().put("user_code", user.code).put("remain_time_length", String.valueOf(remaining))
					.put("time", String.valueOf(System.currentTimeMillis() / 1000)).put("verifystatus", user.verify)
					.put("age_group", user.ageGroup)
					.put("reason", remaining == 0 ? "您今日的游戏时间已用完" : "")
					.put("alert_text", "2".equals(user.ageGroup) ? "未成年人每日游戏时间不超过1.5小时"
							: "0".equals(user.ageGroup) ? "游客模式每日游戏时间不超过" + TOURIST_SECONDS / 60 + "分钟" : "");
			return new StubServers.Answer(200, new JSONObject().put("code", 1000).put("error", "").put("data", data).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static StubServers.Answer error(int code, String error) {
		return new StubServers.Answer(200, "{\"code\":" + code + ",\"error\":\"" + error + "\"}");
	}

	/** A tourist gets a new code; a channel user keeps one, verified from the channel's data. */
	private synchronized StubServers.Answer userCode(Map<String, String> f) {
		if (f.getOrDefault("channel", "").isEmpty() || f.getOrDefault("gameId", "").isEmpty()) {
			return error(1001, "参数错误");
		}
		String channelUserId = f.getOrDefault("channel_user_id", "");
		if (channelUserId.isEmpty()) {
			return ok(newUser());
		}
		User user = channelUsers.computeIfAbsent(f.get("channel") + ":" + channelUserId, k -> newUser());
		try {
			JSONObject data = new JSONObject(f.getOrDefault("channel_user_data", "{}"));
			if (data.optBoolean("isRealName")) {
				user.age(data.optBoolean("isAdult") ? 18 : 17);
			} else if ("0".equals(data.optString("code")) && data.has("age")) {
				user.age(data.getInt("age"));
			}
		} catch (JSONException e) {
			return error(1001, "参数错误");
		}
		return ok(user);
	}

	/** Adds the game time to what the user played today; the Huawei report gives minutes played today instead. */
	private synchronized StubServers.Answer report(Map<String, String> f, boolean huaweiDuration) {
		User user = users.get(f.getOrDefault("user_code", ""));
		if (user == null) {
			return error(1002, "用户不存在");
		}
		long time;
		try {
			time = Long.parseLong(f.getOrDefault("game_time", "0"));
		} catch (NumberFormatException e) {
			return error(1001, "参数错误");
		}
		long today = user.playedToday();
		user.played = huaweiDuration ? time * 60 : today + time;
		return ok(user);
	}

	/** The real-name check: a name and an 18-character ID number whose birth date gives the age. */
	private synchronized StubServers.Answer checkIdCard(Map<String, String> f) {
		String number = f.getOrDefault("userNumber", "");
		if (f.getOrDefault("userName", "").trim().isEmpty()) {
			return error(1004, "请输入真实姓名");
		}
		LocalDate birth;
		try {
			if (!number.matches("\\d{17}[\\dXx]")) {
				throw new IllegalArgumentException(number);
			}
			birth = LocalDate.parse(number.substring(6, 14),
					DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
		} catch (RuntimeException e) {
			return error(1003, "身份证号码无效");
		}
		if (birth.isAfter(LocalDate.now())) {
			return error(1003, "身份证号码无效");
		}
		User user = users.get(f.getOrDefault("user_code", ""));
		if (user == null) {
			user = newUser();
		}
		user.age(Period.between(birth, LocalDate.now()).getYears());
		return ok(user);
	}

	private StubServers.Answer lenovoBalance(Map<String, String> f) {
		String[] player = lenovo.get(f.getOrDefault("userId", ""));
		if (!"checkBalance".equals(f.get("c")) || player == null || !player[0].equals(f.get("userId"))) {
			return new StubServers.Answer(200, "{\"code\":\"1\",\"msg\":\"用户不存在\"}");
		}
		return new StubServers.Answer(200, "{\"code\":\"0\",\"age\":" + player[1] + "}");
	}

	private StubServers.Answer lenovoAccount(Map<String, String> f) {
		String[] player = lenovo.get(f.getOrDefault("lpsust", ""));
		if (player == null || !player[2].equals(f.get("lpsust"))) {
			return new StubServers.Answer(200, "<Error><Code>USS-0540</Code></Error>");
		}
		return new StubServers.Answer(200, "<IdentityInfo><AccountID>" + player[3] + "</AccountID></IdentityInfo>");
	}
}
