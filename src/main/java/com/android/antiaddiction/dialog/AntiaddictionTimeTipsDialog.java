/*
 * Shows a non-cancelable dialog with a close button, whose body is a WebView loading a fixed
 * remote tips page. GameTimeBuilder's onPause is called once the dialog is shown and onResume when
 * it is closed.
 */
package com.android.antiaddiction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.android.antiaddiction.builder.GameTimeBuilder;
import com.android.antiaddiction.utils.IdentifierGetter;

public class AntiaddictionTimeTipsDialog {
    public static void showTimeTipsDialog(final Activity activity){
        try {
            final Dialog timeTipsDialog = new Dialog(activity,IdentifierGetter.getStyleIdentifier(activity,"AntiSystemDialogWindow"));
            timeTipsDialog.setCancelable(false);

            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(IdentifierGetter.getLayoutIndentifier(activity,"antiaddiction_time_tips_dialog"), null);
            int buttonId = IdentifierGetter.getIndentifier(activity,"antiaddiction_time_tips_button","id");
            int webViewId = IdentifierGetter.getIndentifier(activity,"antiaddiction_time_tips_webview","id");

            ImageButton closeButton = (ImageButton) view.findViewById(buttonId);
            WebView  timeTipsWebView = (WebView)view.findViewById(webViewId);

            // A transparent background lets the dialog window style show through behind the page
            // content.
            timeTipsWebView.setBackgroundColor(Color.TRANSPARENT);
            // JavaScript and DOM storage are turned on for the loaded page. UTF-8 is used as the
            // default encoding for pages that declare none.
            timeTipsWebView.getSettings().setJavaScriptEnabled(true);
            timeTipsWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            timeTipsWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            timeTipsWebView.setVerticalScrollBarEnabled(false);
            timeTipsWebView.setHorizontalScrollBarEnabled(false);
            timeTipsWebView.getSettings().setDomStorageEnabled(true);
            // setMixedContentMode exists only from API 21, so older devices keep their default
            // mixed-content behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                timeTipsWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // loadUrl returns at once and fetches the page in the background each time the dialog
            // opens. A load failure shows inside the WebView rather than throwing, so the dialog
            // still appears and onPause still runs.
            timeTipsWebView.loadUrl("https://anti-tips.example/timeTips.html");

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeTipsDialog.dismiss();
                    GameTimeBuilder.getInstance().onResume();
                }
            });
            timeTipsDialog.setContentView(view);
            timeTipsDialog.show();
            GameTimeBuilder.getInstance().onPause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
