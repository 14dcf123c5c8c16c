package com.android.antiaddiction.callback;

import com.android.antiaddiction.utils.enumbean.AgeGroup;

/**
 * Callbacks the host game implements to receive user state, payment permission and dialog button
 * events.
 */
public interface AntiAddictionCallback {
    /**
     * 用户信息回调
     * @param minutesLeft
     * @param isLogin
     * @param ageGroup
     */
    void onCurrentUserInfo(long minutesLeft,boolean isLogin,AgeGroup ageGroup);
    /**
     * 当前渠道用户信息回调
     * @param ageGroup
     */
    void onCurrentChannelUserInfo(AgeGroup ageGroup);
    /**
     * 用户可以付费
     */
    void onCurrentUserCanPay();
    /**
     * 用户无法付费
     */
    void onCurrentUserBanPay();
    /**
     * 点击临时离开按钮监听回调
     */
    void onClickTempLeaveButton();
    /**
     * 点击退出游戏按钮监听回调
     */
    void onClickExitGameButton();

    /**
     * 游客模式登录成功回调
     * @param loginToken 登陆token
     */
    void onTouristsModeLoginSuccess(String loginToken);

    /**
     * 实名认证成功回调
     */
    void realNameAuthenticateSuccess();

    /**
     * 实名认证失败回调
     */
    void realNameAuthenticateFailed();

    /**
     * Counterpart of onTouristsModeLoginSuccess; carries no token.
     */
    void onTouristsModeLoginFailed();
    /**
     * 未成年游戏剩余时间为0回调
     */
    void noTimeLeftWithNonageMode();
    /**
     * 游客剩余时间为0回调
     */
    void noTimeLeftWithTouristsMode();

    /**
     * Separate from realNameAuthenticateSuccess; this reports a status rather than the outcome of
     * an attempt.
     */
    void realNameAuthSuccessStatus();
}
