/*
 * Full-screen launch screen that loads a splash ad into the layout's SplashView and then opens
 * MainActivity. The switch happens when the ad fails or is dismissed, when a 10-second timer fires
 * with the window focused, or when the screen is in multi-window mode. jump is guarded by
 * hasPaused so the switch happens once while the screen is visible. onStop sets the flag and
 * cancels the timer so late ad callbacks do nothing in the background, and onRestart clears it and
 * jumps at once. Pause, resume and destroy are forwarded to the ad view.
 */
package com.talrerix.android.plug.sub;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mellanex.popstar.MainActivity;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.huawei.openalliance.ad.inter.HiAd;
import com.galrovel.migupopstar.R;

/**
 * Splash screen that shows a splash ad and then switches to MainActivity.
 */
public class SplashActivity extends Activity {
    private static final String TAG = "PPSAdxSplash";
    // 广告ID。
    public static final String SPLASH_ADID = "YOUR_SPLASH_AD_ID";

    private int deviceType = DeviceType.PHONE;

    // 广告加载超时时间，单位ms。
    private static final int AD_TIMEOUT = 10 * 1000;

    private static final int MSG_AD_TIMEOUT = 1001;

    /**
     * Guards jump; it is true once the switch has started or the activity has stopped.
     */
    private boolean hasPaused = false;

    private SplashView splashAdView = null;

    /**
     * Handles the timeout message and jumps only while the window has focus; returning false lets
     * the Handler's own handleMessage run as well.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (hasWindowFocus()) {
                jump();
            }
            return false;
        }
    });

    private int defaultSlogan = R.drawable.default_slogan;

    private SplashView.SplashAdLoadListener splashAdLoadListener =
            new SplashView.SplashAdLoadListener() {
                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "SplashAdLoadListener onAdLoaded.");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i(TAG, "SplashAdLoadListener onAdFailedToLoad, errorCode: " + errorCode);
                    jump();
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "SplashAdLoadListener onAdDismissed.");
                    jump();
                }
            };

    private SplashAdDisplayListener adDisplayListener = new SplashAdDisplayListener() {
        @Override
        public void onAdShowed() {
            Log.i(TAG, "SplashAdDisplayListener onAdShowed.");
        }

        @Override
        public void onAdClick() {
            Log.i(TAG, "SplashAdDisplayListener onAdClick.");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On API 28 and later the layout extends into display cutouts on the short edges and is
        // laid out as if the status bar were hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_splash);
        loadAd();
    }

    /**
     * Makes loadAd do its work only once per activity instance.
     */
    boolean isLoaded = false;
    /**
     * 加载开屏广告。
     */
    private void loadAd() {
        Log.d(TAG, "SplashAd loadAd");
        if (isLoaded) {
            return;
        }
        isLoaded = true;
        if(isMultiWin()) {
            // 分屏模式下不展示开屏广告。
            jump();
            return;
        }
        // 全局开关，开启用户信息。
        HiAd.getInstance(SplashActivity.this).enableUserInfo(true);


        AdParam adParam = new AdParam.Builder().build();
        // The view is looked up only here, so after the multi-window exit it stays null and the
        // lifecycle methods below skip it.
        splashAdView = findViewById(R.id.splash_ad_view);
        splashAdView.setAdDisplayListener(adDisplayListener);
        // 指定开屏广告SLogan的图片资源。
        splashAdView.setSloganResId(R.drawable.default_slogan);
        // 指定Logo的view。
        splashAdView.setLogo(findViewById(R.id.logo));
        // 指定媒体名称的文本资源。
        splashAdView.setMediaNameResId(R.string.app_name);
        // 指定音频焦点类型。
        splashAdView.setAudioFocusType(1);
        // 加载广告。
        splashAdView.load("YOUR_AD_SLOT_ID", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, adParam, splashAdLoadListener);
        Log.w(TAG, " splashAdView.loadAd()");

        // 等待广告请求返回
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }


    /**
     * 跳转到主页，在广告加载失败、关闭和加载超时时调用。
     */
    private void jump() {
        // Only the first call after the flag was cleared starts MainActivity and finishes this
        // activity.
        if (!hasPaused) {
            hasPaused = true;
            Log.d(TAG, "jump into application");
            startActivity(new Intent(this, MainActivity.class));
            // 跳转到主页后结束当前页面。
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 出现分屏切换时，跳转到主页面。
        if(isMultiWin()) {
            jump();
        }
    }

    @Override
    protected void onStop() {
        // onStop之后回调onAdDismissed、onAdFailedToLoad时，不跳转到主页面。
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        // This also blocks the timeout path, since jump returns at once while the flag is true.
        hasPaused = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 重新回到前台时跳转到主页面。
        hasPaused = false;
        jump();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "SplashActivity onDestroy.");
        super.onDestroy();
        if (splashAdView != null) {
            // Releases the ad view together with the activity.
            splashAdView.destroyView();
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "SplashActivity onPause.");
        super.onPause();
        if (splashAdView != null) {
            splashAdView.pauseView();
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "SplashActivity onResume.");
        super.onResume();
        if (splashAdView != null) {
            splashAdView.resumeView();
        }
    }


    /**
     * 判断是否开启分屏状态
     *
     * @return boolean
     */
    private boolean isMultiWin() {
        // isInMultiWindowMode exists only from API 24, so older devices always report false here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            return true;
        }
        return false;
    }
}
