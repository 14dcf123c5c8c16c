/*
 * Opens lottery reward dialogs through Lottery.showx and checks the reward text, the title image,
 * the share and get buttons, and the phone-number upload. show passes its five arguments straight
 * to showx, drains the looper and returns the newest dialog.
 */
package com.mellanex.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovel.host.GameSide;
import com.galrovel.host.StubServers;
import com.galrovel.migupopstar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LotteryTest extends AppTest {
	private static Dialog show(int type, int level, int award, int props, int share) {
		Lottery.showx(type, level, award, props, share);
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.lt_msg)).getText().toString();
	}

	@Test
	public void stageRewardIsGotOnce() throws Exception {
		start();
		// With type 1 and share 0 the share button is disabled. Get sends the award and prop to
		// the game once, then disables itself.
		Dialog dialog = show(1, 5, 20, 1, 0);
		assertEquals("恭喜您获得20个锤子道具", message(dialog));
		assertEquals(R.drawable.lt_l1, shadowOf(((ImageView) dialog.findViewById(R.id.lt_title_left)).getDrawable()).getCreatedFromResId());
		assertFalse(dialog.findViewById(R.id.lottery_share).isEnabled());
		dialog.findViewById(R.id.lottery_get).performClick();
		assertEquals("sendNumber 1 20 1", GameSide.next());
		assertFalse(dialog.findViewById(R.id.lottery_get).isEnabled());
	}

	@Test
	public void rewardTextFollowsTheProp() {
		start();
		// Prop 0 names stars and prop 4 the refresh item. Prop 5 adds no item name, leaving only
		// the count.
		assertEquals("恭喜您获得5枚幸运星", message(show(0, 3, 5, 0, 1)));
		assertEquals("恭喜您获得2个刷新道具", message(show(0, 3, 2, 4, 1)));
		assertEquals("恭喜您获得7", message(show(0, 3, 7, 5, 1)));
	}

	@Test
	public void shareWithoutWeChatIsUnavailable() {
		start();
		// A share value of 2 gives the share-unavailable toast when clicked.
		show(0, 3, 5, 0, 2).findViewById(R.id.lottery_share).performClick();
		idle();
		assertEquals("微信分享暂不可用哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneNumberIsUploadedForTheLevel() throws Exception {
		start();
		Dialog dialog = show(0, 3, 5, 0, 1);
		((EditText) dialog.findViewById(R.id.call_phone_phoneView)).setText("13700000002");
		dialog.findViewById(R.id.call_phone_commitBtn).performClick();
		// The upload runs off the UI thread: the click itself answers nothing.
		assertNull(ShadowToast.getTextOfLatestToast());
		waitForToast("提交成功!");
		// The last recorded request must carry the entered number and type L.
		assertTrue(StubServers.RECORDED.get(StubServers.RECORDED.size() - 1).contains("phoneNumber=13700000002, type=L"));
	}
}
