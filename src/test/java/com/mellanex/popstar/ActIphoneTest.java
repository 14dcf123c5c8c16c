/*
 * Exercises the ActIphone task, phone-number and recharge dialogs on a started MainActivity. It
 * checks three outcomes: the toasts, the messages queued for the game in GameSide, and the uploads
 * recorded by StubServers. click() idles the looper and returns the newest dialog, so it returns a
 * new dialog when the click opens one and the same dialog otherwise. Phone uploads answer off the
 * UI thread, so answered() both sleeps and advances the paused main looper until their result
 * shows.
 */
package com.mellanex.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;

import com.galrovel.host.GameSide;
import com.galrovel.host.StubServers;
import com.galrovel.migupopstar.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class ActIphoneTest extends AppTest {
	@Before
	public void pauseFrames() {
		// Frames wait for the clock, which tests don't advance: the claim buttons' endless animation can't spin idle().
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Returns the newest dialog, which is the same dialog again when the click opened nothing new.
	 */
	private static Dialog click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private static Dialog submit(Dialog phone, String number) {
		((EditText) phone.findViewById(R.id.act_num)).setText(number);
		return click(phone, R.id.act_phunm_commit);
	}

	/** Waits for the upload's answer: frames must pass too, for the UI thread to take it. */
	private static void answered(BooleanSupplier condition) throws InterruptedException {
		// idleFor moves the looper clock 20 ms each round so that delayed posts run too. The loop
		// gives up after 100 rounds, about 5 s of sleeping.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(condition.getAsBoolean());
	}

	private static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private static boolean done(Dialog dialog, int task) {
		// Index 2 of getCompoundDrawables is the right-hand drawable, and a task counts as done
		// when it shows one.
		return ((TextView) dialog.findViewById(task)).getCompoundDrawables()[2] != null;
	}

	@Test
	public void tasksMustAllBeDoneToClaim() throws Exception {
		start();
		// With these arguments the first and third tasks show as done and the second does not.
		ActIphone.showx(0, 1, 0, 1);
		Dialog tasks = ShadowDialog.getLatestDialog();
		assertTrue(done(tasks, R.id.act_mis1) && !done(tasks, R.id.act_mis2) && done(tasks, R.id.act_mis3));
		// Dark text on the dialog's white window.
		assertTrue(Color.luminance(((TextView) tasks.findViewById(R.id.act_mis1)).getCurrentTextColor()) < 0.5f);
		// Claiming with a task unfinished keeps the same dialog open, shows a toast and sends the
		// game nothing.
		assertEquals(tasks, click(tasks, R.id.bt_lingqu2));
		assertEquals("请先完成任务！", ShadowToast.getTextOfLatestToast());
		assertNull(GameSide.poll());
		click(tasks, R.id.act_closeBtn);
		assertEquals("sendMessage 898", GameSide.next());
		assertFalse(tasks.isShowing());
	}

	@Test
	public void claimedTaskUploadsThePhoneNumber() throws Exception {
		start();
		ActIphone.showx(0, 1, 1, 1);
		Dialog tasks = ShadowDialog.getLatestDialog();
		// With every task done, claiming opens a separate phone dialog, and the game gets message
		// 898.
		Dialog phone = click(tasks, R.id.bt_lingqu);
		assertNotSame(tasks, phone);
		assertEquals("sendMessage 898", GameSide.next());

		// A 10-digit number is rejected on the spot with the format toast.
		submit(phone, "1381234567");
		assertEquals("手机号码格式错误!", ShadowToast.getTextOfLatestToast());
		((EditText) phone.findViewById(R.id.act_num)).setText("13812345670");
		phone.findViewById(R.id.act_phunm_commit).performClick();
		// The upload runs off the UI thread: the click itself answers nothing.
		assertEquals("手机号码格式错误!", ShadowToast.getTextOfLatestToast());
		// The success toast and the closing of both dialogs follow only from the upload's answer.
		answered(() -> toast("提交成功!") && !phone.isShowing() && !tasks.isShowing());
		assertEquals("sendNumber 10000 0 0", GameSide.next());
		String upload = StubServers.RECORDED.get(StubServers.RECORDED.size() - 1);
		// The upload carries the user, the channel, the number and type=task.
		assertTrue(upload, upload.matches("lottery.example/uploadLottery \\{UserId=.+, ch=zy246, phoneNumber=13812345670, type=task\\}"));

		// Sending the same number again gets the data-error answer.
		submit(phone, "13812345670");
		answered(() -> toast("发送数据错误!"));
		// Marking the host as broken makes the next upload fail, which brings up the
		// network-exception toast.
		StubServers.BROKEN.put("lottery.example", 0);
		submit(phone, "13812345671");
		answered(() -> toast("发送数据出现异常，请检查网络后重试!"));
		noNetwork();
		// With no network the check happens before any upload, so the toast is already there
		// without waiting.
		submit(phone, "13812345671");
		assertEquals("没有检测到网络，请保持网络连接后重试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rechargeBillsEachPanel() throws Exception {
		start();
		// GameInterface.paid decides the billing result: false fails item 002 and sends the game
		// message 0.
		GameInterface.paid = false;
		ActIphone.showx(1, 0, 0, 0);
		Dialog recharge = ShadowDialog.getLatestDialog();
		click(recharge, R.id.act_30_bt);
		assertEquals("sendMessage 898", GameSide.next());
		assertEquals("sendMessage 0", GameSide.next());
		assertEquals("购买道具：[002] 失败！", ShadowToast.getTextOfLatestToast());

		GameInterface.paid = true;
		// paid is static, so the finally block resets it even when an assertion fails.
		try {
			// A paid purchase sends 897 and opens the phone dialog, whose upload is marked
			// type=pay.
			Dialog phone = click(recharge, R.id.act_10_bt);
			assertEquals("sendMessage 898", GameSide.next());
			assertEquals("sendMessage 897", GameSide.next());
			assertEquals("购买道具：[005] 成功！", ShadowToast.getTextOfLatestToast());
			assertNotNull(phone.findViewById(R.id.act_num));
			submit(phone, "13900000001");
			answered(() -> toast("提交成功!"));
			assertTrue(StubServers.RECORDED.get(StubServers.RECORDED.size() - 1).contains("type=pay"));
			assertNull(GameSide.poll());
		} finally {
			GameInterface.paid = false;
		}
	}
}
