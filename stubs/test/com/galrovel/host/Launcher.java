/*
 * The start: does the Android host's part under Robolectric. It starts the application from the
 * manifest, the launcher activity and the activity that one starts; plays the game engine's part
 * by delivering the platform messages given in -Dmessages ("Type:params;Type:params", Type a
 * PlatformMsgType); answers each screen that the app starts for a result and does not declare itself
 * (Huawei's sign-in, its cashier) once, with RESULT_CANCELED; prints what the app sends back to the
 * game, the dialogs and the toasts; and saves a PNG of the screen at the end to -Dscreen
 * (target/screen.png).
 */
package com.galrovel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.PlatformMsgType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	private final List<Dialog> dialogsSeen = new ArrayList<Dialog>();
	private int toastsSeen = 0;

	@Test
	public void launch() throws Exception {
		StubServers.start();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName());
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		while (intent != null && intent.getComponent() != null) {
			System.out.println("start: " + intent.getComponent().getClassName());
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			settle(activity);
			intent = shadowOf(activity).getNextStartedActivity();
		}
		String messages = System.getProperty("messages", "");
		for (String message : messages.split(";")) {
			if (message.trim().isEmpty()) {
				continue;
			}
			String[] parts = message.split(":", 2);
			PlatformMsgType type = PlatformMsgType.valueOf(parts[0].trim());
			System.out.println("game -> " + type + "(" + type.ordinal() + ") \"" + (parts.length > 1 ? parts[1] : "") + "\"");
			DbAndroid.OnPlatformMessage(type.ordinal(), parts.length > 1 ? parts[1] : "", 0);
			settle(activity);
		}
		save(activity, System.getProperty("screen", "target/screen.png"));
	}

	/**
	 * Lets the main loop, the GL thread and the network threads run, prints what came of it, then
	 * answers the screens started for a result that the app does not declare, as cancelled.
	 */
	private void settle(Activity activity) throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (String received; (received = GameSide.poll()) != null; ) {
			System.out.println("game <- " + received);
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialogsSeen.contains(dialog)) {
				dialogsSeen.add(dialog);
				System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
			}
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
		}
		for (IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
			if (started.requestCode >= 0 && activity.getPackageManager().resolveActivity(started.intent, 0) == null) {
				System.out.println("host: " + started.intent.getAction() + " (request " + started.requestCode + ") answers RESULT_CANCELED");
				shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
				settle(activity);
			}
		}
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "]";
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.append(texts(group.getChildAt(i)));
			}
		}
		return texts.toString();
	}

	/** Draws the top window (a showing dialog, else the activity) into a PNG. */
	private static void save(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			root = dialog.getWindow().getDecorView();
		}
		int width = Math.max(root.getWidth(), 1);
		int height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + path + " (" + width + "x" + height + ")");
	}
}
