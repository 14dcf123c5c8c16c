/*
 * Drives the anti-addiction SDK end to end under Robolectric: tourist login and time counting,
 * channel players' age lookups, real-name checks through its dialogs, pay checks, time-out
 * handling and the HTTP helper over Volley. Each test starts from the static state freshSdk
 * resets, may pick a channel config through channel(), then calls the SDK and waits for the
 * callbacks Heard records. Game time moves only when later advances the main looper, so counted
 * seconds and the report after 5 s follow from the later calls.
 */
package com.android.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.antiaddiction.builder.GameTimeBuilder;
import com.android.antiaddiction.callback.AntiAddictionCallback;
import com.android.antiaddiction.callback.LenovoUserIdCallback;
import com.android.antiaddiction.dialog.AntiUserGameTimeOutDialogBuilder;
import com.android.antiaddiction.dialog.IdCardDialogBuilder;
import com.android.antiaddiction.system.AntiAddictionSystemSDK;
import com.android.antiaddiction.utils.ConfigValueHandler;
import com.android.antiaddiction.utils.SPValueHandler;
import com.android.antiaddiction.utils.enumbean.AgeGroup;
import com.android.volley.AjaxCallBack;
import com.android.volley.AjaxParams;
import com.android.volley.FinalHttp;
import com.android.volley.VolleyUtil;
import com.galrovel.host.StubServers;
import com.galrovel.migupopstar.R;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.mellanex.popstar.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.SoftReference;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AntiAddictionSystemSDKTest extends AppTest {
	/** The game's callback: records what the SDK tells it. */
	static class Heard implements AntiAddictionCallback, LenovoUserIdCallback {
		/**
		 * A synchronized list, since callbacks and the test's checks need not share a thread.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());

		boolean has(String prefix) {
			// The synchronized wrapper does not lock a stream over it, so the lock is taken on the
			// list by hand.
			synchronized (events) {
				return events.stream().anyMatch(e -> e.startsWith(prefix));
			}
		}

		/**
		 * left is the seconds still allowed; it is -1 for an adult, whose time has no limit.
		 */
		public void onCurrentUserInfo(long left, boolean isLogin, AgeGroup ageGroup) { events.add("userInfo " + left + " " + isLogin + " " + ageGroup); }
		public void onCurrentChannelUserInfo(AgeGroup ageGroup) { events.add("channelUser " + ageGroup); }
		public void onCurrentUserCanPay() { events.add("canPay"); }
		public void onCurrentUserBanPay() { events.add("banPay"); }
		public void onClickTempLeaveButton() { events.add("tempLeave"); }
		public void onClickExitGameButton() { events.add("exitGame"); }
		public void onTouristsModeLoginSuccess(String code) { events.add("login " + code); }
		public void realNameAuthenticateSuccess() { events.add("realNameSuccess"); }
		public void realNameAuthenticateFailed() { events.add("realNameFailed"); }
		public void onTouristsModeLoginFailed() { events.add("loginFailed"); }
		public void noTimeLeftWithNonageMode() { events.add("noTimeNonage"); }
		public void noTimeLeftWithTouristsMode() { events.add("noTimeTourist"); }
		public void realNameAuthSuccessStatus() { events.add("realNameStatus"); }
		public void onSuccess(String id) { events.add("lenovoId " + id); }
		public void onFailed() { events.add("lenovoFailed"); }
	}

	private final Heard heard = new Heard();
	private Activity activity;

	@Before
	public void freshSdk() {
		// Puts the SDK's static singletons, run-time count, flags and shown-dialog markers back to
		// a fresh start, so no test sees another's state.
		ReflectionHelpers.setStaticField(GameTimeBuilder.class, "instance", null);
		ReflectionHelpers.setStaticField(GameTimeBuilder.class, "client", null);
		ReflectionHelpers.setStaticField(GameTimeBuilder.class, "isGamePause", false);
		GameTimeBuilder.gameRunTime = 0;
		GameTimeBuilder.isGameExit = false;
		GameTimeBuilder.hasCallbackTimeLeftWithNonageMode = false;
		GameTimeBuilder.hasCallbackTimeLeftWithTouristsMode = false;
		ReflectionHelpers.setStaticField(IdCardDialogBuilder.class, "hasShowing", false);
		ReflectionHelpers.setStaticField(IdCardDialogBuilder.class, "userShowDialog", null);
		ReflectionHelpers.setStaticField(AntiUserGameTimeOutDialogBuilder.class, "hasShowing", false);
		// Left empty here, so only channel() or the SDK's own loading fills the config.
		ReflectionHelpers.setStaticField(ConfigValueHandler.class, "XMLCache", null);
		// setup() takes the activity through create, start and resume, so dialogs can be shown on
		// it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The SDK as built for {@code channel}. */
	private static void channel(String channel) {
		Map<String, String> infos = new HashMap<String, String>();
		infos.put("ChannelID", channel);
		infos.put("GameID", "1001");
		// The SDK's cache holds the config map behind a SoftReference, so the ready map is wrapped
		// the same way; ChannelID and GameID then come from here.
		ReflectionHelpers.setStaticField(ConfigValueHandler.class, "XMLCache", new SoftReference<Map<String, String>>(infos));
	}

	private static void later(int seconds) {
		// idleFor moves the main looper's clock forward and runs the tasks that fall due in that
		// span; this is how game seconds pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** An ID number of someone born {@code years} years ago today. */
	private static String idOfAge(int years) {
		// 6 + 8 + 4 = 18 characters; the middle 8 are the birth day as yyyyMMdd, the ISO date with
		// its dashes removed. The holder turns exactly that many years old today.
		return "110101" + LocalDate.now().minusYears(years).toString().replace("-", "") + "1234";
	}

	private Dialog realName(String name, String number) {
		return realName(ShadowDialog.getLatestDialog(), name, number);
	}

	private static Dialog realName(Dialog dialog, String name, String number) {
		((EditText) dialog.findViewById(R.id.antiaddiction_real_name_username)).setText(name);
		((EditText) dialog.findViewById(R.id.antiaddiction_real_name_idcard)).setText(number);
		// Pressing OK submits; the dialog is returned so the caller can read its warning or
		// whether it still shows.
		dialog.findViewById(R.id.antiaddiction_idcard_ok).performClick();
		return dialog;
	}

	private static String inlineWarning(Dialog dialog) {
		TextView toast = dialog.findViewById(R.id.antiaddiction_idcard_toast);
		// null when the warning row is hidden, so a test can tell no warning apart from a shown
		// text.
		return toast.getVisibility() == View.VISIBLE ? toast.getText().toString() : null;
	}

	@Test
	public void initCountsAndReportsForATourist() throws Exception {
		channel("zy001");
		AntiAddictionSystemSDK.init(activity, heard);
		// A tourist login is heard as a code starting with U.
		waitFor(() -> heard.has("login U"));
		assertTrue(AntiAddictionSystemSDK.isLogined(activity));
		later(1);
		// One second of a tourist's 3600 has been counted, leaving 3599; the message prints all
		// that was heard if this fails.
		assertTrue(heard.events.toString(), heard.has("userInfo 3599 false unknown"));
		later(5);
		// The report at 5 s takes off the 4 s counted before it.
		waitFor(() -> SPValueHandler.getRemainTimeLength(activity) == 3600 - 4);
		// The report's alert text is the tourist prompt's highlighted part.
		AntiAddictionSystemSDK.showAlertInfoDialog(activity);
		TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.anti_tourists_mode_prompt);
		assertTrue(prompt.getText().toString(), prompt.getText().toString().contains("》，游客模式每日游戏时间不超过60分钟，"));
		// Verified a minor, the player has an hour and a half a day, less what was played as a tourist:
		// the 4 s reported and the 2 s counted while the report was on its way.
		AntiAddictionSystemSDK.showRealNameDialog(activity);
		realName("王五", idOfAge(15));
		waitFor(() -> heard.has("realNameSuccess"));
		assertEquals(5400 - 6, AntiAddictionSystemSDK.leftTimeOfCurrentUser(activity));
	}

	@Test
	public void touristsModeLoginOnHuawei() throws Exception {
		// No channel() call, so the channel comes from the SDK's own configuration.
		AntiAddictionSystemSDK.init(activity, heard);
		AntiAddictionSystemSDK.setGroupId(activity, 2);
		AntiAddictionSystemSDK.touristsModeLogin(activity);
		// The group id set before the login survives it.
		assertEquals(2, AntiAddictionSystemSDK.getGroupId(activity));
		AntiAddictionSystemSDK.setGroupId(activity, 0);
		noNetwork();
		AntiAddictionSystemSDK.touristsModeLogin(activity);
		// Offline, the second login fails; it is the only event heard in this test.
		assertEquals("[loginFailed]", heard.events.toString());
	}

	@Test
	public void touristCodeIsKept() throws Exception {
		AntiAddictionSystemSDK.init(activity, heard);
		AntiAddictionSystemSDK.touristsModeLogin(activity);
		waitFor(() -> heard.has("login U"));
		String code = AntiAddictionSystemSDK.getUserCode(activity);
		noNetwork();
		AntiAddictionSystemSDK.touristsModeLogin(activity);
		// Offline, the SDK answers with the code stored by the first, online login instead of
		// failing.
		assertEquals("login " + code, heard.events.get(heard.events.size() - 1));
	}

	@Test
	public void huaweiPlayerIsAskedForTheAge() throws Exception {
		AntiAddictionSystemSDK.init(activity, heard);
		AntiAddictionSystemSDK.setChannelUserId(activity, "hw1");
		// The stubbed Games.player answers for the next id; hw1 was asked before this test set
		// one, and is heard as unknown.
		Games.player = new PlayerExtraInfo(true, true, "hw2", 0);
		AntiAddictionSystemSDK.setChannelUserId(activity, "hw2");
		Games.player = new PlayerExtraInfo(true, false, "hw3", 30);
		AntiAddictionSystemSDK.setChannelUserId(activity, "hw3");
		waitFor(() -> heard.has("login U"));
		assertEquals("channelUser unknown", heard.events.get(0));
		assertEquals("channelUser adult", heard.events.get(1));
		// Checked with contains, not by index, so other events heard before it don't break the
		// check.
		assertTrue(heard.events.contains("channelUser nonage"));
		assertEquals(AgeGroup.nonage, AntiAddictionSystemSDK.isAdult(activity));
		// The last player's answer is the one kept: nonage and authenticated.
		assertTrue(AntiAddictionSystemSDK.isAuthenticated(activity));
	}

	@Test
	public void lenovoPlayerIsAskedForTheAge() throws Exception {
		// Each wait lets one answer arrive before the next id is sent, so the three stay in call
		// order.
		channel("zy122");
		AntiAddictionSystemSDK.init(activity, heard);
		AntiAddictionSystemSDK.setChannelUserId(activity, "10001");
		waitFor(() -> heard.has("channelUser"));
		AntiAddictionSystemSDK.setChannelUserId(activity, "99999");
		// An unknown answer has no id-specific text to wait for, so the wait counts events
		// instead.
		waitFor(() -> heard.events.size() == 2);
		AntiAddictionSystemSDK.setChannelUserId(activity, "10002");
		waitFor(() -> heard.has("login U"));
		assertEquals("[channelUser adult, channelUser unknown, channelUser nonage]",
				heard.events.subList(0, 3).toString());

		// Heard is also the LenovoUserIdCallback, so these answers land in the same list.
		AntiAddictionSystemSDK.getLenovoUserId(activity, "lpsust-minor", "realm", heard);
		waitFor(() -> heard.has("lenovoId 880002"));
		AntiAddictionSystemSDK.getLenovoUserId(activity, "expired", "realm", heard);
		waitFor(() -> heard.has("lenovoFailed"));
	}

	@Test
	public void realNameCheckReadsTheIdNumber() throws Exception {
		AntiAddictionSystemSDK.init(activity, heard);
		AntiAddictionSystemSDK.showRealNameDialog(activity);
		// Too short a number is refused in the dialog itself with a warning.
		Dialog dialog = realName("张三", "1101011990");
		assertEquals("请输入18位身份证号码", inlineWarning(dialog));
		// 18 characters, but the birth part is no real calendar day, so verification fails and the
		// warning text changes.
		realName("张三", "110101" + "20130230" + "1234");
		waitFor(() -> heard.has("realNameFailed"));
		assertEquals("身份证号码无效", inlineWarning(dialog));

		realName("张三", idOfAge(12));
		waitFor(() -> heard.has("realNameSuccess"));
		// Success closes the form and opens a note for minors in its place.
		assertFalse(dialog.isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.anti_real_name_nonage_note));
		assertEquals(AgeGroup.nonage, AntiAddictionSystemSDK.isAdult(activity));
	}

	@Test
	public void realNameDialogsCloseAndLeaveOrExit() throws Exception {
		AntiAddictionSystemSDK.init(activity, heard);
		AntiAddictionSystemSDK.showRealNameDialog(activity);
		// Offline, submitting only shows a network warning; the exact list below shows no success
		// or failure is heard.
		noNetwork();
		Dialog dialog = realName("张三", idOfAge(30));
		assertEquals("请您连接网络后进行实名认证", inlineWarning(dialog));
		// Closing the plain dialog means leave for now; closing the force-exit one means exit the
		// game.
		dialog.findViewById(R.id.antiaddiction_idcard_close).performClick();
		AntiAddictionSystemSDK.showForceExitRealNameDialog(activity);
		ShadowDialog.getLatestDialog().findViewById(R.id.antiaddiction_idcard_close).performClick();
		assertEquals("[tempLeave, exitGame]", heard.events.toString());
	}

	@Test
	public void stackedRealNameDialogsKeepTheGamePausedAndTheirOwnFields() throws Exception {
		channel("zy001");
		AntiAddictionSystemSDK.init(activity, heard);
		waitFor(() -> heard.has("login U"));
		AntiAddictionSystemSDK.showRealNameDialog(activity);
		AntiAddictionSystemSDK.showForceExitRealNameDialog(activity);
		// Kept now, since newer dialogs will cover it and getLatestDialog will stop returning it.
		Dialog mustVerify = ShadowDialog.getLatestDialog();
		// The dialog that took the first one's place keeps the game paused.
		later(3);
		assertEquals(0, GameTimeBuilder.gameRunTime);
		// A leave-for-now dialog opened over it and closed: the one below sends what was typed in it.
		AntiAddictionSystemSDK.showRealNameDialog(activity);
		ShadowDialog.getLatestDialog().findViewById(R.id.antiaddiction_idcard_close).performClick();
		// Filled through the kept reference, since the latest dialog is the one just closed.
		realName(mustVerify, "赵六", idOfAge(30));
		waitFor(() -> heard.has("realNameSuccess"));
	}

	@Test
	public void onlyAnAdultMayPay() throws Exception {
		AntiAddictionSystemSDK.init(activity, heard);
		// With no real name given, the pay check shows a note and reports banPay, and nothing else
		// is heard.
		AntiAddictionSystemSDK.checkCurrentUserPay(activity);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.anti_check_pay_note));
		assertEquals("[banPay]", heard.events.toString());

		AntiAddictionSystemSDK.showRealNameDialog(activity);
		realName("李四", idOfAge(30));
		waitFor(() -> heard.has("realNameSuccess"));
		// An adult's left time is -1, meaning no limit, and the same pay check now allows paying.
		assertEquals(-1, AntiAddictionSystemSDK.leftTimeOfCurrentUser(activity));
		AntiAddictionSystemSDK.checkCurrentUserPay(activity);
		assertTrue(heard.has("canPay"));
	}

	@Test
	public void failedReportLeavesAnAdultUnlimited() throws Exception {
		channel("zy001");
		AntiAddictionSystemSDK.init(activity, heard);
		waitFor(() -> heard.has("login U"));
		AntiAddictionSystemSDK.showRealNameDialog(activity);
		realName("李四", idOfAge(30));
		waitFor(() -> heard.has("realNameSuccess"));
		// From here the report's host answers 500, so the next report fails.
		StubServers.BROKEN.put("api.service.example", 500);
		List<String> finished = Collections.synchronizedList(new ArrayList<String>());
		// Volley calls this when a request ends, whether it failed or not, so the test can wait
		// for the report request itself.
		VolleyUtil.getQueue().addRequestFinishedListener(request -> finished.add(request.getUrl()));
		AntiAddictionSystemSDK.onResume();
		// onResume restarts counting; after 5 s the report goes out.
		later(5);
		waitFor(() -> finished.stream().anyMatch(url -> url.contains("userDataReporting")));
		later(1);
		// After the failed report the adult is still told -1, logged in and adult.
		assertEquals("userInfo -1 true adult", heard.events.get(heard.events.size() - 1));
	}

	@Test
	public void promptsAndTimeTipsShow() {
		AntiAddictionSystemSDK.init(activity, heard);
		AntiAddictionSystemSDK.showAlertInfoDialog(activity);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.anti_tourists_mode_prompt) != null);
		AntiAddictionSystemSDK.showTimeTipsDialog(activity);
		WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.antiaddiction_time_tips_webview);
		assertEquals("https://anti-tips.example/timeTips.html", shadowOf(page).getLastLoadedUrl());
		ShadowDialog.getLatestDialog().findViewById(R.id.antiaddiction_time_tips_button).performClick();
		// The closed dialog is still the latest one, so isShowing reads its own state.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void usedUpTimeEndsTheGame() throws Exception {
		channel("zy001");
		AntiAddictionSystemSDK.init(activity, heard);
		AntiAddictionSystemSDK.showRealNameDialog(activity);
		realName("王五", idOfAge(15));
		waitFor(() -> heard.has("realNameSuccess"));
		// Jumps the count to a minor's full 5400 seconds, so the next check finds no time left.
		GameTimeBuilder.gameRunTime = 5400;
		later(5);
		waitFor(() -> heard.has("noTimeNonage"));
		// Three more seconds let the time-out dialog come up before it is taken as the latest.
		later(3);
		Dialog timeOut = ShadowDialog.getLatestDialog();
		timeOut.findViewById(R.id.antiaddiction_idcard_ok).performClick();
		// Its OK button ends the activity, not just the dialog.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseStopsTheCountAndReportsUpdate() throws Exception {
		channel("zy001");
		AntiAddictionSystemSDK.init(activity, heard);
		waitFor(() -> heard.has("login U"));
		AntiAddictionSystemSDK.onPause();
		// Six seconds paused count nothing.
		later(6);
		assertEquals(0, GameTimeBuilder.gameRunTime);
		AntiAddictionSystemSDK.onResume();
		// Three seconds stay under the 5 s report, so the count is still there to read.
		later(3);
		assertEquals(3, GameTimeBuilder.gameRunTime);
		AntiAddictionSystemSDK.updateDataReport();
		// Once the forced report is taken, the count drops to 0 and 3 s come off the tourist's
		// 3600.
		waitFor(() -> GameTimeBuilder.gameRunTime == 0);
		assertEquals(3600 - 3, AntiAddictionSystemSDK.leftTimeOfCurrentUser(activity));
	}

	@Test
	public void finalHttpGetsAndPostsThroughVolley() throws Exception {
		final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
		AjaxCallBack heardAnswer = new AjaxCallBack() {
			@Override
			public void onSuccess(String response) {
				answers.add(response);
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				answers.add("failed " + statusCode);
			}
		};
		VolleyUtil.init(activity);
		// The GET is given no scheme and still gets an answer: OPEN for para 1001.
		new FinalHttp().get("service.example/in/getSwitch.php?para=1001", heardAnswer);
		waitFor(() -> answers.size() == 1);
		new FinalHttp().post("http://service.example/in/getSwitch.php", new AjaxParams(Collections.singletonMap("para", "1002")), heardAnswer);
		// Each wait keeps the answers in call order, so the list is compared whole.
		waitFor(() -> answers.size() == 2);
		// A page the server doesn't have ends in onFailure with 404.
		new FinalHttp().post("http://service.example/nothing.php", new AjaxParams(Collections.emptyMap()), heardAnswer);
		waitFor(() -> answers.size() == 3);
		assertEquals("[OPEN, CLOSE, failed 404]", answers.toString());
	}
}
