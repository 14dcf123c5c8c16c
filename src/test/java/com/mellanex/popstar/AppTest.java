package com.mellanex.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galrovel.host.GameSide;
import com.galrovel.host.StubServers;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.support.account.AccountAuthManager;
import com.talrerix.android.plug.sub.PPSAdx;
import com.talrerix.android.plug.sub.SplashActivity;
import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.PlatformMsgType;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Starts the app as Android does, with the stand-in servers up, and plays the game's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Set by start(); destroy() tears it down after each test that started the app.
	 */
	protected ActivityController<MainActivity> main;

	@BeforeClass
	public static void servers() throws Exception {
		// Started once per class; the per-test state is reset in resetHost.
		StubServers.start();
	}

	@Before
	public void resetHost() {
		GameSide.clear();
		HwAds.loadFails = false;
		// A broken host would otherwise fail requests in later tests.
		StubServers.BROKEN.clear();
		// As at a fresh start: the first video request on the real clock is not a second click.
		ReflectionHelpers.setStaticField(PPSAdx.class, "mLastClickedTime", 0L);
		// Huawei: nobody signed in or paid, and the play-time limit and its dialogs start anew.
		AccountAuthManager.account = null;
		Games.player = null;
		IapClient.paid = false;
		// Singletons are cleared so each test builds them against its own activity.
		ReflectionHelpers.setStaticField(GameCenterManger.class, "_instance", null);
		ReflectionHelpers.setStaticField(ExitTips.class, "instance", null);
		ReflectionHelpers.setStaticField(TimeOutLoginTips.class, "instance", null);
	}

	@After
	public void destroy() {
		if (main != null) {
			main.pause().stop().destroy();
		}
	}

	/** The launcher activity, then the activity it starts once the splash ad is over. */
	protected MainActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The splash must start MainActivity and finish itself. MainActivity is then built from
		// that same intent.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		main = Robolectric.buildActivity(MainActivity.class, next).setup();
		return main.get();
	}

	/** The game sends a platform message. */
	protected static void send(PlatformMsgType type, String prms) {
		// The enum's ordinal is what is sent, so reordering PlatformMsgType changes every message
		// number.
		DbAndroid.OnPlatformMessage(type.ordinal(), prms, 0);
		idle();
	}

	/** Waits for the game to receive the message, past any others. */
	protected static void received(String expected) throws InterruptedException {
		// Skips earlier messages; fails once the queue runs dry and next() returns null.
		for (String message = GameSide.next(); !expected.equals(message); message = GameSide.next()) {
			assertNotNull("game never received " + expected, message);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main loop until the condition holds, for at most 5 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 100 turns of 50 ms each, so about 5 s plus the time the idles take.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both are cleared so either way of asking for connectivity sees none.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
