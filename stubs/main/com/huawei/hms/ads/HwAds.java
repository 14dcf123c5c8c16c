/*
 * Stand-in for Huawei's ad kit (not served by a registry). Its ads are blank placeholders: a load
 * succeeds unless a test's own call sets loadFails.
 */
package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

public class HwAds {
	/** A test's own switch: every load fails (error 3, no ad) while it is set. */
	public static boolean loadFails = false;

	public static void init(Context context) {
		// Only logs; no SDK start.
		Log.i("HwAds", "init");
	}

	public static boolean canLoad() {
		return !loadFails;
	}

	public static int loadError() {
		return 3;
	}
}
