/*
 * Keeps Huawei ads in static state: a reward video, an interstitial and a bottom banner, all tied
 * to the shared activity field that the listeners use when they reload or show. onAppInit
 * initializes the ads SDK with the application; onInit stores the activity and preloads the video
 * and the interstitial. Closing a video or an interstitial starts the next load, and failed loads
 * retry after 30 seconds. A granted reward is sent back as a ShowVideo platform message carrying
 * the type given to ShowVideo.
 */
package com.talrerix.android.plug.sub;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.openalliance.ad.inter.HiAd;

public class PPSAdx {
    private static final String TAG = "PPSAdx";
    public static final boolean isTest = false;
	public static final String App_Id = "";
	/**
	 * Slot IDs passed to the banner, reward video and interstitial loaders below.
	 */
	public static final String PosId_Splash = "a2fnv6h60j";
	public static final String PosId_Video = "n39lpt1r48";
	public static final String PosId_Banner = "n754q5atmm";
	public static final String PosId_RealInterstital = "o0cfau5pqi";

	public static final String PosId_NativeInterstital = "";
	public static final String PosId_NativeAd = "";

	public static void onAppInit(Context context) {
		HwAds.init(context);
	}

	/**
	 * Set by onInit and by each accepted ShowVideo; the listeners reload and show ads with it, so
	 * it holds whichever activity called last.
	 */
	private static Activity activity;

	public static void onInit(final Activity activity) {
		// 预加载激励视频和插屏广告
		PPSAdx.activity = activity;
        HiAd.getInstance(activity).enableUserInfo(true);
		loadVideoAd(activity);
		loadRealInterstitialAd(activity);
	}

	private static FrameLayout bannerContainer;
	private static BannerView bannerView;

	/**
	 * The container and banner view are built on the first call and reused afterwards, while each
	 * call requests a fresh ad.
	 */
	public static void ShowBanner(final Activity activity) {
		Log.i(TAG,"Banner ShowBanner:bannerContainer="+bannerContainer +" | bannerView="+bannerView);
		if (bannerContainer == null) {
			bannerContainer = new FrameLayout(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			// addContentView lays the container over the existing content, full width at the
			// bottom; the null check keeps it from being added twice.
			activity.addContentView(bannerContainer, params);
		}
		if (bannerView == null) {
			bannerView = new BannerView(activity);
			bannerView.setAdId(PosId_Banner);
			bannerView.setBannerRefresh(60);
			bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
			bannerView.setAdListener(bannerListener);
			bannerContainer.addView(bannerView);
		}
		AdParam adParam = new AdParam.Builder().build();
		bannerView.loadAd(adParam);
	}

	private static AdListener bannerListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			Log.v(TAG, "Ad loaded.");
		}

		@Override
		public void onAdFailed(int errorCode) {
			Log.v(TAG, "Ad failed to load with error code :" + errorCode);
		}

		@Override
		public void onAdOpened() {
			Log.v(TAG, "Ad opened ");
		}

		@Override
		public void onAdClicked() {
			Log.v(TAG, "Ad clicked");
		}

		@Override
		public void onAdLeave() {
			Log.v(TAG, "Ad Leave");
		}

		@Override
		public void onAdClosed() {
			Log.v(TAG, "Ad closed");
		}
	};

	/**
	 * Destroys the banner view but leaves the empty container in place, so the next ShowBanner
	 * builds a new view into the same container; nothing happens if ShowBanner never ran.
	 */
	public static void DismissBanner(final Activity activity) {
		if (bannerContainer != null) {
			bannerContainer.removeAllViews();
			if (bannerView != null) {
				bannerView.destroy();
				bannerView = null;
			}
		}
	}

	private static RewardAd rewardAdLoader = null;
	private static Activity videdLoadedActivity;
	/**
	 * True while a delayed reload is pending and cleared only by a successful load, so at most one
	 * retry is scheduled until a video loads; if that retry also fails, no further retry is
	 * queued.
	 */
	private static boolean isVideoReloaded = false;
	private static RewardAdLoadListener videoAdListener = new RewardAdLoadListener() {

		@Override
		public void onRewardedLoaded() {
			isVideoReloaded = false;
		}

		@Override
		public void onRewardAdFailedToLoad(int errorCode) {
			Log.w(TAG, "RewardAdListener.onAdFailed, errorCode:" + errorCode);
			reloadVideoAdDelay(activity);
		}
	};

	/**
	 * Each call replaces rewardAdLoader with a new RewardAd, so isVideoPrepared reflects only the
	 * newest request.
	 */
	private static void loadVideoAd(Activity act) {
		Log.i(TAG,"RewardAdLoader");
		videdLoadedActivity = act;
		// 创建AdLoader对象
		rewardAdLoader = new RewardAd(act, PosId_Video);
		// 请求广告数据
		rewardAdLoader.loadAd(new AdParam.Builder().build(), videoAdListener);
	}

	private static void reloadVideoAd(Activity act) {
		Log.i(TAG,"reloadVideoAd:");
		loadVideoAd(act);
	}

	private static void reloadVideoAdDelay(final Activity act) {
		Log.i(TAG,"reloadVideoAdDelay:isVideoReloaded="+isVideoReloaded);
		if(isVideoReloaded)
			return;
		isVideoReloaded = true;
		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one, such as the main thread.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				loadVideoAd(act);
			}
		};
		handler.postDelayed(runnable, 30000); // 30秒后重新加载
	}

	private static String mRewardVideoType;

	/**
	 * Calls within CLICK_INTERVAL (1000 ms) of the last accepted call return at once, before the
	 * activity and reward type are stored.
	 */
	public static void ShowVideo(Activity activity, String rewardType) {
		if (isFastClicked()) {
			return;
		}
        PPSAdx.activity = activity;
        PPSAdx.mRewardVideoType = rewardType;
        if (isVideoPrepared())
			rewardAdLoader.show(activity, rewardAdStatusListener);
		else
			Toast.makeText(activity, "视频还没有准备好，请稍后重试哦！", Toast.LENGTH_SHORT).show();
	}

	public static boolean isVideoPrepared() {
		return rewardAdLoader != null && rewardAdLoader.isLoaded();
	}

	private static RewardAdStatusListener rewardAdStatusListener = new RewardAdStatusListener() {
		@Override
		public void onRewardAdClosed() {
			// Any close, rewarded or not, requests the next video.
			reloadVideoAd(activity);
		}

		@Override
		public void onRewardAdFailedToShow(int errorCode) {
			Log.v(TAG, "onRewardAdFailedToShow errorCode is :" + errorCode);
		}

		@Override
		public void onRewardAdOpened() {
			Log.v(TAG, "onRewardAdOpened");
		}

		@Override
		public void onRewarded(Reward reward) {
			Log.v(TAG, "Watch video show finished");
            // mRewardVideoType is the value saved by the most recent accepted ShowVideo call.
            DbAndroid.SendPlatformMessage(PlatformMsgType.ShowVideo.ordinal(), mRewardVideoType);
		}
	};

	private static InterstitialAd realInterstitialAd = null;
	private static AdListener interstitialListener = new AdListener() {

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			Log.v(TAG, "Ad loaded");
		}

		@Override
		public void onAdFailed(int errorCode) {
			Log.d(TAG, "Ad load failed with error code: " + errorCode);
			// Unlike the video path, every failure schedules its own retry 30 seconds later,
			// without a limit.
			final Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					loadRealInterstitialAd(activity);
				}
			};
			handler.postDelayed(runnable, 30000); // 30秒后重新加载
		}

		@Override
		public void onAdClosed() {
			super.onAdClosed();
			Log.d(TAG, "onAdClosed");
			loadRealInterstitialAd(activity);
		}

		@Override
		public void onAdClicked() {
			Log.d(TAG, "onAdClicked");
			super.onAdClicked();
		}

		@Override
		public void onAdOpened() {
			Log.d(TAG, "onAdOpened");
			super.onAdOpened();
		}
	};

	public static void ShowInterstitialAd(Activity activity) {
		Log.i(TAG,"Interstitial ShowInterstitialAd:");
		 if (isRealInterstitialAdPrePared()) {
		 showRealInterstitialAd();
		 }
	}

	/**
	 * The InterstitialAd is created once and kept; later calls only request a new ad into it.
	 */
	private static void loadRealInterstitialAd(Activity act) {
		HiAd.getInstance(act).enableUserInfo(true);
		if (realInterstitialAd == null) {
			realInterstitialAd = new InterstitialAd(act);
			realInterstitialAd.setAdId(PosId_RealInterstital);
			realInterstitialAd.setAdListener(interstitialListener);
		}
		AdParam adParam = new AdParam.Builder().build();
		realInterstitialAd.loadAd(adParam);
	}

	/**
	 * Shows on the shared activity field rather than on the activity passed to ShowInterstitialAd.
	 */
	private static void showRealInterstitialAd() {
		if (realInterstitialAd != null && realInterstitialAd.isLoaded()) {
			realInterstitialAd.show(activity);

		}
	}

	private static boolean isRealInterstitialAdPrePared() {
		return realInterstitialAd != null && realInterstitialAd.isLoaded();
	}

	private static final long CLICK_INTERVAL = 1000;
	private static long mLastClickedTime = 0;

	/**
	 * Only accepted calls update mLastClickedTime. For calls at 0, 600 and 1100 ms, 600 is
	 * rejected since 600 < 1000, and 1100 is accepted since 1100 - 0 >= 1000.
	 */
	private static boolean isFastClicked() {
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - mLastClickedTime < CLICK_INTERVAL) {
			return true;
		}

		mLastClickedTime = currentTimeMillis;
		return false;
	}
}
