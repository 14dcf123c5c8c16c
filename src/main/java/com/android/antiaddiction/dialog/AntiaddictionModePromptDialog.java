/*
 * Two prompts: one for a user without real-name verification and one for a minor. Each builds a
 * non-cancelable dialog from layout, button and text resources looked up by name, and puts
 * SPValueHandler.getDialogAlertText in red inside HTML text. Each calls GameTimeBuilder's onPause
 * once shown and onResume when its close button is tapped. Any exception is caught and logged, and
 * then no dialog appears.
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
import com.android.antiaddiction.utils.IdentifierGetter;
import com.android.antiaddiction.utils.SPValueHandler;

public class AntiaddictionModePromptDialog {

  /**
   * 进入非实名用户弹窗
   * @param mActivity
   */
  public static void showTouristsModeDialog(Activity mActivity) {
    try {
      // The close button is the only way to dismiss this dialog, which pairs its onResume with the
      // onPause called after show().
      final Dialog touristsModeDialog = new Dialog(mActivity,IdentifierGetter.getStyleIdentifier(mActivity,"AntiSystemDialogWindow"));
      touristsModeDialog.setCancelable(false);
      LayoutInflater inflater = LayoutInflater.from(mActivity);
      View view = inflater.inflate(IdentifierGetter.getLayoutIndentifier(mActivity,"antiaddiction_tourists_mode_prompt"), null);
      int buttonId = IdentifierGetter.getIndentifier(mActivity,"antiaddiction_tourists_mode_ok","id");
      int noteId = IdentifierGetter.getIndentifier(mActivity,"anti_tourists_mode_prompt","id");

      ImageButton closeView = (ImageButton) view.findViewById(buttonId);

      TextView textView = (TextView) view.findViewById(noteId);

      String str = "亲爱的用户，根据国家新闻出版署《关于未成年人沉迷网络游戏的通知》，<font color = '#f14d27'>" + SPValueHandler.getDialogAlertText(mActivity) + "</font>，为避免影响游戏体验，请尽快完成实名认证。我们将严格保护您的个人信息安全。";
      // Any newline in the stored alert text becomes <br />, because Html.fromHtml would otherwise
      // collapse it into a space.
      str = str.replace("\n","<br />");
      textView.setText(Html.fromHtml(str));
      closeView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          touristsModeDialog.dismiss();
          GameTimeBuilder.getInstance().onResume();
        }
      });
      touristsModeDialog.setContentView(view);
      touristsModeDialog.show();
      // This runs only after show() returns. If inflation or a view lookup throws first, neither
      // the dialog nor onPause happens.
      GameTimeBuilder.getInstance().onPause();
    }catch (Exception e){
      e.printStackTrace();
    }

  }

  /**
   * Same flow as showTouristsModeDialog, but with the nonage layout, button and text ids. The text
   * ends with a reminder to balance play time rather than a request to verify.
   */
  public static void showNonageModeDialog(Activity mActivity) {
    try {
      final Dialog nonageModeDialog = new Dialog(mActivity,IdentifierGetter.getStyleIdentifier(mActivity,"AntiSystemDialogWindow"));
      nonageModeDialog.setCancelable(false);
      LayoutInflater inflater = LayoutInflater.from(mActivity);
      View view = inflater.inflate(IdentifierGetter.getLayoutIndentifier(mActivity,"antiaddiction_nonage_mode_prompt"), null);
      int buttonId = IdentifierGetter.getIndentifier(mActivity,"antiaddiction_nonage_ok","id");
      int noteId = IdentifierGetter.getIndentifier(mActivity,"anti_nonage_mode_prompt","id");

      ImageButton closeView = (ImageButton) view.findViewById(buttonId);

      TextView textView = (TextView) view.findViewById(noteId);

      // No separator sits between the red alert text and the closing phrase, so any spacing
      // between them must come from the stored text.
      String str = "亲爱的用户，根据国家新闻出版署《关于未成年人沉迷网络游戏的通知》" + "<font color = '#f14d27'>" + SPValueHandler.getDialogAlertText(mActivity) +"</font>" + "记得劳逸结合，合理安排游戏时间～";
      str = str.replace("\n","<br />");
      textView.setText(Html.fromHtml(str));
      closeView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          nonageModeDialog.dismiss();
          GameTimeBuilder.getInstance().onResume();
        }
      });
      nonageModeDialog.setContentView(view);
      nonageModeDialog.show();
      GameTimeBuilder.getInstance().onPause();
    }catch (Exception e){
      e.printStackTrace();
    }

  }
}
