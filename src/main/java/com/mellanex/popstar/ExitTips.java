/*
 * Shows one dialog that cannot be cancelled, telling the player why the game is closing, and ends
 * the game when its button is tapped. Callers pass a tip code to showTips on the shared instance,
 * which stores the code. The UI thread then builds the dialog from a style, a layout and view ids
 * looked up by name at run time. Once a dialog has been built, later calls only overwrite the
 * stored code and show nothing new.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrerix.androidSdk.utils.Utils;

public class ExitTips {
    public static final int Tip_timeOut = 0;
    public static final int Tip_verifiedfail = 1;
    public static final int Tip_limited = 2;

    private static ExitTips instance;

    /**
     * The order must match the Tip_ constants, because showExitTip uses the stored code as the
     * index; a code outside 0 to 2 throws ArrayIndexOutOfBoundsException on the UI thread.
     */
    private String[] tips = new String[]{
            "根据广电总局《关于防止未成年人沉迷网络游戏的通知》，您已经超出游戏时间!",
            "认证失败，游戏将关闭!",
            "根据广电总局《关于防止未成年人沉迷网络游戏的通知》，非游戏时间段!"
    };

    private int typeTip = Tip_timeOut;

    private TextView textView = null;

    private Dialog mAlert = null;

    public static ExitTips getInstance(){
        if(instance == null){
            instance = new ExitTips();
        }
        return instance;
    }

    /**
     * Callable from any thread, because the dialog is built on the UI thread. The dialog shows the
     * tip of typeTip.
     */
    public void showTips(final Activity activity, int typeTip){
        this.typeTip = typeTip;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showExitTip(activity);
            }
        });
    }

    private void showExitTip(final Activity activity){
        if(mAlert != null){
            return;
        }
        mAlert = new Dialog(activity,Utils.getResByID(activity,"dialogStyleWindow","style"));
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(Utils.getResByID(activity,"exit_notime_alert","layout"), null);
        textView = (TextView)layout.findViewById(Utils.getResByID(activity,"user_alert_text", "id"));
        textView.setText(tips[typeTip]);
        Button btn1 = (Button)layout.findViewById(Utils.getResByID(activity,"user_alert_yes", "id"));
            btn1.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    GameCenterManger.getInstance().exitGameDirect();
                }
            });
        mAlert.setContentView(layout);
        // Neither the back key nor a touch outside closes the dialog, so its button, which leads
        // to exitGameDirect, is the only way out.
        mAlert.setCanceledOnTouchOutside(false);
        mAlert.setCancelable(false);
        mAlert.show();
    }
}
