/* Stand-in for Huawei Mobile Services (not served by a registry): only what the app calls. */
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
	public static void setApplication(Application application) {
	}
}
