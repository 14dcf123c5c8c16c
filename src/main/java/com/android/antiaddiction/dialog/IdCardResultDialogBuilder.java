/*
 * Shows the screen that follows a successful real-name check, with one dialog for adults and one
 * for minors, each built from a style and layout looked up by name at runtime. Each pauses
 * GameTimeBuilder's timer once shown and resumes it when its OK button closes the dialog, which
 * cannot be cancelled any other way. The minor dialog inserts the alert text that the check saved
 * through SPValueHandler.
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

public class IdCardResultDialogBuilder {
	public static void showIdCardNonageResultDialog(final Activity mActivity) {
		try {
			final Dialog galrovelIdChangeDialog = new Dialog(mActivity, IdentifierGetter.getStyleIdentifier(mActivity, "AntiSystemDialogWindow"));
			galrovelIdChangeDialog.setCancelable(false);

			View view = LayoutInflater.from(mActivity).inflate(IdentifierGetter.getLayoutIndentifier(mActivity, "antiaddiction_real_name_nonage_dialog"), null);

			int buttonOKId = IdentifierGetter.getIndentifier(mActivity, "antiaddiction_idcard_ok", "id");
			int idCardNoteId = IdentifierGetter.getIndentifier(mActivity, "anti_real_name_nonage_note", "id");

			final ImageButton okBtn = (ImageButton) view.findViewById(buttonOKId);
			final TextView idcardNote = (TextView) view.findViewById(idCardNoteId);
			// Newlines become <br /> because Html.fromHtml treats plain newlines as spaces; the
			// stored alert text is inserted unescaped, so any markup in it is rendered too.
			idcardNote.setText(Html.fromHtml(("实名认证成功！\n您还未成年，根据国家相关法规规定，\n <font color = '#f14d27'>" + SPValueHandler.getDialogAlertText(mActivity) + "</font> \n 欢迎继续体验游戏哟～").replace("\n", "<br />")));
			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Not cancelable, so the timer stays paused until this button runs.
					galrovelIdChangeDialog.dismiss();
					GameTimeBuilder.getInstance().onResume();
				}
			});
			galrovelIdChangeDialog.setContentView(view);
			galrovelIdChangeDialog.show();
			GameTimeBuilder.getInstance().onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void showIdCardAdultResultDialog(final Activity mActivity) {
		try {
			final Dialog galrovelIdChangeDialog = new Dialog(mActivity, IdentifierGetter.getStyleIdentifier(mActivity, "AntiSystemDialogWindow"));
			galrovelIdChangeDialog.setCancelable(false);

			View view = LayoutInflater.from(mActivity).inflate(IdentifierGetter.getLayoutIndentifier(mActivity, "antiaddiction_real_name_adult_dialog"), null);

			int buttonOKId = IdentifierGetter.getIndentifier(mActivity, "antiaddiction_idcard_ok", "id");
			int idCardNoteId = IdentifierGetter.getIndentifier(mActivity, "anti_real_name_adult_note", "id");

			final ImageButton okBtn = (ImageButton) view.findViewById(buttonOKId);
			final TextView idcardNote = (TextView) view.findViewById(idCardNoteId);
			// Unlike the minor dialog, this text uses no stored values.
			idcardNote.setText(Html.fromHtml("实名认证成功！\n您不会受到防沉迷系统时间限制，\n继续畅快体验游戏吧～".replace("\n", "<br />")));
			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					galrovelIdChangeDialog.dismiss();
					GameTimeBuilder.getInstance().onResume();
				}
			});
			galrovelIdChangeDialog.setContentView(view);
			galrovelIdChangeDialog.show();
			GameTimeBuilder.getInstance().onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
