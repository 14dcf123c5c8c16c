/*
 * Drives MainActivity through Huawei sign-in, in-app payment, the daily play-time record and the
 * play-time limits, and checks what reaches dialogs, toasts, logs and the game. Each test calls
 * start() and steers the outcome in one of two ways: through static switches such as
 * AccountAuthManager.account, IapClient.paid and Games.player, or by answering screens the
 * activity started for a result. The limit tests move the default time zone so the local hour is
 * fixed, and restoreZone puts the zone back after each test. Daily state is written to the
 * popstartgames preferences before start so the activity reads it on launch.
 */
package com.mellanex.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.galrovel.host.StubServers;
import com.galrovel.migupopstar.R;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.talrerix.androidSdk.core.PlatformMsgType;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.TimeZone;

public class HuaweiPlugTest extends AppTest {
	/**
	 * Captured when the class loads, before any test shifts the default zone, so restoreZone can
	 * undo localHour.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	private static final long MINUTE = 60 * 1000L;

	@After
	public void restoreZone() {
		TimeZone.setDefault(ZONE);
	}

	/** Makes the local hour {@code hour}, whatever the time is. */
	private static void localHour(int hour) {
		// Shifts the zone by the whole-hour gap between the wanted hour and the current UTC hour,
		// folded into -12..11. For hour 23 at 03 UTC, floorMod(23 - 3 + 12, 24) - 12 = -4, so the
		// zone becomes GMT-04:00 and local time reads 23. Minutes are left as they are.
		int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	private static String today() {
		// Read in the default zone, so after localHour it gives the shifted local day. The month
		// is Calendar's zero-based field and nothing is zero-padded, which is the shape of the
		// stale date written in todaysTimeIsKeptAndANewDayResetsIt.
		Calendar cal = Calendar.getInstance();
		return "" + cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DATE);
	}

	private static SharedPreferences played(String date, long time, boolean visitor) {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("popstartgames", Context.MODE_PRIVATE);
		// commit writes synchronously, so the values are in place before start() launches the
		// activity. The same SharedPreferences object is returned so tests can read what the
		// activity changed.
		prefs.edit().putString("GameDate", date).putLong("GamingTime", time).putBoolean("visitorLogin", visitor).commit();
		return prefs;
	}

	/** The host answers the screen that the activity started with this action. */
	private static void answer(Activity activity, String action, int resultCode) {
		// Takes the started-for-result entries in order and skips any whose action differs. It
		// answers the first match with an empty Intent, and idle() then lets the result run.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		while (!action.equals(started.intent.getAction())) {
			started = shadowOf(activity).getNextStartedActivityForResult();
		}
		shadowOf(activity).receiveResult(started.intent, resultCode, new Intent());
		idle();
	}

	private static int exitTip() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing() && dialog.findViewById(R.id.user_alert_yes) != null);
		// typeTip is private in ExitTips, so it is read by reflection to tell which limit dialog
		// is shown.
		return ReflectionHelpers.getField(ExitTips.getInstance(), "typeTip");
	}

	@Test
	public void failedSignInOffersToSignInAgain() throws Exception {
		MainActivity activity = start();
		// Cancelling the sign-in screen brings up the prompt. Setting AccountAuthManager.account
		// before the click makes the retried sign-in succeed, which hides the prompt and logs the
		// name.
		answer(activity, "com.huawei.hms.account.SIGN_IN", Activity.RESULT_CANCELED);
		Dialog prompt = ShadowDialog.getLatestDialog();
		AccountAuthManager.account = new AuthAccount("openid", "星星");
		prompt.findViewById(R.id.user_alert_login).performClick();
		assertFalse(prompt.isShowing());
		assertTrue(ShadowLog.getLogsForTag("HMSGameSDK").stream().anyMatch(log -> log.msg.equals("signed in: 星星")));

		AccountAuthManager.account = null;
		// A cancelled result under request code 8888 brings the prompt back. With the network
		// gone, the login button only toasts and leaves the prompt up.
		activity.onActivityResult(8888, Activity.RESULT_CANCELED, null);
		idle();
		prompt = ShadowDialog.getLatestDialog();
		noNetwork();
		prompt.findViewById(R.id.user_alert_login).performClick();
		assertEquals("请检查网络设置!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(prompt.isShowing());
	}

	@Test
	public void payGoesThroughTheCashier() throws Exception {
		MainActivity activity = start();
		// Pay point 2 is logged as a 6.00 CNY purchase, and a cancelled cashier reports Fail to
		// the game. With IapClient.paid set, an accepted cashier reports Success. Without network
		// the pay fails at once with a toast.
		send(PlatformMsgType.Pay, "2");
		assertTrue(ShadowLog.getLogsForTag("IapClient").stream().anyMatch(log -> log.msg.equals("purchase 6.00 CNY 60个幸运星")));
		answer(activity, "com.huawei.hms.iap.CASHIER", Activity.RESULT_CANCELED);
		received("nativeMessage 1 {\"result\":\"Fail\",\"code\":\"\",\"msg\":\"purchase: 60000\"}");

		IapClient.paid = true;
		send(PlatformMsgType.Pay, "2");
		answer(activity, "com.huawei.hms.iap.CASHIER", Activity.RESULT_OK);
		received("nativeMessage 1 {\"result\":\"Success\",\"code\":\"\",\"msg\":\"paid\"}");

		noNetwork();
		send(PlatformMsgType.Pay, "2");
		assertTrue(org.robolectric.shadows.ShadowToast.showedToast("网络连接失败"));
		received("nativeMessage 1 {\"result\":\"Fail\",\"code\":\"\",\"msg\":\"网络连接失败\"}");
	}

	@Test
	public void todaysTimeIsKeptAndANewDayResetsIt() {
		// On the same day the stored 30 minutes survive start. With a stale date the time goes to
		// 0 and the date becomes today. visitorLogin also reads true after start, although false
		// was written.
		SharedPreferences prefs = played(today(), 30 * MINUTE, true);
		start();
		assertEquals(30 * MINUTE, prefs.getLong("GamingTime", -1));
		destroy();
		resetHost();
		played("2000-0-1", 30 * MINUTE, false);
		start();
		assertEquals(0, prefs.getLong("GamingTime", -1));
		assertEquals(today(), prefs.getString("GameDate", ""));
		assertTrue(prefs.getBoolean("visitorLogin", false));
	}

	@Test
	public void minorIsBlockedAtNight() throws Exception {
		// At local hour 23 the player set up here gets the Tip_limited dialog, and its yes button
		// finishes the activity.
		localHour(23);
		Games.player = new PlayerExtraInfo(true, false, "p1", 0);
		start();
		assertEquals(ExitTips.Tip_limited, exitTip());
		TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.user_alert_text);
		assertEquals("根据广电总局《关于防止未成年人沉迷网络游戏的通知》，非游戏时间段!", tip.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.user_alert_yes).performClick();
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void minorPastNinetyMinutesMustStop() throws Exception {
		localHour(12);
		played(today(), 91 * MINUTE, false);
		Games.player = new PlayerExtraInfo(true, false, "p2", 91);
		start();
		// The GAMEEND log comes later, hence waitFor before checking the Tip_timeOut dialog.
		// Asking for Tip_limited afterwards must add no dialog, so the count of shown dialogs
		// stays the same.
		waitFor(() -> ShadowLog.getLogsForTag("PlayersClient").stream().anyMatch(log -> log.msg.equals("GAMEEND p2")));
		assertEquals(ExitTips.Tip_timeOut, exitTip());
		int shown = ShadowDialog.getShownDialogs().size();
		ExitTips.getInstance().showTips(main.get(), ExitTips.Tip_limited);
		idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void recreatedActivityTakesThePlayTimeLimitsDialogs() throws Exception {
		localHour(12);
		start();
		// After recreate, the dialog raised by getVerifiedInfo(0, 1) must be built on the new
		// activity, which is the dialog context's base context.
		main.recreate();
		GameCenterManger.getInstance().getVerifiedInfo(0, 1);
		idle();
		assertSame(main.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void adultIsNotLimited() throws Exception {
		localHour(23);
		played(today(), 91 * MINUTE, false);
		Games.player = new PlayerExtraInfo(true, true, "p3", 91);
		start();
		assertTrue(GameCenterManger.getInstance().getVerifiedState());
		// Waits 1.5 s in real time and drains the looper, then requires that no dialog is showing
		// despite hour 23 and 91 minutes played.
		Thread.sleep(1500);
		idle();
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedVerificationFollowsItsStatus() throws Exception {
		localHour(12);
		start();
		assertTrue(ShadowDialog.getLatestDialog() == null);
		// getVerifiedInfo(0, 0) raises no dialog. Only the player set before the second launch
		// gives Tip_verifiedfail.
		GameCenterManger.getInstance().getVerifiedInfo(0, 0);
		idle();
		assertTrue(ShadowDialog.getLatestDialog() == null);
		destroy();
		resetHost();
		Games.player = new PlayerExtraInfo(false, false, "p4", 0);
		start();
		assertEquals(ExitTips.Tip_verifiedfail, exitTip());
	}

	@Test
	public void publisherCheckAsksForVerification() throws Exception {
		start();
		Games.player = new PlayerExtraInfo(true, true, "p5", 0);
		GameCenterManger.getInstance().HttpCheck1();
		waitFor(() -> GameCenterManger.getInstance().getVerifiedState());

		// Making the publisher host answer 503 turns the same check into a network-settings toast.
		StubServers.BROKEN.put("games.publisher.example", 503);
		GameCenterManger.getInstance().HttpCheck1();
		waitForToast("请检查网络设置!");
	}
}
