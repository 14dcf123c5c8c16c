/*
 * Drives AnnouncentConfig's start-up check and announcement dialog against notice settings served
 * under the key "1001 zy246". AnnouncentConfig keeps static fields that fresh() resets before each
 * test, along with a new activity. fresh() also saves the served notice so that the After method
 * can put it back after publish overwrites it. Every callback goes into one list: init() clears it
 * and waits for the single State entry, so ShowState entries from showAnnouncement land at index 1
 * and beyond.
 */
package com.example.galrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.galrovel.host.WebServer;
import com.galrovel.migupopstar.R;
import com.mellanex.popstar.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnnouncentConfigTest extends AppTest {
	/**
	 * Synchronized because the callbacks arrive asynchronously, while the test thread polls the
	 * list.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	private final AnnouncentConfig.InitCallBack callBack = new AnnouncentConfig.InitCallBack() {
		@Override
		public void State(int state) {
			heard.add("State " + state);
		}

		@Override
		public void ShowState(int state) {
			heard.add("ShowState " + state);
		}
	};
	private Activity activity;
	private String[] notice;

	@Before
	public void fresh() {
		AnnouncentConfig.show = false;
		AnnouncentConfig.url = null;
		AnnouncentConfig.durls = null;
		AnnouncentConfig.index = 0;
		notice = WebServer.NOTICES.get("1001 zy246");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void restoreNotice() {
		WebServer.NOTICES.put("1001 zy246", notice);
	}

	private void publish(String... settings) {
		WebServer.NOTICES.put("1001 zy246", settings);
	}

	private String init() throws InterruptedException {
		heard.clear();
		AnnouncentConfig.initSDK(activity, callBack);
		// initSDK answers later, so the test waits until exactly one State entry has arrived.
		waitFor(() -> heard.size() == 1);
		return heard.get(0);
	}

	@Test
	public void stateFollowsTheNoticeSettings() throws Exception {
		publish("1", "1", "0", "http://notice.example/n.html");
		// The same settings give different states on repeated calls, so initSDK keeps state
		// between calls. Here the first call gives 1 and the second gives 3.
		assertEquals("State 1", init());
		assertEquals("State 3", init());
		// Initialising also fills the static game and channel IDs from the app's config.
		assertEquals("1001", AnnouncentConfig.gameID);
		assertEquals("zy246", AnnouncentConfig.channelID);

		// With these settings the first two calls give 2 and the third gives 3. Changing the third
		// value to 0 gives 3 at once.
		publish("1", "2", "3", "http://notice.example/n.html");
		assertEquals("State 2", init());
		assertEquals("State 2", init());
		assertEquals("State 3", init());
		publish("1", "2", "0", "http://notice.example/n.html");
		assertEquals("State 3", init());
		// A first value of "0" gives State 0, and so does losing the network.
		publish("0", "1", "0", "http://notice.example/n.html");
		assertEquals("State 0", init());
		noNetwork();
		assertEquals("State 0", init());
	}

	@Test
	public void announcementShowsItsPagesAndCloses() throws Exception {
		init();
		// Page index 1 loads numbered pages: the quit button moves from the first page to the
		// second, and on the last page it closes the dialog and reports ShowState 3.
		AnnouncentConfig.showAnnouncement(activity, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("ShowState 1", heard.get(1));
		WebView page = dialog.findViewById(R.id.galrovel_announcement_webView);
		assertEquals("http://notice.example/notice/1001-1.html", shadowOf(page).getLastLoadedUrl());
		dialog.findViewById(R.id.galrovel_announcement_quitBtn).performClick();
		assertEquals("http://notice.example/notice/1001-2.html", shadowOf(page).getLastLoadedUrl());
		dialog.findViewById(R.id.galrovel_announcement_quitBtn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("ShowState 3", heard.get(2));
		// Closed by the back key on its last page, it starts again from the first.
		AnnouncentConfig.showAnnouncement(activity, 1);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.galrovel_announcement_quitBtn).performClick();
		dialog.onBackPressed();
		// Lets the work posted by the back press run before the dialog is shown again.
		idle();
		AnnouncentConfig.showAnnouncement(activity, 1);
		page = ShadowDialog.getLatestDialog().findViewById(R.id.galrovel_announcement_webView);
		assertEquals("http://notice.example/notice/1001-1.html", shadowOf(page).getLastLoadedUrl());

		// Index 0 loads the unnumbered page.
		AnnouncentConfig.showAnnouncement(activity, 0);
		page = ShadowDialog.getLatestDialog().findViewById(R.id.galrovel_announcement_webView);
		assertEquals("http://notice.example/notice/1001.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void noNoticeOrNoNetworkShowsNothing() throws Exception {
		// A notice of just "0" answers ShowState 2, and having no network answers ShowState 0.
		// Neither case leaves a dialog showing.
		publish("0");
		init();
		AnnouncentConfig.showAnnouncement(activity, 0);
		assertEquals("ShowState 2", heard.get(1));
		noNetwork();
		AnnouncentConfig.showAnnouncement(activity, 0);
		assertEquals("ShowState 0", heard.get(2));
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}
}
