/*
 * Stand-in for Huawei's ad kit (not served by a registry): a blank placeholder interstitial, shown
 * as a dialog; closing the dialog closes the ad.
 */
package com.huawei.hms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class InterstitialAd {
	private AdListener listener = new AdListener();
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdId(String adId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * Calls back before returning; the Huawei ad kit loads asynchronously.
	 */
	public void loadAd(AdParam adParam) {
		loaded = HwAds.canLoad();
		if (loaded) {
			listener.onAdLoaded();
		} else {
			listener.onAdFailed(HwAds.loadError());
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show(Activity activity) {
		loaded = false;
		Dialog ad = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.onAdClosed();
			}
		});
		ad.show();
		listener.onAdOpened();
	}
}
