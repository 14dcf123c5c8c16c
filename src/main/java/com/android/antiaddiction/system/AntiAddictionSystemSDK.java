/*
 * Static entry point for an anti-addiction layer. It keeps one shared callback, set by init, and
 * logs the player in by posting a getUserCode request. It stores the returned user code, remaining
 * time, age group, verify status and dialog texts through SPValueHandler, then starts
 * GameTimeBuilder's run-time counting and data reporting. The query methods (isLogined,
 * isAuthenticated, isAdult, leftTimeOfCurrentUser) read those stored values back, and the dialog
 * methods choose a prompt from them on the UI thread. init should run first, because most paths
 * report to the callback it stores; onPause and onResume forward lifecycle events to the timer.
 */
package com.android.antiaddiction.system;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.antiaddiction.builder.GameTimeBuilder;
import com.android.antiaddiction.callback.AntiAddictionCallback;
import com.android.antiaddiction.callback.LenovoUserIdCallback;
import com.android.antiaddiction.dialog.AntiaddictionCheckPayDialog;
import com.android.antiaddiction.dialog.AntiaddictionModePromptDialog;
import com.android.antiaddiction.dialog.AntiaddictionTimeTipsDialog;
import com.android.antiaddiction.dialog.IdCardDialogBuilder;
import com.android.antiaddiction.utils.ConfigValueHandler;
import com.android.antiaddiction.utils.JSONParser;
import com.android.antiaddiction.utils.LogDebug;
import com.android.antiaddiction.utils.PackageInfoGetter;
import com.android.antiaddiction.utils.ParamsMapBuilder;
import com.android.antiaddiction.utils.SPValueHandler;
import com.android.antiaddiction.utils.ToastUtils;
import com.android.antiaddiction.utils.XMLParser;
import com.android.antiaddiction.utils.enumbean.AgeGroup;
import com.android.antiaddiction.utils.network.NetworkStatusHandler;
import com.android.antiaddiction.utils.request.RequestUtils;
import com.android.antiaddiction.utils.request.listener.RequestListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddictionSystemSDK {
    private static final String TAG = "AntiAddictionSystemSDK";
    /**
     * The single listener shared by every login, dialog and channel check below. It is replaced on
     * each init call and is null until then, which is why most calls test it before use.
     */
    private static AntiAddictionCallback callback;

    /**
     * Registers the callback and the activity with the timer singleton. For channels other than
     * zy246 and zy122 it starts counting at once, logs in through insideTouristsModeLogin with an
     * empty user id and empty channel data, and then starts reporting. For those two channels,
     * login waits for touristsModeLogin or setChannelUserId.
     */
    public static void init(Activity activity, AntiAddictionCallback cb) {
        callback = cb;
        GameTimeBuilder.getInstance().setActivity(activity);
        if (!TextUtils.equals(ConfigValueHandler.getChannel(activity), "zy246")
                && !TextUtils.equals(ConfigValueHandler.getChannel(activity), "zy122")) {
            GameTimeBuilder.getInstance().startCountGameRunTime(activity, cb);
            insideTouristsModeLogin(activity, "", "");
            GameTimeBuilder.getInstance().startReportGameData(activity, callback);
        }
    }

    /**
     * Chooses a prompt from stored state. A verify status of "0" shows the tourist-mode dialog.
     * Any other status shows the nonage dialog only when the age group is "2", so for example a
     * verified player with age group "1" sees nothing.
     */
    public static void showAlertInfoDialog(final Activity mActivity) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(SPValueHandler.getVerifyStatus(mActivity), "0")) {
                    AntiaddictionModePromptDialog.showTouristsModeDialog(mActivity);
                } else if (!TextUtils.equals(SPValueHandler.getVerifyStatus(mActivity), "0")) {
                    if (TextUtils.equals(SPValueHandler.getAgeGroup(mActivity), "2")) {
                        AntiaddictionModePromptDialog.showNonageModeDialog(mActivity);
                    }
                }
            }
        });
    }

    /**
     * Dialogs must be built on the UI thread, so the call is posted through runOnUiThread even
     * when the caller is on a background thread.
     */
    public static void showTimeTipsDialog(final Activity mActivity) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AntiaddictionTimeTipsDialog.showTimeTipsDialog(mActivity);
            }
        });
    }


    /**
     * Age group "1" (which isAdult maps to adult) is allowed to pay at once through
     * onCurrentUserCanPay. Any other value, including an unset one, opens the check-pay dialog,
     * which is handed the callback to report its own result.
     */
    public static void checkCurrentUserPay(final Activity mActivity) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(SPValueHandler.getAgeGroup(mActivity), "1")) {
                    if (callback != null) {
                        callback.onCurrentUserCanPay();
                    }
                } else {
                    AntiaddictionCheckPayDialog.showCheckPayDialog(mActivity, callback);
                }
            }
        });
    }


    /**
     * Tourist login for the zy246 channel only: group id 2 and every other channel return
     * immediately. A cached tourist code is reused without a request. Otherwise the login fails
     * when there is no network, or else posts getUserCode with empty channel user fields.
     */
    public static void touristsModeLogin(final Activity mActivity) {
        if (getGroupId(mActivity) == 2) {
            Log.d(TAG, "touristsModeLogin getGroupId = 2");
            return;
        }
        if (!TextUtils.equals(ConfigValueHandler.getChannel(mActivity), "zy246")) {
            return;
        }
        // A stored tourist code counts only when it is non-null and longer than two characters.
        // For example, "abc" is reused, while "ab" or null leads on to the network branches.
        if (!(SPValueHandler.getTouristsUserCode(mActivity) == null || SPValueHandler.getTouristsUserCode(mActivity).length() <= 2)) {
            GameTimeBuilder.getInstance().setIsHuaWeiTouristsMode(true);
            // The cached tourist code becomes the active user code, so getUserCode and isLogined
            // see it before the success callback fires.
            SPValueHandler.setUserCode(mActivity, SPValueHandler.getTouristsUserCode(mActivity));
            if (callback != null) {
                callback.onTouristsModeLoginSuccess(getUserCode(mActivity));
            }
            // In the cached path, the success callback fires before counting and reporting start
            // in HuaWei tourist mode.
            GameTimeBuilder.getInstance().startHuaWeiCountGameRunTime(mActivity, callback);
            GameTimeBuilder.getInstance().startHuaWeiReportGameData(mActivity, callback);
        } else if (!NetworkStatusHandler.isNetWorkAvaliable(mActivity)) {
            if (callback != null) {
                callback.onTouristsModeLoginFailed();
            }
        } else {
            // headers and values are parallel arrays: each header pairs with the value at the same
            // index, so both must be edited together. time is the current epoch time in
            // milliseconds.
            final long currentTime = System.currentTimeMillis();
            final String[] headers = {"channel", "channel_user_data", "channel_user_id",
                    "gameId", "packageName", "server_version", "systemType", "time", "version"};
            String[] values = {ConfigValueHandler.getChannel(mActivity), "", "", ConfigValueHandler.getGameID(mActivity),
                    mActivity.getPackageName(), "2.0",
                    "android", String.valueOf(currentTime), PackageInfoGetter.getAppVersionName(mActivity)};
            RequestUtils.request(mActivity, "https://anti-addiction.example/getUserCode.php", headers, values,
                    ParamsMapBuilder.buildParams(headers, values), new RequestListener() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                // A null response body is treated the same as a request failure.
                                if (s == null) {
                                    LogDebug.d(TAG, "tourists login error,response is null");
                                    if (callback != null) {
                                        callback.onTouristsModeLoginFailed();
                                    }
                                } else {
                                    LogDebug.d(TAG, "touristsModeLogin onSuccess: " + s);
                                    Log.d(TAG, "touristsModeLogin onSuccess: " + s);
                                    JSONObject jsonObject = JSONParser.buildJSON(s);
                                    // A missing code defaults to 0, which falls into the error
                                    // branch; only 1000 counts as success.
                                    int code = JSONParser.getIntValueFromJSONObject(jsonObject, "code", 0);
                                    String error = JSONParser.getValueFromJSONObject(jsonObject, "error");
                                    if (code == 1000) {
                                        JSONObject jsonData = JSONParser.getJSONObjectFromJSONObject(jsonObject, "data");
                                        String userCode = JSONParser.getValueFromJSONObject(jsonData, "user_code");
                                        String remainTimeLength = JSONParser.getValueFromJSONObject(jsonData, "remain_time_length");
                                        // The time field is read, but its value is discarded.
                                        JSONParser.getValueFromJSONObject(jsonData, "time");
                                        String verifyStatus = JSONParser.getValueFromJSONObject(jsonData, "verifystatus");
                                        String reason = JSONParser.getValueFromJSONObject(jsonData, "reason");
                                        String ageGroup = JSONParser.getValueFromJSONObject(jsonData, "age_group");
                                        String alertText = JSONParser.getValueFromJSONObject(jsonData, "alert_text");
                                        // The tourist code is written only while none is stored,
                                        // so later logins keep the first one. The active user code
                                        // below is replaced on every success.
                                        if (SPValueHandler.getTouristsUserCode(mActivity) == null) {
                                            SPValueHandler.setTouristsUserCode(mActivity, userCode);
                                        }
                                        SPValueHandler.setDialogAlertText(mActivity, alertText);
                                        SPValueHandler.setUserCode(mActivity, userCode);
                                        SPValueHandler.setRemainTimeLength(mActivity, remainTimeLength);
                                        SPValueHandler.setAgeGroup(mActivity, ageGroup);
                                        SPValueHandler.setVerifyStatus(mActivity, verifyStatus);
                                        SPValueHandler.setDialogReason(mActivity, reason);
                                        if (callback != null) {
                                            callback.onTouristsModeLoginSuccess(userCode);
                                        }
                                        // The timer switches to HuaWei tourist mode and starts
                                        // only after the stored values are written and the success
                                        // callback has run.
                                        GameTimeBuilder.getInstance().setIsHuaWeiTouristsMode(true);
                                        GameTimeBuilder.getInstance().startHuaWeiCountGameRunTime(mActivity, callback);
                                        GameTimeBuilder.getInstance().startHuaWeiReportGameData(mActivity, callback);
                                    } else {
                                        // Any non-success code shows the server's error text as a
                                        // toast and reports failure.
                                        ToastUtils.showToast(mActivity, error);
                                        LogDebug.d(TAG, "tourists login error: " + error);
                                        if (callback != null) {
                                            callback.onTouristsModeLoginFailed();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            try {
                                LogDebug.d(TAG, "tourists login error: " + s);
                                if (callback != null) {
                                    callback.onTouristsModeLoginFailed();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    /**
     * Login used at start-up for ordinary channels, and by setChannelUserId for confirmed minors.
     * Outside zy246 and zy122, a stored user code longer than two characters short-circuits: it
     * reports success, turns tourist mode off and restarts reporting. Otherwise it needs a network
     * connection and posts getUserCode carrying the given channel user id and raw channel data.
     */
    public static void insideTouristsModeLogin(final Activity mActivity, String userId, String jsonContent) {
        if (!TextUtils.equals(ConfigValueHandler.getChannel(mActivity), "zy246")
                && !TextUtils.equals(ConfigValueHandler.getChannel(mActivity), "zy122")
                && !(getUserCode(mActivity) == null || getUserCode(mActivity).length() <= 2)) {
            if (callback != null) {
                callback.onTouristsModeLoginSuccess(getUserCode(mActivity));
            }
            // The short-circuit path turns tourist mode off and restarts reporting, but it does
            // not restart counting.
            GameTimeBuilder.getInstance().setIsHuaWeiTouristsMode(false);
            GameTimeBuilder.getInstance().startReportGameData(mActivity, callback);
        } else if (!NetworkStatusHandler.isNetWorkAvaliable(mActivity)) {
            if (callback != null) {
                callback.onTouristsModeLoginFailed();
            }
        } else {
            final long currentTime = System.currentTimeMillis();
            final String[] headers = {"channel", "channel_user_data", "channel_user_id",
                    "gameId", "packageName", "server_version", "systemType", "time", "version"};
            // channel_user_data carries jsonContent and channel_user_id carries userId. An example
            // is the player-info JSON and channel id passed in from setChannelUserId.
            String[] values = {ConfigValueHandler.getChannel(mActivity), jsonContent, userId, ConfigValueHandler.getGameID(mActivity),
                    mActivity.getPackageName(), "2.0",
                    "android", String.valueOf(currentTime), PackageInfoGetter.getAppVersionName(mActivity)};
            RequestUtils.request(mActivity, "https://anti-addiction.example/getUserCode.php", headers, values,
                    ParamsMapBuilder.buildParams(headers, values), new RequestListener() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                if (s == null) {
                                    LogDebug.d(TAG, "tourists login error,response is null");
                                    if (callback != null) {
                                        callback.onTouristsModeLoginFailed();
                                    }
                                } else {
                                    LogDebug.d(TAG, "touristsModeLogin onSuccess: " + s);
                                    Log.d(TAG, "touristsModeLogin onSuccess: " + s);
                                    JSONObject jsonObject = JSONParser.buildJSON(s);
                                    int code = JSONParser.getIntValueFromJSONObject(jsonObject, "code", 0);
                                    String error = JSONParser.getValueFromJSONObject(jsonObject, "error");
                                    if (code == 1000) {
                                        JSONObject jsonData = JSONParser.getJSONObjectFromJSONObject(jsonObject, "data");
                                        String userCode = JSONParser.getValueFromJSONObject(jsonData, "user_code");
                                        String remainTimeLength = JSONParser.getValueFromJSONObject(jsonData, "remain_time_length");
                                        JSONParser.getValueFromJSONObject(jsonData, "time");
                                        String verifyStatus = JSONParser.getValueFromJSONObject(jsonData, "verifystatus");
                                        String reason = JSONParser.getValueFromJSONObject(jsonData, "reason");
                                        String ageGroup = JSONParser.getValueFromJSONObject(jsonData, "age_group");
                                        String alertText = JSONParser.getValueFromJSONObject(jsonData, "alert_text");
                                        // Unlike touristsModeLogin, a success here leaves the
                                        // cached tourist code alone and starts no timers; the
                                        // callers start them around this call.
                                        SPValueHandler.setDialogAlertText(mActivity, alertText);
                                        SPValueHandler.setUserCode(mActivity, userCode);
                                        SPValueHandler.setRemainTimeLength(mActivity, remainTimeLength);
                                        SPValueHandler.setAgeGroup(mActivity, ageGroup);
                                        SPValueHandler.setVerifyStatus(mActivity, verifyStatus);
                                        SPValueHandler.setDialogReason(mActivity, reason);
                                        if (callback != null) {
                                            callback.onTouristsModeLoginSuccess(userCode);
                                        }
                                    } else {
                                        ToastUtils.showToast(mActivity, error);
                                        LogDebug.d(TAG, "tourists login error: " + error);
                                        if (callback != null) {
                                            callback.onTouristsModeLoginFailed();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            try {
                                LogDebug.d(TAG, "tourists login error: " + s);
                                if (callback != null) {
                                    callback.onTouristsModeLoginFailed();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    /**
     * Resolves the channel user's age. zy246 asks the HMS players client for extra info on the UI
     * thread, zy122 posts a balance check, and other channels do nothing. A minor confirmed by
     * either source is logged in through insideTouristsModeLogin with normal (non-tourist) timing.
     * Results reach the shared callback through onCurrentChannelUserInfo.
     */
    public static void setChannelUserId(final Activity mActivity, final String channelUserId) {
        if (TextUtils.equals(ConfigValueHandler.getChannel(mActivity), "zy246")) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogDebug.d(TAG, "setChannelUserId: zy246");
                    // getPlayerExtraInfo is called with a null argument, and the returned Task
                    // delivers its outcome to the listeners attached below.
                    Task<PlayerExtraInfo> task = Games.getPlayersClient(mActivity).getPlayerExtraInfo(null);
                    task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                        @Override
                        public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                            if (playerExtraInfo != null) {
                                String info = "onSuccess: IsRealName: " + playerExtraInfo.getIsRealName() + ", IsAdult: "
                                        + playerExtraInfo.getIsAdult() + ", PlayerId: " + playerExtraInfo.getPlayerId() + ", PlayerDuration: "
                                        + playerExtraInfo.getPlayerDuration();
                                LogDebug.d(TAG, info);
                                Log.d(TAG, info);
                                // Only a player who is real-name and not adult is logged in here,
                                // with the player fields sent as channel data. Counting starts
                                // before the login request is posted, and reporting starts after
                                // it is posted.
                                if (playerExtraInfo.getIsRealName() && !playerExtraInfo.getIsAdult()) {
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("isRealName", playerExtraInfo.getIsRealName());
                                        json.put("isAdult", playerExtraInfo.getIsAdult());
                                        json.put("playerId", playerExtraInfo.getPlayerId());
                                        json.put("playerDuration", playerExtraInfo.getPlayerDuration());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    GameTimeBuilder.getInstance().setIsHuaWeiTouristsMode(false);
                                    GameTimeBuilder.getInstance().startCountGameRunTime(mActivity, callback);
                                    insideTouristsModeLogin(mActivity, channelUserId, json.toString());
                                    GameTimeBuilder.getInstance().startReportGameData(mActivity, callback);
                                }
                                // Mapping to age group: not real-name gives unknown, real-name
                                // adult gives adult, and real-name non-adult gives nonage. This
                                // report follows the login started above.
                                if (!playerExtraInfo.getIsRealName()) {
                                    callback.onCurrentChannelUserInfo(AgeGroup.unknown);
                                } else {
                                    if (playerExtraInfo.getIsAdult()) {
                                        //成年
                                        callback.onCurrentChannelUserInfo(AgeGroup.adult);
                                    } else {
                                        //未成年
                                        callback.onCurrentChannelUserInfo(AgeGroup.nonage);
                                    }
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Only an ApiException is reported, as unknown, after its status code
                            // is logged. Other exception types produce no callback.
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                String info = "rtnCode:" + apiException.getStatusCode();
                                LogDebug.d(TAG, "onFailure: " + info);
                                callback.onCurrentChannelUserInfo(AgeGroup.unknown);
                            }
                        }
                    });
                }
            });
        } else {
            if (TextUtils.equals(ConfigValueHandler.getChannel(mActivity), "zy122")) {
                // Sends c=checkBalance together with the channel user id as request parameters.
                String[] headers = {"c", "userId"};
                String[] values = {"checkBalance", channelUserId};
                RequestUtils.request(mActivity, "https://vb.lenovo.com/mobile_check_balance.xhtml",
                        headers, values, ParamsMapBuilder.buildParams(headers, values), new RequestListener() {
                            @Override
                            public void onSuccess(String s) {
                                LogDebug.d(TAG, "lenovo onSuccess: " + s);
                                Log.d(TAG, "lenovo onSuccess: " + s);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // A code of "0" means the response carries an age. "1" and any
                                    // other code are reported as unknown.
                                    String code = jsonObject.getString("code");
                                    if (TextUtils.equals(code, "0")) {
                                        //查询成功
                                        int age = jsonObject.getInt("age");
                                        // Under 18 counts as a minor. For example, age 17 starts
                                        // counting, logs in with the raw response as channel data,
                                        // starts reporting and reports nonage. Age 18 only reports
                                        // adult.
                                        if (age < 18) {
                                            GameTimeBuilder.getInstance().setIsHuaWeiTouristsMode(false);
                                            GameTimeBuilder.getInstance().startCountGameRunTime(mActivity, callback);
                                            insideTouristsModeLogin(mActivity, channelUserId, s);
                                            GameTimeBuilder.getInstance().startReportGameData(mActivity, callback);
                                            callback.onCurrentChannelUserInfo(AgeGroup.nonage);
                                        } else {
                                            //已成年
                                            callback.onCurrentChannelUserInfo(AgeGroup.adult);
                                        }
                                    } else if (TextUtils.equals(code, "1")) {
                                        callback.onCurrentChannelUserInfo(AgeGroup.unknown);
                                    } else {
                                        //其他code
                                        callback.onCurrentChannelUserInfo(AgeGroup.unknown);
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON or a missing code or age field ends here and
                                    // is reported as unknown.
                                    e.printStackTrace();
                                    callback.onCurrentChannelUserInfo(AgeGroup.unknown);
                                }
                            }

                            @Override
                            public void onFail(int i, String s) {
                                // A request failure gives no age, so it is reported as unknown.
                                callback.onCurrentChannelUserInfo(AgeGroup.unknown);
                            }
                        });
            }
        }
    }


    /**
     * Exchanges lpsust and realm for an account id. The XML response is parsed into a map, the
     * IdentityInfo entry is read as a nested map, and its AccountID is trimmed and passed to
     * cb.onSuccess. Any exception in that chain, such as a missing entry, goes to cb.onFailed, and
     * so does a request failure. It reports only to cb, never to the shared callback.
     */
    public static void getLenovoUserId(Activity mActivity, String lpsust, String realm, final LenovoUserIdCallback cb) {
        String[] headers = {"lpsust", "realm"};
        String[] values = {lpsust, realm};
        RequestUtils.request(mActivity, "https://passport.lenovo.com/interserver/authen/1.2/getaccountid",
                headers, values, ParamsMapBuilder.buildParams(headers, values), new RequestListener() {
                    @Override
                    public void onSuccess(String s) {
                        LogDebug.d(TAG, "getLenovoUserId onSuccess: " + s);
                        try {
                            // s.getBytes() encodes the response with the platform default charset
                            // before the XML parser reads it.
                            Map mapData = XMLParser.paraserXML(new ByteArrayInputStream(s.getBytes()));
                            Map objectMap = (Map) mapData.get("IdentityInfo");
                            String lenovoId = ((String) objectMap.get("AccountID")).trim();
                            LogDebug.d(TAG, "lenovo user id: " + lenovoId);
                            if (cb != null) {
                                cb.onSuccess(lenovoId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (cb != null) {
                                cb.onFailed();
                            }
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        LogDebug.d(TAG, "getLenovoUserId fail ");
                        if (cb != null) {
                            cb.onFailed();
                        }
                    }
                });
    }

    /**
     * The only difference from showForceExitRealNameDialog is the boolean, true here and false
     * there; both pass the shared callback.
     */
    public static void showRealNameDialog(Activity mActivity) {
        IdCardDialogBuilder.showIdCardDialog(mActivity, true, callback);
    }

    public static void showForceExitRealNameDialog(Activity mActivity) {
        IdCardDialogBuilder.showIdCardDialog(mActivity, false, callback);
    }

    /**
     * Logged in means a stored user code longer than two characters, the same test the login
     * methods use to reuse a code.
     */
    public static boolean isLogined(Activity mActivity) {
        if (getUserCode(mActivity) == null || getUserCode(mActivity).length() <= 2) {
            return false;
        }
        return true;
    }

    public static boolean isAuthenticated(Activity mActivity) {
        // Only a stored verify status of "1" counts as authenticated; "0", any other value or an
        // unset status gives false.
        if (TextUtils.equals(SPValueHandler.getVerifyStatus(mActivity), "1")) {
            return true;
        }
        return false;
    }


    /**
     * Maps the stored age group: "1" gives adult, "2" gives nonage, and anything else, including
     * unset, gives unknown.
     */
    public static AgeGroup isAdult(Activity mActivity) {
        if (TextUtils.equals(SPValueHandler.getAgeGroup(mActivity), "1")) {
            return AgeGroup.adult;
        } else if (TextUtils.equals(SPValueHandler.getAgeGroup(mActivity), "2")) {
            return AgeGroup.nonage;
        } else {
            return AgeGroup.unknown;
        }
    }

    public static String getUserCode(Activity mActivity) {
        return SPValueHandler.getUserCode(mActivity);
    }

    /**
     * The stored group id is checked by touristsModeLogin, which returns at once when it is 2.
     */
    public static void setGroupId(Activity mActivity, int groupId) {
        SPValueHandler.setGroupId(mActivity, groupId);
    }

    public static int getGroupId(Activity mActivity) {
        return SPValueHandler.getGroupId(mActivity);
    }

    /**
     * Forwards straight to the timer singleton; no stored values are read or written here.
     */
    public static void updateDataReport() {
        GameTimeBuilder.getInstance().updateDataReport();
    }

    /**
     * Adults (age group "1") get -1, meaning no limit. Everyone else gets the stored remaining
     * time minus the timer's static gameRunTime, clamped at zero. For example, a remaining time of
     * 3600 with a run time of 1000 gives 2600, and a run time of 4000 gives 0.
     */
    public static long leftTimeOfCurrentUser(Activity mActivity) {
        if (TextUtils.equals(SPValueHandler.getAgeGroup(mActivity), "1")) {
            return -1;   //已成年，不受游戏时间限制
        }
        long leftTime = SPValueHandler.getRemainTimeLength(mActivity) - GameTimeBuilder.gameRunTime;
        if (leftTime < 0) {
            leftTime = 0;
        }
        return leftTime;
    }


    /**
     * Exceptions from the timer are printed and swallowed, so forwarding this lifecycle event
     * never throws into the host activity.
     */
    public static void onPause() {
        try {
            GameTimeBuilder.getInstance().onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like onPause, exceptions are swallowed so that resuming the host activity cannot fail
     * because of the timer.
     */
    public static void onResume() {
        try {
            GameTimeBuilder.getInstance().onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
