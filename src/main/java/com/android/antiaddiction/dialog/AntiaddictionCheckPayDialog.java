/*
 * Shows a non-cancelable notice that in-game payment is blocked. It calls GameTimeBuilder's
 * onPause while the notice is up and onResume when its close button is tapped. Once the dialog is
 * shown, the caller's callback, if not null, gets onCurrentUserBanPay.
 */
package com.android.antiaddiction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.antiaddiction.builder.GameTimeBuilder;
import com.android.antiaddiction.callback.AntiAddictionCallback;
import com.android.antiaddiction.utils.IdentifierGetter;

public class AntiaddictionCheckPayDialog {

  public static void showCheckPayDialog(final Activity mActivity, final AntiAddictionCallback mAntiAddictionCallback) {
    try {
      // With cancelable set to false, the close button is the only way to dismiss the dialog. Its
      // onResume therefore runs only after the user acknowledges the notice.
      final Dialog checkPayDialog = new Dialog(mActivity,IdentifierGetter.getStyleIdentifier(mActivity,"AntiSystemDialogWindow"));
      checkPayDialog.setCancelable(false);
      LayoutInflater inflater = LayoutInflater.from(mActivity);
      View view = inflater.inflate(IdentifierGetter.getLayoutIndentifier(mActivity,"antiaddiction_check_pay_dialog"), null);
      int buttonId = IdentifierGetter.getIndentifier(mActivity,"antiaddiction_idcard_ok","id");
      int noteId = IdentifierGetter.getIndentifier(mActivity,"anti_check_pay_note","id");

      ImageButton closeView = (ImageButton) view.findViewById(buttonId);

      TextView textView = (TextView) view.findViewById(noteId);

      String str = "亲爱的用户，根据国家相关法规规定，<font color = '#f14d27'>您暂时无法在游戏内付费</font>，请理性消费，合理安排游戏时间。";
      str = str.replace("\n","<br />");
      textView.setText(Html.fromHtml(str));
      closeView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          checkPayDialog.dismiss();
          GameTimeBuilder.getInstance().onResume();
        }
      });
      checkPayDialog.setContentView(view);
      checkPayDialog.show();
      GameTimeBuilder.getInstance().onPause();
      // The ban callback fires right after the dialog appears, not when it closes. A null callback
      // is simply skipped. If anything earlier throws, neither the dialog nor the callback
      // happens.
      if(mAntiAddictionCallback != null){
        mAntiAddictionCallback.onCurrentUserBanPay();
      }
    }catch (Exception e){
      e.printStackTrace();
    }

  }
}
