/*
 * Checks the web helper utilities against the local test server that AppTest starts. The helpers
 * covered are the blocking POST and GET calls, the resumable downloader, the background task
 * handler and the demo screen's test button. Calls that answer off the UI thread are awaited with
 * AppTest's waitFor, which idles the main looper until a condition holds. noNetwork comes last in
 * a test because connectivity stays off for the rest of that test.
 */
package com.elralix.android.e7appsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.elralix.android.e7appsdk.utils.BreakpointResumeDownloader;
import com.elralix.android.e7appsdk.utils.WebMethodHandler;
import com.elralix.android.e7appsdk.utils.WebParamsMapBuilder;
import com.elralix.android.e7appsdk.utils.WebTaskHandler;
import com.galrovel.host.WebServer;
import com.galrovel.migupopstar.R;
import com.mellanex.popstar.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WebHelpersTest extends AppTest {
	private static final String SWITCH = "http://service.example/in/getSwitch.php";
	private static final String DOWNLOAD = "http://service.example/download/game.apk";

	/**
	 * Turns a ResultObject into one string so that each call needs a single assertEquals. OK
	 * results get a space before the data and errors get none, which is why the expectations read
	 * "ERROR" followed directly by the message.
	 */
	private static String answer(WebMethodHandler.ResultObject result) {
		return result.getStatus() == WebMethodHandler.OK ? "OK " + result.getData() : "ERROR" + result.getErrorMsg();
	}

	@Test
	public void webMethodsPostAndGet() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The switch endpoint answers OPEN for 1001 and CLOSE for 1002, whether the parameters
		// come as name/value arrays or as one encoded body.
		assertEquals("OK OPEN", answer(WebMethodHandler.accessWebByPost(activity, SWITCH, new String[] {"para"}, new String[] {"1001;zy246"})));
		assertEquals("OK CLOSE", answer(WebMethodHandler.accessWebByPost(activity, SWITCH, "para=1002")));
		assertEquals("OK OPEN", answer(WebMethodHandler.accessWebByGet(activity, SWITCH, new String[] {"para"}, new String[] {"1001"})));
		// An unknown path gives an error whose message carries the 404 status.
		assertEquals("ERROR http返回码：404", answer(WebMethodHandler.accessWebByGet(activity, "http://service.example/none", new String[0], new String[0])));
		noNetwork();
		// With no active network the call fails with the no-connection message.
		assertEquals("ERROR没有可用网络连接", answer(WebMethodHandler.accessWebByPost(activity, SWITCH, "para=1001")));
	}

	@Test
	public void downloadResumesWhereItStopped() throws Exception {
		// The test never creates this nested folder, so the downloader has to create it before
		// writing.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new/folder/");
		final List<Integer> progress = new ArrayList<Integer>();
		assertEquals(BreakpointResumeDownloader.OK, BreakpointResumeDownloader.doBreakpointResumeDownload(
				RuntimeEnvironment.getApplication(), DOWNLOAD, dir.getPath(), "game.apk", progress::add));
		// Progress is reported as a percentage and must end at 100.
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertArrayEquals(WebServer.DOWNLOAD, Files.readAllBytes(new File(dir, "game.apk").toPath()));

		// A partial file holding the first 7000 bytes acts as an interrupted download to resume.
		Files.write(new File(dir, "part.apk").toPath(), Arrays.copyOf(WebServer.DOWNLOAD, 7000));
		progress.clear();
		assertEquals(BreakpointResumeDownloader.OK, BreakpointResumeDownloader.doBreakpointResumeDownload(
				RuntimeEnvironment.getApplication(), DOWNLOAD, dir.getPath(), "part.apk", progress::add));
		// The first report must already count the bytes found on disk, so resuming does not
		// restart from 0.
		assertTrue(progress.get(0) >= 35);
		assertArrayEquals(WebServer.DOWNLOAD, Files.readAllBytes(new File(dir, "part.apk").toPath()));

		// A secure address is taken too.
		assertEquals(BreakpointResumeDownloader.OK, BreakpointResumeDownloader.doBreakpointResumeDownload(
				RuntimeEnvironment.getApplication(), DOWNLOAD.replace("http:", "https:"), dir.getPath(), "secure.apk", null));
		assertArrayEquals(WebServer.DOWNLOAD, Files.readAllBytes(new File(dir, "secure.apk").toPath()));

		// A name that already holds the complete file is refused with ERROR_ALREADY_FINISHED
		// rather than downloaded again.
		assertEquals(BreakpointResumeDownloader.ERROR_ALREADY_FINISHED, BreakpointResumeDownloader.doBreakpointResumeDownload(
				RuntimeEnvironment.getApplication(), DOWNLOAD, dir.getPath(), "game.apk", null));
		// A scheme other than http or https ends with ERROR_NET.
		assertEquals(BreakpointResumeDownloader.ERROR_NET, BreakpointResumeDownloader.doBreakpointResumeDownload(
				RuntimeEnvironment.getApplication(), "ftp://service.example/game.apk", dir.getPath(), "x.apk", null));
	}

	@Test
	public void webTaskRunsOffTheUiThreadAndAnswersOnIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
		// The callback records whether it ran on the main looper, so "true" in the expectation
		// shows that the answer comes back on the UI thread.
		new WebTaskHandler(activity, (status, result) -> answers.add(status + " " + result + " " + (Looper.myLooper() == Looper.getMainLooper())))
				.execute(WebParamsMapBuilder.buildParams(SWITCH, "para=1001"));
		new WebTaskHandler(activity, (status, result) -> answers.add(status + " " + result), true, false, null, 1, false, true)
				.execute(WebParamsMapBuilder.buildParams("http://service.example/none", "para=1001"));
		// Both tasks answer asynchronously, so the test waits until two answers are in before
		// checking them in any order.
		waitFor(() -> answers.size() == 2);
		assertTrue(answers.toString(), answers.contains("OK OPEN true"));
		assertTrue(answers.toString(), answers.contains("ERROR  http返回码：404"));
	}

	@Test
	public void demoScreenSendsTwoRequests() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.e7appsdk_test).performClick();
		// One click sends two requests, and each logs "OK1" under the MainActivity tag.
		waitFor(() -> ShadowLog.getLogsForTag("MainActivity").stream().filter(log -> log.msg.equals("OK1")).count() == 2);
	}
}
