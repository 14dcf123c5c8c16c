/*
 * Stand-in for Huawei's ad kit (not served by a registry): a blank placeholder rewarded video.
 * Showing it opens it, rewards the player and closes it.
 */
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

public class RewardAd {
	private boolean loaded = false;

	public RewardAd(Context context, String adId) {
	}

	public void loadAd(AdParam adParam, RewardAdLoadListener listener) {
		loaded = HwAds.canLoad();
		if (loaded) {
			listener.onRewardedLoaded();
		} else {
			listener.onRewardAdFailedToLoad(HwAds.loadError());
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show(Activity activity, RewardAdStatusListener listener) {
		if (!loaded) {
			listener.onRewardAdFailedToShow(2);
			return;
		}
		loaded = false;
		listener.onRewardAdOpened();
		listener.onRewarded(new Reward());
		listener.onRewardAdClosed();
	}
}
