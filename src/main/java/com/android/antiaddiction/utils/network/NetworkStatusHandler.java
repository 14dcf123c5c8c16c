/*
 * A missing ConnectivityManager and no active network both give false, so callers get a plain
 * boolean and never an exception.
 */
package com.android.antiaddiction.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusHandler {
	/** Whether the active network is connected. */
	public static boolean isNetWorkAvaliable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
