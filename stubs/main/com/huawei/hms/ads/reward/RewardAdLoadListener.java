/* Stand-in for Huawei's ad kit (not served by a registry): a rewarded ad's load events. */
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {
	public void onRewardedLoaded() {
	}

	public void onRewardAdFailedToLoad(int errorCode) {
	}
}
