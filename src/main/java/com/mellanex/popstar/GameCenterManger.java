/*
 * Tracks a player's real-name attestation and daily play time, and enforces the play limits by
 * showing ExitTips dialogs. SetMainAcitve loads the saved date, played time, visitor flag and
 * attestation state from SharedPreferences, then starts counting, shows a tip or asks the
 * LoginListener to verify the player. The result comes back through getVerifiedInfo(age,
 * failStatus), which saves the new state and either resumes counting or shows a tip. A Timer posts
 * to a Handler every 5 s, and countGameTime adds the elapsed wall time, saves it and stops play at
 * night or past the daily limit. While showTipWindow is set, ticks add nothing.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.talrerix.android.plug.sub.HMSGameSDK;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameCenterManger{

    /**
     * These ints are saved under LocalState, so their values must not change. Default means never
     * verified, and Fail means verification came back without an age.
     */
    public static final int AttestationState_Default = 0;
    public static final int AttestationState_Fail = 1;
    public static final int AttestationState_Under_Age = 2;
    public static final int AttestationState_Noraml_Age = 3;

    private static final String TAG = "GameCenterManger";
    /**
     * In getVerifiedInfo an age of 17 becomes Under_Age, and an age of 18 or more becomes
     * Noraml_Age, which is never timed.
     */
    private static final int normal_game = 18;

    /**
     * Name of the private SharedPreferences file used by every read and write here. The four keys
     * below hold the attestation int, the day string, the played milliseconds and the visitor
     * flag.
     */
    private static final String localKey = "popstartgames";

    private static final String LocalState = "LocalStorageKey";
    private static final String GameDate = "GameDate";
    private static final String GameTime = "GamingTime";
    private static final String VisitorLogin = "visitorLogin";

    // 限制用户的游戏时间段 限制：晚上10--早上8点
    private static final int limitedTime_Up = 22;
    /**
     * IsLimitedGameTime compares these against HOUR_OF_DAY, so play is blocked from 22:00 through
     * 07:59, and 08:00 to 21:59 is allowed.
     */
    private static final int limitedTime_Lower = 8;

    private static GameCenterManger _instance;

    // 保存的状态值
    private int attestationState = AttestationState_Default;
    // 是否有本地认证信息：包括的状态：是否和用户认证过
    private boolean hasLocalAttestationState = false;

    //mainAcitve
    private Activity mActive = null;

    // 是否游戏已超时
    private boolean isTimeOut = false;

    /**
     * Set back to true on each new day, and set to false, and saved, only when getVerifiedInfo
     * gets an under-age result.
     */
    private boolean isVisitorLogin = true;

    /**
     * Only the tick period. Each tick adds the real time elapsed since nowTime, not this constant.
     */
    private int timeCountInterval = 5 * 1000;
    private long gameTime = 0;
    // 每天允许的游戏时长，毫秒
    private long timeLimit = 90 * 60L * 1000 ;
    /**
     * The wall-clock millisecond at which gameTime was last brought up to date. StartCount resets
     * it, and countGameTime and StopCount add the gap since it.
     */
    private long nowTime = 0;

    // 当前是否显示弹框，是的话，停止计时
    private boolean showTipWindow = false;
    /**
     * Taken only on the first SetMainAcitve. When it is null, every request for verification falls
     * back to counting without one.
     */
    private LoginListener loginListener = null;

    public static GameCenterManger getInstance(){
        if(_instance == null){
            _instance = new GameCenterManger();
        }
        return _instance;
    }

    /**
     *  设置主Activity和登录监听，读取当天已玩的时长，并根据认证状态开始计时或获取认证信息
     * @param activity
     * @param listener
     */
    public void SetMainAcitve(Activity activity, LoginListener listener){
        // A later call, from a recreated activity, only takes the new activity in place of the
        // old one; the day's time and the timer carry on.
        if(mActive != null){
            mActive = activity;
            return;
        }
        mActive = activity;
        this.loginListener = listener;
        SharedPreferences sharePeferences = mActive.getSharedPreferences(localKey, Context.MODE_PRIVATE);
        // 启动时先视为有弹框，暂停计时
        showTipWindow = true;
        // 以快速的方式判断是否重置游戏时间
        nowTime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        // The month is zero-based; the separators keep different days apart, e.g. "2024-1-12" and
        // "2024-11-2".
        String currentDate = "" + cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DATE);
        Log.e(TAG, "----------------------dev当前的游戏日:" + currentDate);
        String date = sharePeferences.getString(GameDate, "");
        Log.e(TAG, "----------------------dev当前的时间点，小时" + cal.get(Calendar.HOUR_OF_DAY));
        // Any saved day that differs from today, including none at all, restarts the day: time
        // goes to 0 and the visitor flag to true, and both are saved at once. The limit therefore
        // follows the device's calendar day.
        if(!date.equals(currentDate)){
            Log.e(TAG, "----------------------dev新的一天，重置游戏时长");
            gameTime = 0;
            sharePeferences.edit().putLong(GameTime, gameTime).commit();
            sharePeferences.edit().putString(GameDate, currentDate).commit();
            sharePeferences.edit().putBoolean(VisitorLogin, true).commit();
        }else {
            gameTime = sharePeferences.getLong(GameTime, 0);
            Log.e(TAG, "----------------------dev游戏当天，获取游戏时间");
        }
        // The test is strictly greater, so exactly 5,400,000 ms (90 minutes) is not yet a timeout.
        if(gameTime > timeLimit){
            isTimeOut = true;
        }
        // This is read after the possible reset, so a new day always yields true.
        isVisitorLogin = sharePeferences.getBoolean(VisitorLogin, true);
        // 认证过id和身份信息
        // 保存的状态值
        Log.e(TAG, "----------------------dev游戏缓存的认证状态：------------------------------:" + attestationState);

        // The state saved by setAttestation is read back, so a verified player is known at once.
        attestationState = sharePeferences.getInt(LocalState, AttestationState_Default);
        // An adult starts no timer, and StartCount would return early for this state anyway.
        if(attestationState == AttestationState_Noraml_Age){
            showTipWindow = false;
            hasLocalAttestationState = true;
            TestToast("读取本地缓存，已认证，已成年");
        }else if(attestationState == AttestationState_Under_Age){
            showTipWindow = false;
            hasLocalAttestationState = true;
            TestToast("读取本地缓存，已认证，未成年，游戏时间有限制");

            // At night an under-age player gets the limited tip and no timer. Otherwise counting
            // starts, and a day already past the limit is caught on the first tick, about 1 s
            // later.
            if(IsLimitedGameTime()){
                showTipWindow = true;
                ExitTips.getInstance().showTips(mActive, ExitTips.Tip_limited);
            }else {
                StartCount();
            }
        }else {
            hasLocalAttestationState = false;
            TestToast("读取本地缓存，未认证，需要认认证,开始倒计时");
            // Both network branches ask the listener to verify when one is set. Without a
            // listener, the connected branch starts counting and shows the network-settings toast,
            // while the offline branch only starts counting. showTipWindow ends false on every
            // path, so ticks count from here.
            if(isNetConnected(mActive)){
                if(loginListener != null){
                    showTipWindow = false;
                    loginListener.getVerifiedInfo();
                }else {
                    showTipWindow = false;
                    GameCenterManger.getInstance().StartCount();
                    mActive.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActive, "请检查网络设置!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }else {
                showTipWindow = false;
                if(loginListener != null){
                    showTipWindow = false;
                    loginListener.getVerifiedInfo();
                }else {
                    StartCount();
                }
                TestToast("读取本地缓存，未认证，需要认认证,开始倒计时");
            }
        }

    }

    /**
     * Needs mActive, so it works only after SetMainAcitve. hasLocalAttestationState is set true
     * for the two age states and is never cleared here.
     */
    private void setAttestation(int state){
        attestationState = state;
        SharedPreferences sharePeferences = mActive.getSharedPreferences(localKey, Context.MODE_PRIVATE);
        sharePeferences.edit().putInt(LocalState, attestationState).commit();
        if(state == AttestationState_Noraml_Age || state == AttestationState_Under_Age){
            hasLocalAttestationState = true;
        }
    }

    // 获取当前的验证实名状态
    public boolean getVerifiedState(){
        // Only an adult counts as verified; an under-age result returns false.
        return attestationState == AttestationState_Noraml_Age;
    }

    /** 获取认证信息，age不大于0时走失败
     * @param age
     * @param failStatus
     *          0----认证失败，还可以继续玩游戏
     *          1----认证失败，要退出游戏
     *          2----认证失败，未登录成功，等待!
     */
    public void getVerifiedInfo(int age,int failStatus){
        // Any age above 0 is a successful verification. Zero or a negative age goes to the failure
        // branch, which is the only place failStatus is read.
        if(age > 0){
            if(age < normal_game){
                setAttestation(AttestationState_Under_Age);
                Log.e(TAG,"已实名但未成年，CP开始处理防沉迷");
                TestToast("已实名但未成年，成年年纪:"+normal_game+"获取年龄age:"+age);
                // A timeout reached while playing as a visitor is cleared once the player verifies
                // as under age. For example, 95 minutes played unverified drop to 0, giving a
                // fresh 90 minutes. Since isVisitorLogin is then saved as false, this happens at
                // most once a day.
                if(isTimeOut && isVisitorLogin){
                    isTimeOut = false;
                    gameTime = 0;
                    mActive.getSharedPreferences(localKey, Context.MODE_PRIVATE).edit().putLong(GameTime, gameTime).commit();
                }
                showTipWindow = false;
                isVisitorLogin = false;
                mActive.getSharedPreferences(localKey, Context.MODE_PRIVATE).edit().putBoolean(VisitorLogin, isVisitorLogin).commit();
                if(IsLimitedGameTime()){
                    showTipWindow = true;
                    ExitTips.getInstance().showTips(mActive, ExitTips.Tip_limited);
                }else {
                    StartCount();
                }

            }else {

                setAttestation(AttestationState_Noraml_Age);
                showTipWindow = false;
                Log.e(TAG,"已实名且已成年，尽情玩游戏吧");
                TestToast("已实名且已成年，尽情玩游戏吧"+"age:"+age);

            }

        }else {

            // Fail is saved first. failStatus 1 shows the verification-failed tip, and 0 or 2 only
            // log. Then, whatever failStatus was, a timeout shows the timeout tip; otherwise
            // counting restarts. With failStatus 1 and no timeout, StartCount still runs, but
            // showTipWindow stays true, so ticks add no time.
            showTipWindow = false;
            setAttestation(AttestationState_Fail);
            if(failStatus == 0){
                Log.e(TAG,"getInforFail----------------------------------dev0------，还可以继续玩游:"+ failStatus);
                TestToast("认证失败，还可以继续玩游戏游戏");
            }else if(failStatus == 1){
                Log.e(TAG,"getInforFail----------------------------------dev1------,CP自己处理退出游:"+failStatus);
                showTipWindow = true;
                ExitTips.getInstance().showTips(mActive, ExitTips.Tip_verifiedfail);
                TestToast("认证失败，要退出游戏了");
            }else if(failStatus == 2){

                TestToast("认证失败，未登录成功等等待");
                Log.e(TAG,"getInforFail----------------------------------dev2------,未回去结算:"+ failStatus);
            }

            if(isTimeOut){
                showTipWindow = true;
                ExitTips.getInstance().showTips(mActive, ExitTips.Tip_timeOut);
                TestToast("认证失败，游戏时间已超时!");
            }else {
                StartCount();
            }
        }
    }

    /** 设置已玩的游戏时长并保存到本地
     * @param countSeconds
     */
    public void SetGameTime(int countSeconds){
        if(mActive == null){
            return;
        }
        // The value is in seconds and is multiplied by 1000L so the product is a long: 3600 gives
        // 3,600,000. It replaces the total rather than adding to it, and leaves nowTime and
        // isTimeOut as they are.
        gameTime = countSeconds * 1000L;
        mActive.getSharedPreferences(localKey, Context.MODE_PRIVATE).edit().putLong(GameTime, gameTime).commit();
    }

    /**根据当前登录失败或退出，判断是否需要退出游戏
     */
    public void TimeOutExit(){
        if(mActive == null){
            return;
        }
        Log.e(TAG, "-------------------登录失败判断弹版退\ufffd?-----------------------");
        // Acts only when a timeout was loaded at startup or reached by a tick; otherwise the call
        // does nothing.
        if(isTimeOut){
            showTipWindow = true;
            ExitTips.getInstance().showTips(mActive, ExitTips.Tip_timeOut);
            HMSGameSDK.submitPlayerEndEvent();
        }
    }

    /** 强制游戏退出
     */
    public void exitGameDirect(){
        // The exit tip's button ends up here, so without a listener tapping it does nothing.
        if(loginListener != null){
            loginListener.exit();
        }
    }

    // 判断是否已经超出限制时间段
    private boolean IsLimitedGameTime(){
        Calendar cal = Calendar.getInstance();
        int h = cal.get(Calendar.HOUR_OF_DAY);

        // For example, 23 and 7 return true, while 8 and 21 return false.
        if(h >= limitedTime_Up || h < limitedTime_Lower){
            return true;
        }
        return false;
    }

    // 每5 s 中统计一下
    private void countGameTime(){
        // A tick adds nothing while the app is not in the foreground or while a tip is showing or
        // pending.
        if(!isAppOnForeground()){
          return;
        }
        if(showTipWindow){
            return;
        }
        // 判断是否是未成年，然后看是否是否在晚上10点到早上8点游戏
        long tmpTime = System.currentTimeMillis();
        // If nowTime is 1,000,000 and this tick reads 1,005,010, then 5,010 ms are added and
        // saved.
        if(nowTime != tmpTime){
            gameTime = gameTime + (tmpTime - nowTime);
            // Taken as counted at once, so a StopCount below doesn't add the same span again.
            nowTime = tmpTime;
            mActive.getSharedPreferences(localKey, Context.MODE_PRIVATE).edit().putLong(GameTime, gameTime).commit();
            Log.e(TAG, "---------------------------------dev当前的计时器计时:" + gameTime);

            // The night check comes before the limit check and applies only to under-age players.
            // The following StopCount adds almost nothing, since nowTime was just updated.
            if(IsLimitedGameTime() && attestationState == AttestationState_Under_Age){
                showTipWindow = true;
                ExitTips.getInstance().showTips(mActive, ExitTips.Tip_limited);
                TestToast("未成年不能再10--8点游戏");
                StopCount();
                return;
            }
            // For example, 5,400,001 ms triggers this. Under-age and unverified players get the
            // timeout tip and an end event sent to the game SDK. A failed player is asked to
            // verify again, or keeps counting if no listener is set. For an adult, counting just
            // stops.
            if(gameTime > timeLimit){

                isTimeOut = true;
                StopCount();
                if(attestationState == AttestationState_Under_Age){
                    TestToast("1.5小时后，未成年，超时不能再游戏");
                    showTipWindow = true;
                    ExitTips.getInstance().showTips(mActive, ExitTips.Tip_timeOut);
                    HMSGameSDK.submitPlayerEndEvent();
                }else if(attestationState == AttestationState_Default){
                    showTipWindow = true;
                    ExitTips.getInstance().showTips(mActive, ExitTips.Tip_timeOut);
                    HMSGameSDK.submitPlayerEndEvent();
                    TestToast("1.5小时后，未认证，要重新请求认");
                }else if(attestationState == AttestationState_Fail){
                    if(loginListener != null){
                        showTipWindow = false;
                        loginListener.getVerifiedInfo();
                    }else {
                        showTipWindow = false;
                        GameCenterManger.getInstance().StartCount();
                        mActive.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActive, "请检查网络设置!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        }
    }

    // 开始计时
    public synchronized void StartCount(){
        // 认证通过==成年 就不用點倒计时了
        if(mActive == null){
            return;
        }
        // An adult returns before nowTime is touched. For everyone else, nowTime is reset on each
        // call, so time before the call is not counted. When a timer already runs, only nowTime
        // changes.
        if(attestationState == AttestationState_Noraml_Age){
            return;
        }
        Log.e(TAG, "-------------------------------dev游戏开始计时了");
        nowTime = System.currentTimeMillis();
        if(mTimer == null){
            if(task == null){
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the timer's thread and only posts a message. countGameTime
                        // runs wherever the Handler's Looper lives.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };
            }
            // The Timer runs as a daemon, its first tick comes after 1 s, and later ticks follow
            // every 5 s. A cancelled Timer cannot be rescheduled, which is why StopCount drops
            // both the timer and the task.
            mTimer = new Timer(true);
            mTimer.schedule(task, 1000, timeCountInterval); // 延时1000ms后执行，5000ms执行一次
            Log.e(TAG, "-------------------------------dev游戏开始倒计时了，初始化成功----------");
        }
    }

    // 在activity的暂停就不要倒计时了
    public synchronized void StopCount(){

        if(mActive == null){
            return;
        }
        Log.e(TAG, "-------------------------------dev停止计时-----------------------------------");
        // Time since nowTime is added before cancelling, so a pause keeps the play since the last
        // tick.
        long tmpTime = System.currentTimeMillis();
        if(nowTime != tmpTime){
            gameTime = gameTime + (tmpTime - nowTime);
            mActive.getSharedPreferences(localKey, Context.MODE_PRIVATE).edit().putLong(GameTime, gameTime).commit();
        }
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
            if(task != null){
                task.cancel();
                task = null;
            }
            Log.e(TAG, "-------------------------------dev暂停倒计时，timer=null-----------------------------");
        }
    }

    /**
     * The no-argument constructor binds the Handler to the Looper of the thread that creates this
     * instance, so countGameTime runs on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    countGameTime();
                    break;
                default:
                    break;
            }
        }
    };
    private Timer mTimer = null;
    private TimerTask task = null;

    /**
     * Needs mActive to be set. It returns true only when a running process named after this
     * package has IMPORTANCE_FOREGROUND; a null process list gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) mActive
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = mActive.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callbacks into the host app: getVerifiedInfo is called wherever attestation is needed, and
     * exit is called from exitGameDirect.
     */
    public interface LoginListener {

        public void mLogin();

        public boolean isLogin();

        public void getVerifiedInfo();

        public void exit();
    }


    /**
     * Returns true when any network reported by getAllNetworkInfo is both connected and available.
     * A missing service or a null array returns false.
     */
    public boolean isNetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null)
                for(NetworkInfo info:networkInfo)
                {
                    if(info.isConnected() && info.isAvailable()){
                        return true;
                    }
                }
        }

        return false;
    }

    /**
     * 检查当前网络是否可用
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Sends an empty POST with a 5 s connect timeout on a new thread. A 200 reply with a listener
     * set asks for verification. Every other outcome, including exceptions, starts counting and
     * shows the network-settings toast on the UI thread.
     */
    public void HttpCheck1(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "----------lllalalalalalalllllalal-----------------------------" );
                HttpURLConnection conn;
                try {
                    URL url = new URL("https://games.publisher.example/index.php");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type","application/json");
                    Log.e(TAG, "-------------------------------dev请求-----------------------------" );
                    int resCode = conn.getResponseCode();
                    conn.disconnect();
                    Log.e(TAG, "-------------------------------dev返回COde-----------------------------" + resCode);
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        if(loginListener != null){
                            showTipWindow = false;
                            loginListener.getVerifiedInfo();
                        }else {
                            showTipWindow = false;
                            GameCenterManger.getInstance().StartCount();
                            mActive.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActive, "请检查网络设置!", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        showTipWindow = false;
                        mActive.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActive, "请检查网络设置!", Toast.LENGTH_LONG).show();
                            }
                        });
                        GameCenterManger.getInstance().StartCount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipWindow = false;
                    GameCenterManger.getInstance().StartCount();
                    mActive.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActive, "请检查网络设置!", Toast.LENGTH_LONG).show();
                        }
                    });
                    Log.e(TAG, "-------------------------------dev请求,莫名其妙的有错误-----------------------------" );
                }
            }
        }).start();
    }


    /**
     * 测试时的提示信息，当前不显示
     */
    private void TestToast(String info){
    }
}
