/*
 * Connects the game to Huawei services. onInit stores the activity and gives GameCenterManger the
 * loginListener, then signIn tries a silent sign-in and falls back to the sign-in screen, whose
 * answer comes through handleSignInResult. Pay opens the cashier, and handlePayResult reports the
 * outcome through DbAndroid's plug manager. The static activity, isLogin and playerId are shared
 * by all these methods, so onInit must run before any of them or the listener. onResume and
 * onPause start and stop GameCenterManger's count.
 */
package com.talrerix.android.plug.sub;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.mellanex.popstar.GameCenterManger;
import com.mellanex.popstar.TimeOutLoginTips;
import com.talrerix.androidSdk.billing.PayInfo;
import com.talrerix.androidSdk.billing.ResultType;
import com.talrerix.androidSdk.core.DbAndroid;

import java.util.UUID;

/**
 * The Huawei sign-in, pay and play-time limit: signs the player in, pays through Huawei's in-app
 * purchases, and gives GameCenterManger the activity and the player's real-name state.
 */
public class HMSGameSDK {
	private static final String TAG = "HMSGameSDK";
	/**
	 * The two request codes tell sign-in results from pay results on their way back to the
	 * activity; each handler returns early on the other code.
	 */
	private static final int REQUEST_SIGN_IN = 8888;
	private static final int REQUEST_PAY = 6666;
	/**
	 * The Huawei answer says only adult or not, so GameCenterManger gets age 18 for a real-named
	 * adult and 17 for a real-named minor.
	 */
	private static final int ADULT_AGE = 18;
	private static final int MINOR_AGE = 17;

	private static Activity activity;
	private static boolean isLogin = false;
	private static String playerId = "";

	/** What GameCenterManger asks of the sign-in. */
	private static final GameCenterManger.LoginListener loginListener = new GameCenterManger.LoginListener() {
		@Override
		public void mLogin() {
			signIn();
		}

		@Override
		public boolean isLogin() {
			return isLogin;
		}

		@Override
		public void getVerifiedInfo() {
			// GameCenterManger.getVerifiedInfo receives (age, state): (18 or 17, 0) for a
			// real-named player, (0, 1) without real name, (0, 2) when the failure is
			// NOT_SIGNED_IN, and (0, 0) on any other failure.
			Task<PlayerExtraInfo> task = Games.getPlayersClient(activity).getPlayerExtraInfo(null);
			task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
				@Override
				public void onSuccess(PlayerExtraInfo info) {
					// Kept for submitPlayerEndEvent; it stays "" until this lookup succeeds.
					playerId = info.getPlayerId();
					if (info.getIsRealName()) {
						GameCenterManger.getInstance().getVerifiedInfo(info.getIsAdult() ? ADULT_AGE : MINOR_AGE, 0);
					} else {
						GameCenterManger.getInstance().getVerifiedInfo(0, 1);
					}
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					boolean notSignedIn = e instanceof ApiException
							&& ((ApiException) e).getStatusCode() == ApiException.NOT_SIGNED_IN;
					GameCenterManger.getInstance().getVerifiedInfo(0, notSignedIn ? 2 : 0);
				}
			});
		}

		@Override
		public void exit() {
			activity.finish();
		}
	};

	public static void onAppInit(Application application) {
		Log.i(TAG, "onAppInit");
	}

	/** Starts the play-time limit, then signs the player in. */
	public static void onInit(Activity act) {
		activity = act;
		// GameCenterManger gets the activity and listener before sign-in starts, so it can call
		// mLogin, isLogin and exit.
		GameCenterManger.getInstance().SetMainAcitve(act, loginListener);
		signIn();
	}

	private static void signIn() {
		// Silent sign-in comes first. When it fails, the sign-in screen starts with
		// REQUEST_SIGN_IN, and the host activity must pass its result to handleSignInResult.
		AccountAuthManager.getService(activity, AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).silentSignIn()
				.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
					@Override
					public void onSuccess(AuthAccount account) {
						onSignedIn(account);
					}
				}).addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						activity.startActivityForResult(
								AccountAuthManager.getService(activity, AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
										.getSignInIntent(), REQUEST_SIGN_IN);
					}
				});
	}

	private static void onSignedIn(AuthAccount account) {
		Log.i(TAG, "signed in: " + account.getDisplayName());
		// isLogin is set before HttpCheck1 runs, so the listener already reports the player as
		// signed in during the check.
		isLogin = true;
		GameCenterManger.getInstance().HttpCheck1();
	}

	/** The answer of the sign-in screen; failing, the player may exit on time or sign in again. */
	public static void handleSignInResult(Intent data, int requestCode) {
		if (requestCode != REQUEST_SIGN_IN) {
			return;
		}
		Task<AuthAccount> task = AccountAuthManager.parseAuthResultFromIntent(data);
		if (task.isSuccessful()) {
			onSignedIn(task.getResult());
		} else {
			// On failure, isLogin goes back to false, the timed exit starts, and the tips let the
			// player retry, which calls signIn again.
			isLogin = false;
			GameCenterManger.getInstance().TimeOutExit();
			TimeOutLoginTips.getInstance().showTips(activity, new HuaweiPlug.LoginListener() {
				@Override
				public void mLogin() {
					signIn();
				}
			});
		}
	}

	/** Opens Huawei's cashier for the pay point, priced in fen. */
	public static void Pay(PayInfo payInfo) {
		PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
		req.setProductName(payInfo.get_name());
		// Turns the price in fen into yuan with two decimals: 600 becomes "6.00".
		req.setAmount(String.format("%.2f", payInfo.get_price() / 100.0));
		req.setCurrency("CNY");
		Iap.getIapClient(activity).createPurchaseIntentWithPrice(req)
				.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
					@Override
					public void onSuccess(PurchaseIntentResult result) {
						// Opens the cashier; its result returns to the activity with REQUEST_PAY
						// for handlePayResult.
						result.getStatus().startResolutionForResult(activity, REQUEST_PAY);
					}
				}).addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						// A failure before the cashier opens is reported as Fail with the
						// exception's message.
						DbAndroid.PlugMngr().rechargeResult(ResultType.Fail, "purchase: " + e.getMessage());
					}
				});
	}

	/** The answer of the cashier, reported to the game. */
	public static void handlePayResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PAY) {
			return;
		}
		int returnCode = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data).getReturnCode();
		// Only ORDER_STATE_SUCCESS counts as paid; a cancel or any other code is reported as Fail
		// together with the code.
		if (returnCode == OrderStatusCode.ORDER_STATE_SUCCESS) {
			DbAndroid.PlugMngr().rechargeResult(ResultType.Success, "paid");
		} else {
			DbAndroid.PlugMngr().rechargeResult(ResultType.Fail, "purchase: " + returnCode);
		}
	}

	public static void onResume(Activity act) {
		// The play-time count runs only while the activity is resumed; onPause stops it.
		GameCenterManger.getInstance().StartCount();
	}

	public static void onPause(Activity act) {
		GameCenterManger.getInstance().StopCount();
	}

	/** Tells the games service that the player's session ended. */
	public static void submitPlayerEndEvent() {
		// Each end event gets a fresh random UUID as its id; playerId is "" if the real-name
		// lookup never succeeded.
		Games.getPlayersClient(activity).submitPlayerEvent(playerId, UUID.randomUUID().toString(), "GAMEEND");
	}
}
