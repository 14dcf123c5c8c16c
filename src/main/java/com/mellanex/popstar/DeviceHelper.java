/*
 * Lets an activity draw into the display cutout on API 28 and above. ExtendCutoutScreen stores the
 * real screen size in static fields, switches the window to short-edge cutout layout with
 * layout-fullscreen flags, and installs an insets listener. The listener reads the cutout's top
 * safe inset and logs it scaled to a 480-unit height, next to the status bar height from
 * getStatusBarHeight.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public class DeviceHelper {

    private static final String TAG = "DeviceHelper";

    /**
     * Written only by ExtendCutoutScreen before the insets listener is installed; the listener
     * divides by sScreenHeight, so it is set by the time insets arrive.
     */
    private static int sScreenHeight = 0;
    private static int sScreenWidth = 0;

    public static void ExtendCutoutScreen(final Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//28
            Point point = new Point();
            act.getWindowManager().getDefaultDisplay().getRealSize(point);
            sScreenHeight = point.y;
            sScreenWidth = point.x;
            Log.i(TAG, "sScreenWidth=" + sScreenWidth + " sScreenHeight:" + sScreenHeight);
            //将代表状态栏的内容延展绘制到刘海屏区域
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            act.getWindow().setAttributes(lp);
            View decorView = act.getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets content sit under the status bar, and LAYOUT_STABLE keeps the
            // insets the same when system bars show or hide.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    int safeTopHeight = 0;//距离Top的安全区域
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout != null) {
                        safeTopHeight = displayCutout.getSafeInsetTop();
                        // Scales the inset to a 480-unit screen height, rounding up: safeTopHeight
                        // 80 on a 2340 px screen gives 38400 / 2340 = 16.4, so 17. The value is
                        // only logged.
                        final int cocos2dx_h = (int) Math.ceil((480 * ((double) safeTopHeight)) / sScreenHeight);//转换为目标分辨率
                        Log.i(TAG, "|safeTopHeight:" + safeTopHeight);
                        Log.i(TAG, "|StatusBarHeight:" + getStatusBarHeight(act));
                        Log.i(TAG, "|unsafeHeight:" + cocos2dx_h);
                    } else {
                        Log.i(TAG, "DisplayCutout is NULL!!! On Activity: " + act.getClass().getSimpleName());
                    }

                    // Returns the insets unchanged, so the listener observes them without
                    // consuming them.
                    return insets;
                }
            });
        } else {
            // Below API 28 nothing changes on the window; the call only logs.
            Log.i(TAG, "Do not support Android P!!!");
        }

    }

    //获取系统默认的状态栏高度，以像素为单位
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimen, and the method then returns
        // 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
