/*
 * Stand-in for China Mobile's game billing SDK (not served by a registry): billing can't be had
 * here, so every bill answers failed (2), unpaid, unless a test's own call sets paid, when it
 * answers paid (1).
 */
package cn.cmgame.billing.api;

import android.app.Activity;

public class GameInterface {
	public interface IPayCallback {
		/** resultCode 1 paid, 2 failed, else cancelled; obj "10" is an SMS billing timeout. */
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	/** A test's own switch: bills are paid while it is set. */
	public static boolean paid = false;

	public static void doBilling(Activity activity, boolean isRepeated, boolean isUseSms, String billingIndex,
			String cpParam, IPayCallback callback) {
		if (paid) {
			callback.onResult(1, billingIndex, "0");
		} else {
			callback.onResult(2, billingIndex, "unpaid");
		}
	}
}
