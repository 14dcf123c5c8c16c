package com.talrerix.android.s360.utils;

/**
 * Answered on the main thread, and never after the task's doCancel.
 */
public interface QihooUserInfoListener {
	/** The player, or null when the request failed. */
	void onGotUserInfo(QihooUserInfo userInfo);
}
