/*
 * Shows a modal dialog where the player enters a name and an ID number, checks the length locally,
 * and posts both to a remote check with channel, game, package, time, stored user code and app
 * version. isExitButton picks one of two modes. When false, hasShowing makes a second call return
 * early, and the close button ends the game. When true, the dialog always shows, is held in
 * userShowDialog so a newer dialog replaces it, and its close button reports a temporary leave.
 * Showing pauses GameTimeBuilder's timer and closing resumes it; a success code saves the answer
 * through SPValueHandler and opens an adult or minor result from IdCardResultDialogBuilder.
 */
package com.android.antiaddiction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.antiaddiction.builder.GameTimeBuilder;
import com.android.antiaddiction.callback.AntiAddictionCallback;
import com.android.antiaddiction.system.R;
import com.android.antiaddiction.utils.ConfigValueHandler;
import com.android.antiaddiction.utils.IdentifierGetter;
import com.android.antiaddiction.utils.JSONParser;
import com.android.antiaddiction.utils.PackageInfoGetter;
import com.android.antiaddiction.utils.ParamsMapBuilder;
import com.android.antiaddiction.utils.SPValueHandler;
import com.android.antiaddiction.utils.ToastUtils;
import com.android.antiaddiction.utils.network.NetworkStatusHandler;
import com.android.antiaddiction.utils.request.RequestUtils;
import com.android.antiaddiction.utils.request.listener.RequestListener;

import org.json.JSONObject;

/**
 * Builds the real-name verification dialog. Which dialogs are showing is held in static fields;
 * each dialog reads its own name and ID fields.
 */
public class IdCardDialogBuilder {
	private static final String TAG = "IdCardDialogBuilder";
	/**
	 * Set while a non-exit dialog is open; cleared by its dismiss listener, its close button, a
	 * successful check or setHasShowing.
	 */
	private static boolean hasShowing = false;
	/**
	 * The last exit-button dialog shown; set to null by its close button or a successful check,
	 * and dismissed without its listener when a later dialog is shown.
	 */
	private static Dialog userShowDialog;

	/**
	 * If an exception occurs after hasShowing is set, it is printed and swallowed and the flag
	 * stays true, so later non-exit calls return early until something clears it.
	 */
	public static void showIdCardDialog(final Activity mActivity, final boolean isExitButton, final AntiAddictionCallback callback) {
		try {
			// An exit-button call passes even while a non-exit dialog is open; only a repeated
			// non-exit call is dropped.
			if (hasShowing && !isExitButton) {
				return;
			}
			if (!isExitButton) {
				hasShowing = true;
			}
			// Not cancelable, so back presses and outside taps do nothing; only the buttons, a
			// successful check or a newer dialog close it.
			final Dialog galrovelIdChangeDialog = new Dialog(mActivity, IdentifierGetter.getStyleIdentifier(mActivity, "AntiSystemDialogWindow"));
			galrovelIdChangeDialog.setCancelable(false);

			View view = LayoutInflater.from(mActivity).inflate(IdentifierGetter.getLayoutIndentifier(mActivity, "antiaddiction_real_name_dialog"), null);

			// IDs are looked up by name at runtime, so the inflated layout must hold views with
			// exactly these names.
			int buttonOKId = IdentifierGetter.getIndentifier(mActivity, "antiaddiction_idcard_ok", "id");
			int buttonCloseId = IdentifierGetter.getIndentifier(mActivity, "antiaddiction_idcard_close", "id");
			int realNameId = IdentifierGetter.getIndentifier(mActivity, "antiaddiction_real_name_username", "id");
			int idCardId = IdentifierGetter.getIndentifier(mActivity, "antiaddiction_real_name_idcard", "id");
			int idCardNoteId = IdentifierGetter.getIndentifier(mActivity, "anti_real_name_note", "id");
			int idCardToastId = IdentifierGetter.getIndentifier(mActivity, "antiaddiction_idcard_toast", "id");

			final ImageButton okBtn = (ImageButton) view.findViewById(buttonOKId);
			final ImageButton closeBtn = (ImageButton) view.findViewById(buttonCloseId);
			// In non-exit mode the close button shows the exit-game image, matching its handler,
			// which ends the game.
			if (!isExitButton) {
				closeBtn.setBackgroundResource(R.drawable.galrovel_antiaddiction_idcard_exit_game);
			}
			final TextView idcardNote = (TextView) view.findViewById(idCardNoteId);
			final TextView idcardToast = (TextView) view.findViewById(idCardToastId);
			final EditText realName = (EditText) view.findViewById(realNameId);
			final EditText idCard = (EditText) view.findViewById(idCardId);

			if(isExitButton){
				idcardNote.setText(Html.fromHtml("亲爱的用户，根据国家相关法规新规定，<font color = '#f14d27'>未实名认证账号不可提供游戏服务</font>，请您完成实名认证之后继续体验游戏。我们将严格按照国家规定保护您的个人信息安全。"));
			}else{
				idcardNote.setText(Html.fromHtml("亲爱的用户，根据国家相关法规新规定，<font color = '#f14d27'>未实名认证账号不可提供游戏服务</font>，请您完成实名认证之后继续体验游戏。我们将严格按照国家规定保护您的个人信息安全。"));
			}

			// Every way the dialog closes, including dismissal from reportUserIdCard or from a
			// later dialog, resumes the game timer paused after show(); a non-exit dialog also
			// clears hasShowing, which guards it alone.
			galrovelIdChangeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					if (!isExitButton) {
						hasShowing = false;
					}

					GameTimeBuilder.getInstance().onResume();
				}
			});
			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String userName = realName.getText().toString();
					String userIdCard = idCard.getText().toString();
					// Only the length is checked: 17 or 19 characters show the hint and stop here,
					// while any 18 characters and any name, even empty, go to the server.
					if (userIdCard.length() != 18) {
						idcardToast.setText("请输入18位身份证号码");
						idcardToast.setVisibility(View.VISIBLE);
						return;
					} else {
						idcardToast.setVisibility(View.GONE);
					}
					reportUserIdCard(mActivity, isExitButton, galrovelIdChangeDialog, userName, userIdCard, idcardToast, callback);
				}
			});
			closeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Clearing these first matters for the non-exit case: the dismiss below then
					// finds no stale guard.
					if (!isExitButton) {
						hasShowing = false;
						userShowDialog = null;
					}

					galrovelIdChangeDialog.dismiss();
					GameTimeBuilder.hasCallbackTimeLeftWithTouristsMode = false;
					GameTimeBuilder.getInstance().onResume();
					// A non-exit close sets GameTimeBuilder.isGameExit and reports
					// onClickExitGameButton; an exit-button close reports onClickTempLeaveButton
					// instead.
					if (!isExitButton) {
						if (callback != null) {
							GameTimeBuilder.isGameExit = true;
							callback.onClickExitGameButton();
						}
					} else {
						if (callback != null) {
							callback.onClickTempLeaveButton();
						}
					}

					if (isExitButton) {
						userShowDialog = null;
					}
				}
			});
			galrovelIdChangeDialog.setContentView(view);
			galrovelIdChangeDialog.show();
			// Paused only after show succeeds, so a failure while building leaves the timer
			// running.
			GameTimeBuilder.getInstance().onPause();
			// Any previously tracked exit-button dialog is dismissed after the new one is shown,
			// so at most one tracked dialog stays open. Its dismiss listener is dropped first: it
			// would resume the game timer while the new dialog is open.
			if (userShowDialog != null) {
				userShowDialog.setOnDismissListener(null);
				userShowDialog.dismiss();
			}
			// Only exit-button dialogs are stored; a non-exit dialog is guarded by hasShowing
			// instead.
			if (isExitButton) {
				userShowDialog = galrovelIdChangeDialog;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	
	/**
	 * Sends the name and ID number for verification. isExitButton selects which static state to
	 * reset on success.
	 */
	public static void reportUserIdCard(final Activity mActivity, final boolean isExitButton, final Dialog dialog, String userName, String userNumber, final TextView idcardToast, final AntiAddictionCallback callback) {

		// Without a network the hint is shown and no request is made; the dialog stays open for
		// another try.
		if (!NetworkStatusHandler.isNetWorkAvaliable(mActivity)) {
			idcardToast.setVisibility(View.VISIBLE);
			idcardToast.setText("请您连接网络后进行实名认证");
			return;
		} else {
			idcardToast.setVisibility(View.GONE);
		}
		long currentTimeMillis = System.currentTimeMillis();
		// keys and values are paired by index, so both arrays must keep the same order and length;
		// they go to the request both raw and as the map from ParamsMapBuilder.
		String keys[] = { "channel", "gameId", "packageName", "server_version", "systemType", "time", "userName", "userNumber", "user_code", "version" };
		// A missing stored user code is sent as an empty string.
		String values[] = { ConfigValueHandler.getChannel(mActivity), ConfigValueHandler.getGameID(mActivity), mActivity.getPackageName(), "2.0", "android", String.valueOf(currentTimeMillis), userName, userNumber,
				SPValueHandler.getUserCode(mActivity) == null ? "" : SPValueHandler.getUserCode(mActivity), PackageInfoGetter.getAppVersionName(mActivity) };

		RequestUtils.request(mActivity, "https://antiaddiction.example/checkUserIdCard.php", keys, values, ParamsMapBuilder.buildParams(keys, values), new RequestListener() {

			@Override
			public void onFail(int responseCode, String responseStr) {

				// A transport failure shows a toast rather than the in-dialog hint and leaves the
				// dialog open.
				try {
					ToastUtils.showToast(mActivity, "请您连接网络后进行实名认证");
					if (callback != null) {
						callback.realNameAuthenticateFailed();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(String responseStr) {

				try {
					if (responseStr == null) {
						ToastUtils.showToast(mActivity, "请您连接网络后进行实名认证");
						if (callback != null) {
							callback.realNameAuthenticateFailed();
						}
						return;
					}
					JSONObject responseJson = JSONParser.buildJSON(responseStr);
					// A missing code defaults to 0 and falls to the error branch; only 1000 counts
					// as success.
					int statusCode = JSONParser.getIntValueFromJSONObject(responseJson, "code", 0);
					String errorString = JSONParser.getValueFromJSONObject(responseJson, "error");

					if (statusCode == 1000) {
						JSONObject dataJson = JSONParser.getJSONObjectFromJSONObject(responseJson, "data");
						String remainTimeLength = JSONParser.getValueFromJSONObject(dataJson, "remain_time_length");
						String ageGroup = JSONParser.getValueFromJSONObject(dataJson, "age_group");
						String verifyStatus = JSONParser.getValueFromJSONObject(dataJson, "verifystatus");
						String authoriseReason = JSONParser.getValueFromJSONObject(dataJson, "reason");
						String userCode = JSONParser.getValueFromJSONObject(dataJson,"user_code");
						String alertText="";
						// Alert text is stored only for age group 2, and the minor result dialog
						// later reads it from storage.
						if (TextUtils.equals(ageGroup,"2")){
							alertText= JSONParser.getValueFromJSONObject(dataJson,"alert_text");
							SPValueHandler.setDialogAlertText(mActivity,alertText);
						}
						// All fields are stored before the dialog closes and the callback runs, so
						// code reacting to success reads the new values.
						SPValueHandler.setUserCode(mActivity, userCode);
						SPValueHandler.setVerifyStatus(mActivity,verifyStatus);
						SPValueHandler.setAgeGroup(mActivity, ageGroup);
						SPValueHandler.setRemainTimeLength(mActivity, remainTimeLength);
						SPValueHandler.setDialogReason(mActivity,authoriseReason);

						if (!isExitButton) {
							hasShowing = false;
						}
						// Dismissing also fires the dialog's dismiss listener, which resumes the
						// timer as well.
						if (dialog != null) {
							dialog.dismiss();
							
						}
						GameTimeBuilder.getInstance().onResume();
						if (isExitButton) {
							userShowDialog = null;
						}
						if (callback != null) {
							callback.realNameAuthenticateSuccess();
						}

						// Age group 1 gets the adult result; any other value, including 2 or a
						// missing one, gets the minor result.
						if (TextUtils.equals(ageGroup, "1")) {
							IdCardResultDialogBuilder.showIdCardAdultResultDialog(mActivity);
						} else {
							IdCardResultDialogBuilder.showIdCardNonageResultDialog(mActivity);

						}
						GameTimeBuilder.hasCallbackTimeLeftWithTouristsMode = false;
						GameTimeBuilder.isGameExit = false;
					} else {
						// The server's error text is shown inside the dialog, which stays open so
						// the input can be corrected.
						if (idcardToast != null) {
							idcardToast.setText(errorString);
							idcardToast.setVisibility(View.VISIBLE);
						}
						if (callback != null) {
							callback.realNameAuthenticateFailed();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Lets other code clear the guard, for instance when it was left set, so a non-exit dialog can
	 * be shown again.
	 */
	public static void setHasShowing() {

		hasShowing = false;
	}

}
