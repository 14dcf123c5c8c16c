/* Stand-in for Huawei Mobile Services (not served by a registry): a result that needs a screen of the service. */
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;

public class Status {
	private final Intent resolution;

	public Status(Intent resolution) {
		this.resolution = resolution;
	}

	public void startResolutionForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(resolution, requestCode);
	}
}
