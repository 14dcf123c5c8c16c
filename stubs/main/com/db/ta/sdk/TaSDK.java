/* Stand-in for the TuiA ad SDK (not served by a registry). */
package com.db.ta.sdk;

import android.app.Application;

public class TaSDK {
	public static void init(Application application) {
	}
}
