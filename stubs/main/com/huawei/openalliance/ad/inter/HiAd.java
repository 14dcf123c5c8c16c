/* Stand-in for Huawei's ad kit (not served by a registry): only what the app calls. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
	private static final HiAd INSTANCE = new HiAd();

	public static HiAd getInstance(Context context) {
		return INSTANCE;
	}

	public void enableUserInfo(boolean enable) {
	}
}
