/*
 * Writes verbose log lines to Android's Log under the given tag.
 */
package com.elralix.android.e7appsdk.utils;

import android.util.Log;

public class LogUtils {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
