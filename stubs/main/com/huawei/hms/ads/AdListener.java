/* Stand-in for Huawei's ad kit (not served by a registry): an ad's events. */
package com.huawei.hms.ads;

public class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailed(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClicked() {
	}

	public void onAdLeave() {
	}

	public void onAdClosed() {
	}
}
