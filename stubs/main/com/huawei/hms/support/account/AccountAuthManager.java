/*
 * Stand-in for Huawei's account kit (not served by a registry). Sign-in answers as a player who has
 * not signed in unless a test's (or the start's) own call signs one in.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
	/** A test's own signed-in player; null while none has signed in. */
	public static AuthAccount account = null;

	public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
		return new AccountAuthService();
	}

	/** The outcome of the sign-in screen: the signed-in player, or ApiException NOT_SIGNED_IN. */
	public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
		return account == null ? Task.<AuthAccount>failure(new ApiException(ApiException.NOT_SIGNED_IN))
				: Task.success(account);
	}
}
