/*
 * Checks the redeem-code dialog opened by the convertShow button and by InvitedBox. Empty,
 * malformed, reused and unreachable-server codes each give their toast and keep the dialog open. A
 * good code toasts its stars, sends one message to the game and closes the dialog. open starts the
 * activity only if none is running, so a test can reopen the dialog, and redeem types the code and
 * presses submit.
 */
package com.mellanex.popstar.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.galrovel.host.GameSide;
import com.galrovel.host.StubServers;
import com.galrovel.migupopstar.R;
import com.mellanex.popstar.AppTest;
import com.mellanex.popstar.InvitedBox;
import com.talrerix.androidSdk.core.PlatformMsgType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ConvertSdkPlugTest extends AppTest {
	private Dialog open() {
		if (main == null) {
			start();
		}
		send(PlatformMsgType.ButtonClick, "convertShow");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void redeem(Dialog dialog, String code) {
		((EditText) dialog.findViewById(R.id.call_phone_phoneView)).setText(code);
		dialog.findViewById(R.id.call_phone_commitBtn).performClick();
		idle();
	}

	@Test
	public void goodCodeGivesItsStarsOnce() throws Exception {
		Dialog dialog = open();
		redeem(dialog, "GIFT000005");
		// The redemption answer arrives later, so waitForToast polls for it. The second use of the
		// same code is refused and sends nothing to the game.
		waitForToast("恭喜您，获得5个幸运星!!!");
		assertEquals("sendMessage 1005", GameSide.next());
		assertFalse(dialog.isShowing());

		dialog = open();
		redeem(dialog, "GIFT000005");
		waitForToast("兑换码无效!");
		assertTrue(dialog.isShowing());
		assertNull(GameSide.poll());
	}

	@Test
	public void codeIsCheckedBeforeItIsSent() {
		Dialog dialog = open();
		redeem(dialog, "");
		assertEquals("兑换码不能为空!", ShadowToast.getTextOfLatestToast());
		// This code is one digit short of the accepted form and is rejected on the spot. With no
		// network, a well-formed code is also stopped before any request.
		redeem(dialog, "GIFT00005");
		assertEquals("兑换码错误!", ShadowToast.getTextOfLatestToast());
		noNetwork();
		redeem(dialog, "GIFT000020");
		assertEquals("没有检测到网络，请保持网络连接后重试！", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.call_phone_closeBtn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void unreachableServerIsANetworkError() throws Exception {
		Dialog dialog = open();
		// Breaking the service host turns the request into a network-error toast and leaves the
		// dialog open.
		StubServers.BROKEN.put("service.example", 0);
		redeem(dialog, "GIFT000020");
		waitForToast("网络错误，请稍后重试!");
		assertTrue(dialog.isShowing());
	}

	@Test
	public void invitedBoxRedeemsByTheSameRules() throws Exception {
		start();
		InvitedBox.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		redeem(dialog, "");
		assertEquals("兑换码不能为空!", ShadowToast.getTextOfLatestToast());
		redeem(dialog, "GIFT000020");
		waitForToast("恭喜您，获得20个幸运星!!!");
		assertEquals("sendMessage 1020", GameSide.next());
		assertFalse(dialog.isShowing());
	}
}
