/*
 * Shows a single, non-cancelable dialog asking the player to log in again. getInstance returns one
 * lazily created object. showTips stores the listener and builds the dialog on the UI thread. The
 * dialog's button calls listener.mLogin only when a network is connected, then dismisses the
 * dialog and clears mAlert so a later call can show it again.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talrerix.androidSdk.utils.Utils;
import com.talrerix.android.plug.sub.HuaweiPlug;

/**
 * 玩家长时间未进游戏，提示用户重新登录
 *
 */
public class TimeOutLoginTips {
    private static TimeOutLoginTips instance = null;
    private TextView textView = null;
    private Dialog mAlert = null;
    /**
     * Replaced on every showTips call, even while a dialog is already open, so a click always
     * reaches the most recently supplied listener.
     */
    private HuaweiPlug.LoginListener listener = null;

    public static TimeOutLoginTips getInstance() {
        if (instance == null) {
            instance = new TimeOutLoginTips();
        }
        return instance;
    }

    public void showTips(final Activity activity, HuaweiPlug.LoginListener l) {
        listener = l;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showExitTip(activity);
            }
        });
    }

    private void showExitTip(final Activity context) {
        // While a dialog is open, further calls build nothing; mAlert is only cleared by a
        // successful button press.
        if (mAlert != null) {
            return;
        }
        // Style, layout and button ids are looked up by name at run time, so resources named
        // dialogStyleWindow, exit_login_alert and user_alert_login must exist.
        mAlert = new Dialog(context, Utils.getResByID(context, "dialogStyleWindow", "style"));
        View view = context.getLayoutInflater().inflate(
                Utils.getResByID(context, "exit_login_alert", "layout"),
                null);

        // 设置登录按钮的监听
        Button btn = view.findViewById(Utils
                .getResByID(context, "user_alert_login", "id"));
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // When offline, a toast is shown and the dialog stays open; the user must retry.
                if (!isNetConnected(context)) {
                    Toast.makeText(context, "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else {
                    if(listener != null){
                        listener.mLogin();
                    }
                    mAlert.dismiss();
                    mAlert = null;
                }
            }
        });

        mAlert.setContentView(view);
        mAlert.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
        // Together with the line above, neither touching outside nor the back key closes the
        // dialog, so the login button is the only way out.
        mAlert.setCancelable(false);
        mAlert.show();
    }

    public boolean isNetConnected(Context context) {
        boolean result = false;
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conn != null) {
            // Returns true as soon as any network reports connected; a missing service or a null
            // array gives false.
            NetworkInfo[] networkinfo = conn.getAllNetworkInfo();
            if (networkinfo != null) {
                for (NetworkInfo anyNetworkInfo : networkinfo) {
                    if (anyNetworkInfo.isConnected()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
