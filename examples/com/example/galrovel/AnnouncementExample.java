/*
 * Example: plays the game's part for the announcement helper and the e7appsdk web helpers on a
 * Robolectric activity, against the stand-in servers, printing what they answer. Started by the
 * README's command.
 */
package com.example.galrovel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.elralix.android.e7appsdk.utils.BreakpointResumeDownloader;
import com.elralix.android.e7appsdk.utils.WebMethodHandler;
import com.galrovel.host.StubServers;
import com.galrovel.migupopstar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementExample {
	/**
	 * Unlike idleFor, idle() runs only the tasks due now and does not move the clock. Ten rounds
	 * with 100 ms sleeps give background threads about a second to answer.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	@Test
	public void run() throws Exception {
		StubServers.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Both callbacks only print the int they receive, so the output shows the states that init
		// and showing report.
		AnnouncentConfig.initSDK(activity, new AnnouncentConfig.InitCallBack() {
			@Override
			public void State(int state) {
				System.out.println("State " + state);
			}

			@Override
			public void ShowState(int state) {
				System.out.println("ShowState " + state);
			}
		});
		// Lets the init request answer before the announcement is asked for.
		settle();
		AnnouncentConfig.showAnnouncement(activity, 1);
		settle();
		// The latest dialog is the announcement that showAnnouncement opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView page = dialog.findViewById(R.id.galrovel_announcement_webView);
		// Each pass prints the url last loaded into the page, then presses quit. This repeats
		// until a press leaves the dialog no longer showing, so every page shown along the way is
		// printed.
		while (dialog.isShowing()) {
			System.out.println("page " + shadowOf(page).getLastLoadedUrl());
			dialog.findViewById(R.id.galrovel_announcement_quitBtn).performClick();
		}

		// A blocking POST with the form field para=1001, run on the test thread; the status and
		// data of the ResultObject are printed.
		WebMethodHandler.ResultObject answer = WebMethodHandler.accessWebByPost(activity,
				"http://service.example/in/getSwitch.php", new String[] {"para"}, new String[] {"1001"});
		System.out.println("accessWebByPost: status " + answer.getStatus() + ", " + answer.getData());
		// A GET with empty key and value arrays, so no query is added to the url.
		answer = WebMethodHandler.accessWebByGet(activity, "http://www.163.com", new String[0], new String[0]);
		System.out.println("accessWebByGet: status " + answer.getStatus() + ", " + answer.getData());
		// Downloads into the activity's cache directory as game.apk. The lambda prints only
		// percents that are multiples of 25, such as 25 or 50.
		int result = BreakpointResumeDownloader.doBreakpointResumeDownload(activity, "http://service.example/download/game.apk",
				activity.getCacheDir().getPath(), "game.apk", percent -> {
					if (percent % 25 == 0) {
						System.out.println("download " + percent + "%");
					}
				});
		System.out.println("doBreakpointResumeDownload: " + result);
	}
}
