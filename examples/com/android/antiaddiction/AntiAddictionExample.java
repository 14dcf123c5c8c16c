/*
 * Example: plays the game's part for the anti-addiction SDK on a Robolectric activity, against the
 * stand-in servers, and prints each callback. Started by the README's command.
 */
package com.android.antiaddiction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.android.antiaddiction.callback.AntiAddictionCallback;
import com.android.antiaddiction.system.AntiAddictionSystemSDK;
import com.android.antiaddiction.utils.enumbean.AgeGroup;
import com.galrovel.host.StubServers;
import com.galrovel.migupopstar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Runs under Robolectric so that an Activity, its main looper and its dialogs exist on the JVM.
 * The one test walks through a tourist login, a pay check, a real-name authentication and a second
 * pay check, in that order.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionExample {
	/**
	 * Each callback only prints its name and arguments, so the output shows which callbacks fired
	 * and in what order.
	 */
	static class Printing implements AntiAddictionCallback {
		public void onCurrentUserInfo(long left, boolean isLogin, AgeGroup ageGroup) { System.out.println("onCurrentUserInfo " + left + " " + isLogin + " " + ageGroup); }
		public void onCurrentChannelUserInfo(AgeGroup ageGroup) { System.out.println("onCurrentChannelUserInfo " + ageGroup); }
		public void onCurrentUserCanPay() { System.out.println("onCurrentUserCanPay"); }
		public void onCurrentUserBanPay() { System.out.println("onCurrentUserBanPay"); }
		public void onClickTempLeaveButton() { System.out.println("onClickTempLeaveButton"); }
		public void onClickExitGameButton() { System.out.println("onClickExitGameButton"); }
		public void onTouristsModeLoginSuccess(String code) { System.out.println("onTouristsModeLoginSuccess " + code); }
		public void realNameAuthenticateSuccess() { System.out.println("realNameAuthenticateSuccess"); }
		public void realNameAuthenticateFailed() { System.out.println("realNameAuthenticateFailed"); }
		public void onTouristsModeLoginFailed() { System.out.println("onTouristsModeLoginFailed"); }
		public void noTimeLeftWithNonageMode() { System.out.println("noTimeLeftWithNonageMode"); }
		public void noTimeLeftWithTouristsMode() { System.out.println("noTimeLeftWithTouristsMode"); }
		public void realNameAuthSuccessStatus() { System.out.println("realNameAuthSuccessStatus"); }
	}

	/** Lets the main loop and the network answer. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			// idleFor moves the main looper's clock 100 ms, so posted and delayed tasks run; the
			// real sleep gives background network threads time to answer. Ten rounds give about
			// one second of each.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	@Test
	public void run() throws Exception {
		// StubServers must be listening before the SDK makes its first request.
		StubServers.start();
		// setup() drives the activity through create, start and resume, so it can host the SDK and
		// parent its dialogs.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// init comes before every other SDK call and routes all callbacks to Printing.
		AntiAddictionSystemSDK.init(activity, new Printing());
		System.out.println("touristsModeLogin");
		AntiAddictionSystemSDK.touristsModeLogin(activity);
		// Without this settle, the login's answer and callbacks might not have arrived before the
		// state is read below.
		settle();
		System.out.println("isLogined " + AntiAddictionSystemSDK.isLogined(activity) + ", user code " + AntiAddictionSystemSDK.getUserCode(activity)
				+ ", left " + AntiAddictionSystemSDK.leftTimeOfCurrentUser(activity));
		System.out.println("checkCurrentUserPay");
		// The outcome shows up as either onCurrentUserCanPay or onCurrentUserBanPay from Printing.
		AntiAddictionSystemSDK.checkCurrentUserPay(activity);
		System.out.println("showRealNameDialog, an adult's ID number");
		AntiAddictionSystemSDK.showRealNameDialog(activity);
		// The latest dialog is the one showRealNameDialog just opened; its fields are found by the
		// game's R ids and filled as a user would.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.antiaddiction_real_name_username)).setText("张三");
		((EditText) dialog.findViewById(R.id.antiaddiction_real_name_idcard)).setText("110101199001011234");
		// Clicking OK submits the name and ID number, and the settle below waits for the server's
		// answer.
		dialog.findViewById(R.id.antiaddiction_idcard_ok).performClick();
		settle();
		// Reads the state left by the authentication, to compare with the tourist's state printed
		// earlier.
		System.out.println("isAuthenticated " + AntiAddictionSystemSDK.isAuthenticated(activity) + ", isAdult "
				+ AntiAddictionSystemSDK.isAdult(activity) + ", left " + AntiAddictionSystemSDK.leftTimeOfCurrentUser(activity));
		// The same pay check again, now for the authenticated adult. The final settle lets its
		// callback print before the test ends.
		AntiAddictionSystemSDK.checkCurrentUserPay(activity);
		settle();
	}
}
