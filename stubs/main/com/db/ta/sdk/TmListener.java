/* Stand-in for the TuiA ad SDK (not served by a registry): an ad's events. */
package com.db.ta.sdk;

public interface TmListener {
	void onReceiveAd();

	void onFailedToReceiveAd();

	void onLoadFailed();

	void onCloseClick();

	void onAdClick();

	void onAdExposure();
}
