/*
 * Writes info-level lines to the Android log under one tag.
 */
package com.talrerix.androidSdk.utils;

import android.util.Log;

public class Logger {
	private static final String TAG = "DbAndroid";

	public static void Info(String msg) {
		Log.i(TAG, msg);
	}
}
