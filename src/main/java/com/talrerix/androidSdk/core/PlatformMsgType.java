package com.talrerix.androidSdk.core;

/**
 * The platform messages between the game and Java. The native game matches them by ordinal, so the
 * order is fixed: Login 0, Pay 1, ExitGame 2, ShowVideo 3, ShowInterstitial 4, ShowBanner 5,
 * HideBanner 6, ButtonClick 7.
 */
public enum PlatformMsgType {
	/**
	 * Add new types only at the end, because inserting one shifts every later ordinal.
	 */
	Login, Pay, ExitGame, ShowVideo, ShowInterstitial, ShowBanner, HideBanner, ButtonClick
}
