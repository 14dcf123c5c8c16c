/* Stand-in for Huawei's ad kit (not served by a registry): a splash ad's display events. */
package com.huawei.hms.ads.splash;

public class SplashAdDisplayListener {
	public void onAdShowed() {
	}

	public void onAdClick() {
	}
}
