/*
 * Checks the channel plugs for login, payment and exit built on Matrix, and the app wall toggled
 * by button messages. Matrix keeps signed-in accounts and a paid switch in static state, so
 * signOut resets both after every test. next skips the game's messages until it finds one of the
 * wanted type, matched by the type's ordinal, and gives null when GameSide.next does.
 */
package com.talrerix.android.plug.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.db.ta.sdk.AppWallView;
import com.galrovel.host.GameSide;
import com.galrovel.migupopstar.R;
import com.mellanex.popstar.AppTest;
import com.mellanex.popstar.MainActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.talrerix.androidSdk.billing.ParameInfo;
import com.talrerix.androidSdk.billing.ResultType;
import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.talrerix.androidSdk.type.CallbackResultInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class ChannelPlugsTest extends AppTest {
	@After
	public void signOut() {
		Matrix.signOut();
		Matrix.paid = false;
	}

	private static String next(PlatformMsgType type) throws InterruptedException {
		for (String message = GameSide.next(); message != null; message = GameSide.next()) {
			if (message.startsWith("nativeMessage " + type.ordinal() + " ")) {
				return message;
			}
		}
		return null;
	}

	@Test
	public void loginAsksTheSignInThenTheOpenApi() throws Exception {
		start();
		send(PlatformMsgType.Login, "");
		// Login fails with no signed-in account and succeeds with the uid, nickname and sex of the
		// signed-in one. It fails again once Matrix.ACCOUNTS is cleared.
		assertTrue(next(PlatformMsgType.Login).contains("\"result\":\"Fail\""));

		Matrix.signIn("570792791", "星星玩家", "", "f");
		send(PlatformMsgType.Login, "");
		assertTrue(next(PlatformMsgType.Login).startsWith(
				"nativeMessage 0 {\"uid\":\"570792791\",\"nikeName\":\"星星玩家\",\"sex\":\"f\",\"result\":\"Success\""));

		Matrix.ACCOUNTS.clear();
		send(PlatformMsgType.Login, "");
		assertTrue(next(PlatformMsgType.Login).contains("\"result\":\"Fail\""));
	}

	@Test
	public void payGoesToTheQihooPayWithThePayPoint() throws Exception {
		start();
		Matrix.signIn("570792791", "星星玩家", "", "f");
		send(PlatformMsgType.Pay, "3");
		// Pay point 3 is logged with 1000 and its name, and the pay fails until Matrix.paid is
		// set.
		assertTrue(ShadowLog.getLogsForTag("Matrix").stream().anyMatch(log -> log.msg.equals("pay 1000 100个幸运星")));
		assertTrue(next(PlatformMsgType.Pay).contains("\"result\":\"Fail\""));
		Matrix.paid = true;
		send(PlatformMsgType.Pay, "3");
		assertTrue(next(PlatformMsgType.Pay).contains("\"result\":\"Success\""));

		Matrix.signOut();
		send(PlatformMsgType.Pay, "3");
		// After sign-out a pay fails and is followed by a failed Login message.
		assertTrue(next(PlatformMsgType.Pay).contains("\"result\":\"Fail\""));
		assertTrue(next(PlatformMsgType.Login).contains("\"result\":\"Fail\""));
	}

	@Test
	public void continuedExitKeepsTheGame() {
		MainActivity activity = start();
		final List<ResultType> exitResults = new ArrayList<ResultType>();
		// ExitGame is run straight on the plug manager with a callback that collects results. The
		// positive button must report Success and keep the activity open.
		DbAndroid.PlugMngr().onExecution(PlatformMsgType.ExitGame.ordinal(),
				new ParameInfo("", (CallbackResultInfo info) -> exitResults.add(info.get_result())), 0);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[Success]", exitResults.toString());
		assertFalse(activity.isFinishing());

	}

	@Test
	public void tuiAWallShowsAndHides() {
		MainActivity activity = start();
		send(PlatformMsgType.ButtonClick, "showTuiBa");
		View wall = activity.findViewById(R.id.appwall1);
		assertTrue(wall instanceof AppWallView);
		assertEquals(View.VISIBLE, ((View) wall.getParent()).getVisibility());
		// Showing the wall makes its parent visible and loads ad slot 1442. hideTuiBa sets the
		// parent to GONE.
		assertTrue(ShadowLog.getLogsForTag("AppWallView").stream().anyMatch(log -> log.msg.equals("loadAd 1442")));
		send(PlatformMsgType.ButtonClick, "hideTuiBa");
		assertEquals(View.GONE, ((View) wall.getParent()).getVisibility());
	}
}
