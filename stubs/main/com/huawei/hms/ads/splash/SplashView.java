/*
 * Stand-in for Huawei's ad kit (not served by a registry): a blank placeholder splash ad. A load
 * shows the slogan image, then the ad is dismissed on the next turn of the main loop.
 */
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

public class SplashView extends FrameLayout {
	public static class SplashAdLoadListener {
		public void onAdLoaded() {
		}

		public void onAdFailedToLoad(int errorCode) {
		}

		public void onAdDismissed() {
		}
	}

	private SplashAdDisplayListener displayListener = new SplashAdDisplayListener();
	private int sloganResId;
	private boolean destroyed = false;

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdDisplayListener(SplashAdDisplayListener listener) {
		displayListener = listener;
	}

	public void setSloganResId(int resId) {
		sloganResId = resId;
	}

	public void setLogo(View logo) {
	}

	public void setMediaNameResId(int resId) {
	}

	public void setAudioFocusType(int type) {
	}

	public void load(String adId, int orientation, AdParam adParam, final SplashAdLoadListener listener) {
		if (!HwAds.canLoad()) {
			listener.onAdFailedToLoad(HwAds.loadError());
			return;
		}
		setBackgroundResource(sloganResId);
		listener.onAdLoaded();
		displayListener.onAdShowed();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					listener.onAdDismissed();
				}
			}
		});
	}

	public void pauseView() {
	}

	public void resumeView() {
	}

	public void destroyView() {
		destroyed = true;
	}
}
