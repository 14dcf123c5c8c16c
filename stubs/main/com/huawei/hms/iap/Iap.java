/* Stand-in for Huawei's in-app purchases (not served by a registry). */
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
	public static IapClient getIapClient(Activity activity) {
		return new IapClient();
	}
}
