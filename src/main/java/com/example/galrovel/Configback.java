package com.example.galrovel;

import android.app.Activity;

import com.elralix.android.e7appsdk.utils.WebTask;

/**
 * The notice server's answer to AnnouncentConfig's request: applied by ConfigApplier, or State(0)
 * when the request failed.
 */
class Configback implements WebTask {
	private final Activity activity;

	Configback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void doTask(String status, String result) {
		// The status strings are WebTaskHandler's "OK" and "ERROR".
		if ("OK".equals(status)) {
			new ConfigApplier(this, result, activity).run();
		} else {
			// A failed request marks the announcement not to show, and the init callback hears
			// State(0).
			AnnouncentConfig.show = false;
			AnnouncentConfig.initcallback.State(0);
		}
	}
}
