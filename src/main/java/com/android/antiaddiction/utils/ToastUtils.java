/*
 * Shows a short toast through runOnUiThread, so callers on any thread can use it; on the UI thread
 * it runs at once.
 */
package com.android.antiaddiction.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {
	/** Shows the text on the UI thread. */
	public static void showToast(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
