/*
 * Checks MainActivity's start-up and how it handles messages from the game. This covers which
 * plugs are registered and in what order, ad loading and showing, life-cycle calls reaching plugs,
 * message delivery over the GL thread, the exit paths and the cutout layout. Tests send platform
 * messages and read the game's answers from GameSide, or inspect logs, dialogs, toasts and views.
 * logged is the shared check for a log line with an exact text under one tag.
 */
package com.mellanex.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galrovel.host.GameSide;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;
import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.talrerix.androidSdk.plug.PlugBase;
import com.talrerix.androidSdk.plug.PlugInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

public class MainActivityTest extends AppTest {
	private static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(msg));
	}

	@Test
	public void startRegistersAndCreatesThePlugs() throws Exception {
		start();
		// _plugs is private in the plug manager, so it is read by reflection. The expected list
		// fixes the registration order.
		List<?> plugs = ReflectionHelpers.getField(DbAndroid.PlugMngr(), "_plugs");
		assertEquals("[TalkingDataPlug, ConvertSdkPlug, DefaultPlug, HuaweiAdPlug, S360Plug, TuiAPlug, MiguPopstarPlug, HuaweiPlug]",
				plugs.stream().map(info -> ((PlugInfo) info).get_plug().getClass().getSimpleName()).collect(Collectors.toList()).toString());
		assertTrue(logged("HwAds", "init"));
		assertTrue(logged("TCAgent", "init 3386862DD9DAE47094D2945360CBBA6E zy246"));
		// The convert SDK finishes its init later, so the test waits for its log line before
		// asking for a video.
		waitFor(() -> logged("DbAndroid", "ToC-cmd:convertSdkInitFinish,prms:show"));
		send(PlatformMsgType.ButtonClick, "GetVideo");
		// GetVideo answers nativeMessage 7 1 when an ad loaded. It answers 7 0 when
		// HwAds.loadFails makes every load fail.
		assertEquals("nativeMessage 7 1", GameSide.next());
	}

	@Test
	public void splashWithoutAdStillStartsTheGame() throws Exception {
		HwAds.loadFails = true;
		start();
		send(PlatformMsgType.ButtonClick, "GetVideo");
		assertEquals("nativeMessage 7 0", GameSide.next());
		send(PlatformMsgType.ShowVideo, "2");
		// Showing a video that never loaded only toasts.
		assertEquals("视频还没有准备好，请稍后重试哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lifeCycleReachesEveryPlug() {
		final List<String> seen = new ArrayList<String>();
		PlugBase recorder = new PlugBase() {
			// The recorder is registered before start, so onCreate already sees _activity set,
			// which is what "create true" records.
			@Override public void onCreate(android.os.Bundle b) { seen.add("create " + (_activity != null)); }
			@Override public void onResume() { seen.add("resume"); }
			@Override public void onPause() { seen.add("pause"); }
			@Override public void onDestroy() { seen.add("destroy"); }
			@Override public void onActivityResult(int req, int res, Intent data) { seen.add("result " + req); }
			@Override public void onNewIntent(Intent intent) { seen.add("intent"); }
		};
		DbAndroid.PlugMngr().RegisteredPlug(new PlugInfo(null, "", "", "", recorder));
		MainActivity activity = start();
		activity.onActivityResult(7, 0, null);
		main.newIntent(new Intent());
		main.pause().stop().destroy();
		main = null;
		// There is no stop entry because the recorder does not override onStop.
		assertEquals("[create true, resume, result 7, intent, pause, destroy]", seen.toString());
	}

	@Test
	public void rewardVideoRewardsOncePerSecond() throws Exception {
		start();
		send(PlatformMsgType.ShowVideo, "2");
		assertEquals("nativeMessage 3 2", GameSide.next());
		send(PlatformMsgType.ShowVideo, "2");
		// A second ShowVideo right after the first must produce no answer within 300 ms.
		Thread.sleep(300);
		assertNull(GameSide.poll());
	}

	@Test
	public void messagesSentTogetherReachTheGameEach() throws Exception {
		MainActivity activity = start();
		CountDownLatch glBusy = new CountDownLatch(1);
		// Blocks the GL thread on the latch so both messages are queued before either runs. After
		// countDown both must arrive, 3 then 4, with none lost.
		activity.runOnGLThread(() -> {
			try {
				glBusy.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag rather than swallowing it.
				Thread.currentThread().interrupt();
			}
		});
		DbAndroid.SendPlatformMessage(3, "1");
		DbAndroid.SendPlatformMessage(4, "2");
		glBusy.countDown();
		received("nativeMessage 3 1");
		assertEquals("nativeMessage 4 2", GameSide.next());
	}

	@Test
	public void interstitialShowsAndReloadsAfterClosing() {
		start();
		send(PlatformMsgType.ShowInterstitial, "");
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		// Dismissing the dialog calls onAdClosed, and show already cleared the loaded flag, so the
		// next ShowInterstitial must open a new dialog.
		first.dismiss();
		idle();
		send(PlatformMsgType.ShowInterstitial, "");
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bannerShowsAtTheBottomAndHides() {
		MainActivity activity = start();
		send(PlatformMsgType.ShowBanner, "");
		BannerView banner = findBanner((ViewGroup) activity.findViewById(android.R.id.content));
		FrameLayout container = (FrameLayout) banner.getParent();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
		send(PlatformMsgType.HideBanner, "");
		// Hiding empties the container. Showing again adds a new BannerView rather than reusing
		// the old one.
		assertEquals(0, container.getChildCount());
		send(PlatformMsgType.ShowBanner, "");
		assertNotSame(banner, container.getChildAt(0));
	}

	/**
	 * Depth-first search of the view tree that returns the first BannerView found, or null.
	 */
	private static BannerView findBanner(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof BannerView) {
				return (BannerView) group.getChildAt(i);
			}
			if (group.getChildAt(i) instanceof ViewGroup) {
				BannerView found = findBanner((ViewGroup) group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void exitGoesThroughTheQihooQuit() {
		MainActivity activity = start();
		send(PlatformMsgType.ExitGame, "");
		assertFalse(activity.isFinishing());
		final List<Integer> exits = new ArrayList<Integer>();
		SecurityManager before = System.getSecurityManager();
		// checkExit records the status and throws so System.exit cannot end the test JVM.
		// checkPermission allows everything else, including putting the old manager back in
		// finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("the test host stays");
			}
		});
		try {
			// The negative button must both finish the activity and call System.exit with status
			// 0.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(activity.isFinishing());
		assertEquals("[0]", exits.toString());
	}

	@Test
	public void gameCanFinishTheActivity() {
		MainActivity activity = start();
		MainActivity.appFinish();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gameIsLaidOutIntoTheCutout() {
		MainActivity activity = start();
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
				activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
		// A cutout with a 94 px top inset must be logged as the safe top height, along with an
		// unsafe height.
		WindowInsets insets = new WindowInsets.Builder()
				.setDisplayCutout(new DisplayCutout(Insets.of(0, 94, 0, 0), null, null, null, null)).build();
		activity.getWindow().getDecorView().dispatchApplyWindowInsets(insets);
		assertTrue(logged("DeviceHelper", "|safeTopHeight:94"));
		assertTrue(ShadowLog.getLogsForTag("DeviceHelper").stream().anyMatch(log -> log.msg.startsWith("|unsafeHeight:")));
	}
}
