/* Stand-in for Huawei's ad kit (not served by a registry): a rewarded ad's show events. */
package com.huawei.hms.ads.reward;

public class RewardAdStatusListener {
	public void onRewardAdOpened() {
	}

	public void onRewardAdClosed() {
	}

	public void onRewardAdFailedToShow(int errorCode) {
	}

	public void onRewarded(Reward reward) {
	}
}
