package com.elralix.android.e7appsdk.utils;

/** What to do with a WebTaskHandler's answer, on the UI thread. */
public interface WebTask {
	/** status "OK" with the body, or "ERROR" with what went wrong. */
	void doTask(String status, String result);
}
