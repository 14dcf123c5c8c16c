/*
 * Shows a blocking dialog saying the user's play time is up. The wording depends on the age group
 * stored in SPValueHandler, and the caller's time text is shown in red. Showing it calls
 * GameTimeBuilder's onPause. Its one close button clears GameTimeBuilder's nonage-callback flag,
 * sets isGameExit, finishes the host activity and then calls onResume. A static flag stops a
 * second copy from opening.
 */
package com.android.antiaddiction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.antiaddiction.builder.GameTimeBuilder;
import com.android.antiaddiction.callback.AntiAddictionCallback;
import com.android.antiaddiction.utils.IdentifierGetter;
import com.android.antiaddiction.utils.SPValueHandler;

public class AntiUserGameTimeOutDialogBuilder {

  /**
   * Once this is true, every later call returns at once without building a dialog.
   */
  static boolean hasShowing = false;
  /**
   * 展示用户超时对话框
   * @param mActivity
   * @param time
   * @param mAntiAddictionCallback
   */
  public static void showTimeOutDialog(final Activity mActivity, String time,
       AntiAddictionCallback mAntiAddictionCallback){
    try {
      if(hasShowing){
        return;
      }
      // The dialog is not cancelable, so back presses and outside touches cannot close it. The
      // button handler is the only way out, which keeps the onPause below paired with its
      // onResume.
      final Dialog galrovelTimeOutDialog =
              new Dialog(mActivity, IdentifierGetter.getStyleIdentifier(mActivity,"AntiSystemDialogWindow"));
      galrovelTimeOutDialog.setCancelable(false);

      LayoutInflater inflater = LayoutInflater.from(mActivity);
      View view = inflater.inflate(IdentifierGetter.getLayoutIndentifier(mActivity,"antiaddiction_game_timeout_dialog"), null);

      int buttonId = IdentifierGetter.getIndentifier(mActivity,"antiaddiction_idcard_ok","id");
      int noteId = IdentifierGetter.getIndentifier(mActivity,"anti_game_timeout_note","id");

      ImageButton closeView = (ImageButton) view.findViewById(buttonId);

      TextView textView = (TextView) view.findViewById(noteId);

      String ageGroup = SPValueHandler.getAgeGroup(mActivity);
      String str = "";
      // TextUtils.equals is null-safe, so a missing stored age group falls through to the else
      // wording.
      if(TextUtils.equals(ageGroup, "2")){ //未成年
        str = "  亲爱的用户，由于您还未成年，根据国家相关法规规定，<font color = '#f14d27'>" + time
            + "</font>，现在为非游戏时间，请劳逸结合，合理安排游戏时间。";
      }else{
        str = "【健康提示】亲爱的用户，\n" + "<font color = '#f14d27'>" + time + "</font>\n" + "记得劳逸结合，合理安排游戏时间哟～";
      }
      // Html.fromHtml turns raw newlines into spaces, so they are swapped for <br /> to keep the
      // line breaks in the else wording.
      str = str.replace("\n", "<br />");
      textView.setText(Html.fromHtml(str));


      closeView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          GameTimeBuilder.hasCallbackTimeLeftWithNonageMode = false;
          galrovelTimeOutDialog.dismiss();
          GameTimeBuilder.isGameExit = true;
          mActivity.finish();
          GameTimeBuilder.getInstance().onResume();
        }
      });
      galrovelTimeOutDialog.setContentView(view);
      galrovelTimeOutDialog.show();
      // This is set only after show() succeeds. If any earlier step throws, the catch logs it and
      // the flag stays false, so a later call can try again.
      hasShowing = true;
      GameTimeBuilder.getInstance().onPause();
    }catch (Exception e){
      e.printStackTrace();
    }

  }
}
