/*
 * Counts a player's in-game seconds and keeps the anti-addiction limits in step with a server, all
 * driven by one main-looper Handler. The start methods store the activity and callback and post
 * self-rescheduling messages. One message is a one-second counter that raises gameRunTime while
 * not paused. Another is a one-second check that passes the remaining seconds to the callback. A
 * third is a report cycle that first runs after 200 or 5000 ms and then every 60 seconds. Server
 * replies are written to stored preferences and reduce gameRunTime; when the stored remaining time
 * reaches zero, the callback is told and a timeout dialog message follows three seconds later,
 * while the isGamePause and isGameExit flags gate these chains.
 */
package com.android.antiaddiction.builder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.antiaddiction.callback.AntiAddictionCallback;
import com.android.antiaddiction.dialog.AntiUserGameTimeOutDialogBuilder;
import com.android.antiaddiction.system.AntiAddictionSystemSDK;
import com.android.antiaddiction.utils.ConfigValueHandler;
import com.android.antiaddiction.utils.JSONParser;
import com.android.antiaddiction.utils.LogDebug;
import com.android.antiaddiction.utils.PackageInfoGetter;
import com.android.antiaddiction.utils.ParamsMapBuilder;
import com.android.antiaddiction.utils.SPValueHandler;
import com.android.antiaddiction.utils.request.RequestUtils;
import com.android.antiaddiction.utils.request.listener.RequestListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏在线时长统计的辅助类
 */
public class GameTimeBuilder {

    private static final String TAG = "GameTimeBuilder";

    /**
     * Single shared instance, created lazily by getInstance; that method is synchronized, so only
     * one instance is built even when several threads call it first.
     */
    private static volatile GameTimeBuilder instance;

    /**
     * Static and replaced by every start method and by setActivity, so each later handler message
     * and server reply works with the most recently passed activity.
     */
    private static Activity mActivity;

    /**
     * Seconds counted since the last successful report, one for each COUNT_GAME_RUN_TIME tick
     * while not paused. The per-second check subtracts it from the stored remaining time, and
     * successful replies reduce it or reset it to 0.
     */
    public static long gameRunTime = 0;

    /**
     * Receives all limit and status notifications; every call site checks it for null first, so a
     * missing callback only silences the notifications.
     */
    private AntiAddictionCallback callback;

    /**
     * Once true, the count and report messages stop reposting themselves, while the
     * DELAYED_TIMEOUT check keeps polling each second without calling the callback.
     */
    public static boolean isGameExit;

    /**
     * Set by onPause and cleared by onResume. While true, the counter holds its value, the report
     * cycle checks the stored time locally instead of sending, and the per-second check skips the
     * callback.
     */
    private static boolean isGamePause;

    /**
     * Built by the start methods only for the zy246 channel and kept once built;
     * getHuaweiPlayerExtraInfo returns early while it is null.
     */
    private static PlayersClient client;

    /**
     * Latch that keeps noTimeLeftWithTouristsMode to one call from the report paths;
     * startHuaWeiReportGameData sets it back to false.
     */
    public static boolean hasCallbackTimeLeftWithTouristsMode;

    /**
     * Same latch for noTimeLeftWithNonageMode; nothing in this class sets it back to false.
     */
    public static boolean hasCallbackTimeLeftWithNonageMode;

    /**
     * Message codes for mHandler. They must stay distinct, because each send method cancels
     * pending messages by code before it posts a new one.
     */
    private static final int COUNT_GAME_RUN_TIME = 1;

    private static final int REPORT_GAME_DATA = 2;

    private static final int DELAYED_SHOW_TIMEOUT_DIALOG = 3;

    private static final int DELAYED_SHOW_TOURISTSMODE_TIMEOUT_DIALOG = 4;

    private static final int DELAYED_TIMEOUT = 5;

    /**
     * Counts report cycles toward the five-cycle player info query.
     */
    private static int getHuaweiPlayerExtraInfoIndex = 0;

    private GameTimeBuilder() {
    }

    /**
     * Synchronized so two first callers cannot each create an instance; later calls just return
     * the stored one.
     */
    public static synchronized GameTimeBuilder getInstance() {
        if (instance == null) {
            instance = new GameTimeBuilder();
        }
        return instance;
    }

    /**
     * Only replaces the shared activity and starts no timer.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 开始游戏时调用
     *
     * @param activity 当前游戏界面context
     * @param startCallback  防沉迷服务回调
     */
    public void startCountGameRunTime(final Activity activity, AntiAddictionCallback startCallback) {
        // Both fields are set before anything is posted, so the first tick already sees the new
        // activity and callback.
        mActivity = activity;
        callback = startCallback;
        // The work runs on the UI thread: the player client is created there, and the posted
        // messages fire one second later on the main looper.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Because of the null check, the client is created once and reused by later start
                // calls.
                if (client == null && TextUtils.equals(ConfigValueHandler.getChannel(activity), "zy246")) {//华为渠道
                    client = Games.getPlayersClient(activity);
                }
                // Each send removes any pending message with the same code first, so calling a
                // start method again restarts the one-second chains instead of doubling them.
                sendCountGameRunTimeTask(1000);
                sendTimeOutTask(1000);
            }
        });
    }

    /**
     * 开始游戏时调用
     *
     * @param activity 当前游戏界面context
     * @param startCallback  防沉迷服务回调
     */
    public void startHuaWeiCountGameRunTime(final Activity activity, AntiAddictionCallback startCallback) {
        // Works like startCountGameRunTime but never creates a player client, so the five-cycle
        // query returns early unless another start method built one.
        mActivity = activity;
        callback = startCallback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendCountGameRunTimeTask(1000);
                sendTimeOutTask(1000);
            }
        });
    }

    /**
     * 开始游戏时调用
     *
     * @param activity 当前游戏界面context
     * @param startCallback  防沉迷服务回调
     */
    public void startHuaWeiReportGameData(final Activity activity, AntiAddictionCallback startCallback) {
        mActivity = activity;
        callback = startCallback;
        // Clearing the latch lets this session raise noTimeLeftWithTouristsMode again.
        hasCallbackTimeLeftWithTouristsMode = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The 200 ms first run, against 5000 ms in startReportGameData, makes the entry
                // check happen almost at once; reportGameData then moves to 60-second steps.
                sendReportGameDataTask(200);//进入游戏先检测一次
            }
        });
    }

    /**
     * 开始游戏时调用
     *
     * @param activity 当前游戏界面context
     * @param startCallback  防沉迷服务回调
     */
    public void startReportGameData(final Activity activity, AntiAddictionCallback startCallback) {
        mActivity = activity;
        callback = startCallback;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (client == null && TextUtils.equals(ConfigValueHandler.getChannel(activity), "zy246")) {//华为渠道
                    client = Games.getPlayersClient(activity);
                }
                // First report after five seconds; every later one is scheduled by reportGameData.
                sendReportGameDataTask(5000);
            }
        });
    }

    /**
     * Keeps at most one pending DELAYED_TIMEOUT. The handler reposts it after each run, so it
     * polls every second from the first start call on.
     */
    private synchronized void sendTimeOutTask(long delay) {
        mHandler.removeMessages(DELAYED_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(DELAYED_TIMEOUT, delay);
    }

    /**
     * 游戏时间计时开始
     */
    private synchronized void sendCountGameRunTimeTask(long delay) {
        // Removing first keeps a single counting chain; two chains would add two seconds for each
        // real second.
        mHandler.removeMessages(COUNT_GAME_RUN_TIME);
        mHandler.sendEmptyMessageDelayed(COUNT_GAME_RUN_TIME, delay);
    }

    /**
     * 上报游戏时间定时开始
     */
    private synchronized void sendReportGameDataTask(long delay) {
        // Same single-chain rule for the report cycle.
        mHandler.removeMessages(REPORT_GAME_DATA);
        mHandler.sendEmptyMessageDelayed(REPORT_GAME_DATA, delay);
    }

    /**
     * Sends the current counters to the server once, outside the timed chain. On success it takes
     * the seconds it sent off gameRunTime and stores the returned limits, and it calls
     * realNameAuthSuccessStatus when the status is "1".
     */
    public synchronized void updateDataReport() {
        LogDebug.d(TAG, "reportData: ");
        long timestamp = System.currentTimeMillis();
        // The value is captured before the request is sent. For example, if 60 seconds are sent
        // and 3 more are counted while the request is in flight, the counter drops to 3 instead of
        // 0.
        final long reportedRunTime = gameRunTime;
        // Keys and values are paired by index, so both arrays must keep the same order and length.
        String[] keys = {"channel", "gameId", "game_time", "packageName", "server_version", "systemType", "time", "user_code", "verifystatus", "version"};
        // Reads mActivity with no null check, so a start method or setActivity must have run
        // before this call.
        String[] values = {ConfigValueHandler.getChannel(mActivity), ConfigValueHandler.getGameID(mActivity), reportedRunTime + "", mActivity.getPackageName(), "2.0", "android", String.valueOf(timestamp), SPValueHandler.getUserCode(mActivity), SPValueHandler.getVerifyStatus(mActivity), PackageInfoGetter.getAppVersionName(mActivity)};
        Map<String, String> value = ParamsMapBuilder.buildParams(keys, values);
        RequestUtils.request(mActivity, "https://api.service.example/userDataReporting.php", keys, values, value, new RequestListener() {
            @Override
            public void onSuccess(String responsestr) {
                if (responsestr != null) {
                    try {
                        JSONObject object = JSONParser.buildJSON(responsestr);
                        Log.d(TAG, "onSuccess: " + responsestr);
                        int code = JSONParser.getIntValueFromJSONObject(object, "code", 0);
                        String error = JSONParser.getValueFromJSONObject(object, "error");
                        // Any other code leaves both the counter and the stored limits as they
                        // were.
                        if (code == 1000) {
                            //游戏重新时间累计，请求途中计的秒数留到下次
                            gameRunTime = Math.max(0, gameRunTime - reportedRunTime);
                            JSONObject element = JSONParser.getJSONObjectFromJSONObject(object, "data");
                            String remain_time_length = JSONParser.getValueFromJSONObject(element, "remain_time_length");
                            String verifystatus = JSONParser.getValueFromJSONObject(element, "verifystatus");
                            String reason = JSONParser.getValueFromJSONObject(element, "reason");
                            String age_group = JSONParser.getValueFromJSONObject(element, "age_group");
                            String alert_text = JSONParser.getValueFromJSONObject(element, "alert_text");
                            // All reply fields are stored before the callback check, so
                            // realNameAuthSuccessStatus is raised against the newly stored verify
                            // status.
                            SPValueHandler.setDialogAlertText(mActivity, alert_text);
                            SPValueHandler.setVerifyStatus(mActivity, verifystatus);
                            SPValueHandler.setRemainTimeLength(mActivity, remain_time_length);
                            SPValueHandler.setDialogReason(mActivity, reason);
                            SPValueHandler.setAgeGroup(mActivity, age_group);
                            if (callback != null && TextUtils.equals(SPValueHandler.getVerifyStatus(mActivity), "1")) {
                                callback.realNameAuthSuccessStatus();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request is ignored here, with no local estimate and no retry.
            @Override
            public void onFail(int statuscode, String msg) {
            }
        });
    }

    /**
     * 游戏时间计时功能
     */
    private synchronized void countGameRunTime() {
        // While paused the tick still reposts itself, so resuming needs no new start call.
        if (!isGamePause) {
            gameRunTime++;
            LogDebug.d(TAG, "gameRunTime: " + gameRunTime);
        }
        //发送游戏计时
        sendCountGameRunTimeTask(1000);
    }


    /**
     * 上报游戏数据功能
     */
    private synchronized void reportGameData() {
        try {
            // Only an unpaused game sends a report. While paused, the last stored remaining time
            // is checked instead, so an exhausted limit still raises the callbacks and the dialog.
            if (!isGamePause) {
                reportData(mActivity);
            } else {
                long remain_time_length = SPValueHandler.getRemainTimeLength(mActivity);
                LogDebug.d(TAG, "remainTimeLength: " + remain_time_length);
                if (remain_time_length <= 0) {
                    // A verify status of "0" takes the tourist path; any other value, including an
                    // empty one, takes the nonage path.
                    if (TextUtils.equals(SPValueHandler.getVerifyStatus(mActivity), "0")) {
                        //提示未实名认证，弹进行实名认证的弹窗
                        if (!TextUtils.equals(SPValueHandler.getAgeGroup(mActivity), "1") && callback != null && !hasCallbackTimeLeftWithTouristsMode) {
                            callback.noTimeLeftWithTouristsMode();
                            hasCallbackTimeLeftWithTouristsMode = true;
                        }
                        // The callback comes first and the dialog three seconds later. Removing
                        // the pending message first means repeated exhaustion within those seconds
                        // gives a single dialog.
                        mHandler.removeMessages(DELAYED_SHOW_TOURISTSMODE_TIMEOUT_DIALOG);
                        mHandler.sendEmptyMessageDelayed(DELAYED_SHOW_TOURISTSMODE_TIMEOUT_DIALOG, 3000);
                    } else {
                        //弹出各自方案提示框
                        if (!TextUtils.equals(SPValueHandler.getAgeGroup(mActivity), "1") && callback != null && !hasCallbackTimeLeftWithNonageMode) {
                            callback.noTimeLeftWithNonageMode();
                            hasCallbackTimeLeftWithNonageMode = true;
                        }
                        mHandler.removeMessages(DELAYED_SHOW_TIMEOUT_DIALOG);
                        mHandler.sendEmptyMessageDelayed(DELAYED_SHOW_TIMEOUT_DIALOG, 3000);
                    }
                }
            }
            //一分钟检测一次
            sendReportGameDataTask(60000);
            // This counter advances once per report cycle, so the player extra info query runs
            // about every fifth minute. Only the channel marked as Huawei makes the query, and the
            // counter is reset to 0 inside getHuaweiPlayerExtraInfo.
            getHuaweiPlayerExtraInfoIndex++;
            if(getHuaweiPlayerExtraInfoIndex==5&&TextUtils.equals(ConfigValueHandler.getChannel(mActivity), "zy246")){
                getHuaweiPlayerExtraInfo();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bound to the main looper, so whatever thread posts, the counting, the checks, the report
     * starts and the dialogs all run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_GAME_RUN_TIME:
                    // An exit ends the chain because the tick is not reposted; counting starts
                    // again only when a start method posts it.
                    if (isGameExit) {
                        break;
                    }
                    countGameRunTime();
                    break;
                case REPORT_GAME_DATA:
                    // Same stop rule for the report cycle; the request itself is not cancelled.
                    if (isGameExit) {
                        break;
                    }
                    reportGameData();
                    break;
                case DELAYED_SHOW_TIMEOUT_DIALOG:
                    // This message does not check isGameExit, so a dialog queued before exit still
                    // shows, unless the age group is "1".
                    if (!TextUtils.equals(SPValueHandler.getAgeGroup(mActivity), "1")) {
                        AntiUserGameTimeOutDialogBuilder.showTimeOutDialog(mActivity, SPValueHandler.getDialogReason(mActivity), callback);
                    }
                    break;
                case DELAYED_SHOW_TOURISTSMODE_TIMEOUT_DIALOG:

                    // A stored age group of "1" or a group id of 2 skips all tourist handling.
                    if (TextUtils.equals(SPValueHandler.getAgeGroup(mActivity), "1") || SPValueHandler.getGroupId(mActivity) == 2) {
                        break;
                    }
                    // Channels other than zy246 and zy122 get this callback on every such message,
                    // without the latch.
                    if(!TextUtils.equals(ConfigValueHandler.getChannel(mActivity),"zy246")&&!TextUtils.equals(ConfigValueHandler.getChannel(mActivity),"zy122")){
                        if (callback != null) {
                            callback.noTimeLeftWithTouristsMode();
                        }
                    }
                    Log.d(TAG, "isHuaWeiTouristsMode: " + isHuaWeiTouristsMode + ",groupId:" + SPValueHandler.getGroupId(mActivity));
                    // The Huawei tourist flag adds one more callback behind the latch, so this
                    // branch fires it at most once until the latch is cleared.
                    if (isHuaWeiTouristsMode) {
                        if (!hasCallbackTimeLeftWithTouristsMode) {
                            if (callback != null) {
                                callback.noTimeLeftWithTouristsMode();
                                hasCallbackTimeLeftWithTouristsMode = true;
                            }
                        }

                    }
                    break;
                case DELAYED_TIMEOUT:
                    // After exit the check keeps polling each second but reports nothing.
                    if (isGameExit) {
                        // 1000毫秒后，再次发送过期消息检测
                        sendTimeOutTask(1000);
                        break;
                    }
                    if (isGamePause) {
                        // 1000毫秒后，再次发送过期消息检测
                        sendTimeOutTask(1000);
                        break;
                    }
                    if (callback != null) {
                        // A stored -1 is passed on unchanged; any other value becomes the stored
                        // seconds minus the counted seconds, floored at 0. For example, 1800
                        // stored with 120 counted reports 1680, and 100 stored with 130 counted
                        // reports 0.
                        if (SPValueHandler.getRemainTimeLength(mActivity) != -1) {
                            long leftTime = SPValueHandler.getRemainTimeLength(mActivity) - gameRunTime;
                            if (leftTime > 0) {
                                // The real-name flag is true only for a stored "1".
                                boolean realNameStatus = TextUtils.equals(SPValueHandler.getVerifyStatus(mActivity),"1");
                                callback.onCurrentUserInfo(leftTime, realNameStatus, AntiAddictionSystemSDK.isAdult(mActivity));
                            } else {
                                boolean realNameStatus = TextUtils.equals(SPValueHandler.getVerifyStatus(mActivity),"1");
                                callback.onCurrentUserInfo(0, realNameStatus, AntiAddictionSystemSDK.isAdult(mActivity));
                            }
                        } else if (SPValueHandler.getRemainTimeLength(mActivity) == -1) {
                            boolean realNameStatus = TextUtils.equals(SPValueHandler.getVerifyStatus(mActivity),"1");
                            callback.onCurrentUserInfo(-1, realNameStatus, AntiAddictionSystemSDK.isAdult(mActivity));
                        }
                    }
                    // 1000毫秒后，再次发送过期消息检测
                    sendTimeOutTask(1000);
                    break;
            }
        }
    };

    /**
     * Set from outside through setIsHuaWeiTouristsMode and read only by the tourist dialog
     * message.
     */
    public boolean isHuaWeiTouristsMode = false;

    public void setIsHuaWeiTouristsMode(boolean isHuaWeiTouristsMode) {
        this.isHuaWeiTouristsMode = isHuaWeiTouristsMode;
    }

    /**
     * 游戏暂停时调用，暂停计时
     */
    public void onPause() {
        // Only flips the flag; pending messages keep firing and read it on each run.
        isGamePause = true;
    }


    /**
     * 游戏继续时调用，恢复计时
     */
    public void onResume() {
        isGamePause = false;
    }


    private void reportData(Activity activity) {
        // A missing or one-character user code is treated as no logged-in user. In that case a
        // tourist login is started and the limit is checked locally, with no report sent.
        if(SPValueHandler.getUserCode(activity) == null||
            SPValueHandler.getUserCode(activity).length()<2){
            AntiAddictionSystemSDK.insideTouristsModeLogin(activity,"","");
            try {
                long remain_time_length = SPValueHandler.getRemainTimeLength(activity);
                LogDebug.d(TAG, "remainTimeLength getUserCode is null ，report fail: " + remain_time_length);
                long leftTime = remain_time_length - gameRunTime;
                if (leftTime < 0) {
                    leftTime = 0;
                }
                // A stored -1 means no limit here and is never treated as exhausted.
                if (leftTime <= 0 && remain_time_length != -1) {
                    //游戏玩到点就弹窗
                    if (TextUtils.equals(SPValueHandler.getVerifyStatus(activity), "0")) {
                        //提示未实名认证，弹进行实名认证的弹窗
                        if (!TextUtils.equals(SPValueHandler.getAgeGroup(activity), "1") && callback != null && !hasCallbackTimeLeftWithTouristsMode) {
                            callback.noTimeLeftWithTouristsMode();
                            hasCallbackTimeLeftWithTouristsMode = true;
                        }
                        mHandler.removeMessages(DELAYED_SHOW_TOURISTSMODE_TIMEOUT_DIALOG);
                        mHandler.sendEmptyMessageDelayed(DELAYED_SHOW_TOURISTSMODE_TIMEOUT_DIALOG, 3000);
                        // Storing "0" makes later paused checks see the limit as spent, and the
                        // per-second check then reports 0.
                        SPValueHandler.setRemainTimeLength(activity, "0");
                    } else {
                        //弹出各自方案提示框
                        if (!TextUtils.equals(SPValueHandler.getAgeGroup(activity), "1") && callback != null && !hasCallbackTimeLeftWithNonageMode) {
                            callback.noTimeLeftWithNonageMode();
                            hasCallbackTimeLeftWithNonageMode = true;
                        }
                        mHandler.removeMessages(DELAYED_SHOW_TIMEOUT_DIALOG);
                        mHandler.sendEmptyMessageDelayed(DELAYED_SHOW_TIMEOUT_DIALOG, 3000);
                        SPValueHandler.setRemainTimeLength(activity, "0");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        LogDebug.d(TAG, "reportData: ");
        long timestamp = System.currentTimeMillis();
        // Same snapshot rule as in updateDataReport, so seconds counted during the request survive
        // a successful reply.
        final long reportedRunTime = gameRunTime;
        String[] keys = {"channel", "gameId", "game_time", "packageName", "server_version", "systemType", "time", "user_code", "verifystatus", "version"};
        String[] values = {ConfigValueHandler.getChannel(activity), ConfigValueHandler.getGameID(activity), reportedRunTime + "", activity.getPackageName(), "2.0", "android", String.valueOf(timestamp), SPValueHandler.getUserCode(activity), SPValueHandler.getVerifyStatus(activity), PackageInfoGetter.getAppVersionName(activity)};
        Map<String, String> value = ParamsMapBuilder.buildParams(keys, values);
        // The call returns before the reply arrives; reportGameData has the next cycle scheduled
        // regardless of the outcome.
        RequestUtils.request(activity, "https://api.service.example/userDataReporting.php", keys, values, value, new RequestListener() {
            @Override
            public void onSuccess(String responsestr) {
                if (responsestr != null) {
                    try {
                        JSONObject object = JSONParser.buildJSON(responsestr);
                        Log.d(TAG, "onSuccess: " + responsestr);
                        int code = JSONParser.getIntValueFromJSONObject(object, "code", 0);
                        String error = JSONParser.getValueFromJSONObject(object, "error");
                        if (code == 1000) {
                            //游戏重新时间累计，请求途中计的秒数留到下次
                            gameRunTime = Math.max(0, gameRunTime - reportedRunTime);
                            JSONObject element = JSONParser.getJSONObjectFromJSONObject(object, "data");
                            String remain_time_length = JSONParser.getValueFromJSONObject(element, "remain_time_length");//剩余的游戏时长，单位为秒。
                            String verifystatus = JSONParser.getValueFromJSONObject(element, "verifystatus");//实名认证状态，0为未认证，1为已认证
                            String reason = JSONParser.getValueFromJSONObject(element, "reason");
                            String age_group = JSONParser.getValueFromJSONObject(element, "age_group");

                            String alert_text = JSONParser.getValueFromJSONObject(element, "alert_text");
                            SPValueHandler.setDialogAlertText(activity, alert_text);
                            SPValueHandler.setVerifyStatus(activity, verifystatus);
                            SPValueHandler.setRemainTimeLength(activity, remain_time_length);
                            SPValueHandler.setDialogReason(activity, reason);
                            SPValueHandler.setAgeGroup(activity, age_group);
                            LogDebug.d(TAG, "remainTimeLength: " + remain_time_length);
                            // The decision uses the value just stored from the server, without
                            // subtracting gameRunTime, so the server's remaining seconds decide
                            // alone.
                            if (SPValueHandler.getRemainTimeLength(activity) <= 0) {
                                //游戏玩到点就弹窗
                                if (TextUtils.equals(SPValueHandler.getVerifyStatus(activity), "0")) {
                                    //提示未实名认证，弹进行实名认证的弹窗
                                    if (!TextUtils.equals(SPValueHandler.getAgeGroup(activity), "1") && callback != null && !hasCallbackTimeLeftWithTouristsMode) {
                                        callback.noTimeLeftWithTouristsMode();
                                        hasCallbackTimeLeftWithTouristsMode = true;
                                    }
                                    mHandler.removeMessages(DELAYED_SHOW_TOURISTSMODE_TIMEOUT_DIALOG);
                                    mHandler.sendEmptyMessageDelayed(DELAYED_SHOW_TOURISTSMODE_TIMEOUT_DIALOG, 3000);
                                } else {
                                    //弹出各自方案提示框
                                    if (!TextUtils.equals(SPValueHandler.getAgeGroup(activity), "1") && callback != null && !hasCallbackTimeLeftWithNonageMode) {
                                        callback.noTimeLeftWithNonageMode();
                                        hasCallbackTimeLeftWithNonageMode = true;
                                    }
                                    mHandler.removeMessages(DELAYED_SHOW_TIMEOUT_DIALOG);
                                    mHandler.sendEmptyMessageDelayed(DELAYED_SHOW_TIMEOUT_DIALOG, 3000);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int statuscode, String msg) {
                try {
                    LogDebug.d(TAG, "remainTimeLength report fail: " + msg);
                    long remain_time_length = SPValueHandler.getRemainTimeLength(activity);
                    LogDebug.d(TAG, "remainTimeLength report fail: " + remain_time_length);
                    // When the report fails, the limit is estimated locally from the last stored
                    // value minus counted seconds. For example, 30 stored and 45 counted gives 0,
                    // which triggers the timeout path. A stored -1 is no limit and stays as it is.
                    long leftTime = remain_time_length - gameRunTime;
                    if (leftTime < 0) {
                        leftTime = 0;
                    }
                    if (leftTime <= 0 && remain_time_length != -1) {
                        //游戏玩到点就弹窗
                        if (TextUtils.equals(SPValueHandler.getVerifyStatus(activity), "0")) {
                            //提示未实名认证，弹进行实名认证的弹窗
                            if (!TextUtils.equals(SPValueHandler.getAgeGroup(activity), "1") && callback != null && !hasCallbackTimeLeftWithTouristsMode) {
                                callback.noTimeLeftWithTouristsMode();
                                hasCallbackTimeLeftWithTouristsMode = true;
                            }
                            mHandler.removeMessages(DELAYED_SHOW_TOURISTSMODE_TIMEOUT_DIALOG);
                            mHandler.sendEmptyMessageDelayed(DELAYED_SHOW_TOURISTSMODE_TIMEOUT_DIALOG, 3000);
                            SPValueHandler.setRemainTimeLength(activity, "0");
                        } else {
                            //弹出各自方案提示框
                            if (!TextUtils.equals(SPValueHandler.getAgeGroup(activity), "1") && callback != null && !hasCallbackTimeLeftWithNonageMode) {
                                callback.noTimeLeftWithNonageMode();
                                hasCallbackTimeLeftWithNonageMode = true;
                            }
                            mHandler.removeMessages(DELAYED_SHOW_TIMEOUT_DIALOG);
                            mHandler.sendEmptyMessageDelayed(DELAYED_SHOW_TIMEOUT_DIALOG, 3000);
                            SPValueHandler.setRemainTimeLength(activity, "0");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the player's real-name and adult status through the player client. For a minor, it
     * reports the platform's play duration instead of gameRunTime and stores the limits the server
     * returns.
     */
    private void getHuaweiPlayerExtraInfo() {
        // The counter is reset with or without a client, so the query is tried again five cycles
        // later.
        getHuaweiPlayerExtraInfoIndex = 0;
        if (client == null) {
            return;
        }
        // Asynchronous: the listeners run later, and this method returns at once.
        Task<PlayerExtraInfo> playerExtraInfoTask = client.getPlayerExtraInfo(null);
        playerExtraInfoTask.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                if (playerExtraInfo != null) {
                    LogDebug.d(TAG, "onSuccess: " + "IsRealName: " + playerExtraInfo.getIsRealName() + ", IsAdult: " + playerExtraInfo.getIsAdult() + ", PlayerId: " + playerExtraInfo.getPlayerId() + ", PlayerDuration: " + playerExtraInfo.getPlayerDuration());
                    boolean isAdult = playerExtraInfo.getIsAdult();
                    // Adults trigger no request, so their stored limits stay as the regular report
                    // last left them.
                    if (!isAdult) {
                        long timestamp = System.currentTimeMillis();
                        String[] requestName = {"channel", "channel_user_id", "gameId", "game_time", "packageName", "server_version", "systemType", "time", "user_code", "version"};
                        // channel_user_id carries the player id and game_time the platform
                        // duration, and the order must match requestName.
                        String[] requestValue = {ConfigValueHandler.getChannel(mActivity), playerExtraInfo.getPlayerId(), ConfigValueHandler.getGameID(mActivity), playerExtraInfo.getPlayerDuration() + "", mActivity.getPackageName(), "2.0", "android", String.valueOf(timestamp), SPValueHandler.getUserCode(mActivity), PackageInfoGetter.getAppVersionName(mActivity)};
                        Map<String, String> value = ParamsMapBuilder.buildParams(requestName, requestValue);
                        RequestUtils.request(mActivity, "https://api.service.example/updateHuaWeiGameTime.php", requestName, requestValue, value, new RequestListener() {

                            @Override
                            public void onSuccess(String responseStr) {
                                JSONObject object = JSONParser.buildJSON(responseStr);
                                int code = JSONParser.getIntValueFromJSONObject(object, "code", 0);
                                String error = JSONParser.getValueFromJSONObject(object, "error");
                                // Unlike the regular report, success here resets the counter to 0
                                // outright, so seconds counted while this request ran are not
                                // kept.
                                if (code == 1000) {
                                    //游戏重新时间累计
                                    gameRunTime = 0;
                                    JSONObject element = JSONParser.getJSONObjectFromJSONObject(object, "data");
                                    String remain_time_length = JSONParser.getValueFromJSONObject(element, "remain_time_length");//剩余的游戏时长，单位为秒。
                                    String verifystatus = JSONParser.getValueFromJSONObject(element, "verifystatus");//实名认证状态，0为未认证，1为已认证
                                    String reason = JSONParser.getValueFromJSONObject(element, "reason");
                                    String age_group = JSONParser.getValueFromJSONObject(element, "age_group");

                                    String alert_text = JSONParser.getValueFromJSONObject(element, "alert_text");
                                    SPValueHandler.setDialogAlertText(mActivity, alert_text);
                                    SPValueHandler.setVerifyStatus(mActivity, verifystatus);
                                    SPValueHandler.setRemainTimeLength(mActivity, remain_time_length);
                                    SPValueHandler.setDialogReason(mActivity, reason);
                                    SPValueHandler.setAgeGroup(mActivity, age_group);
                                }
                                LogDebug.d(TAG,"UPDATE_HUAWEI_GAME_TIME code:"+code+",error:"+error);
                            }

                            @Override
                            public void onFail(int i, String s) {

                            }
                        });
                    }
                }
            }
        });
        playerExtraInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only ApiException failures are logged, with their status code; other exceptions
                // pass without a trace.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String msg = "rtnCode:" + apiException.getStatusCode();
                    LogDebug.d(TAG, "onFailure: " + msg);
                }
            }
        });
    }
}
