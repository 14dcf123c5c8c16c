/* Stand-in for Huawei's account kit (not served by a registry): the sign-in service. */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
	/** Signs in without a screen: the signed-in player, or ApiException NOT_SIGNED_IN. */
	public Task<AuthAccount> silentSignIn() {
		return AccountAuthManager.parseAuthResultFromIntent(null);
	}

	/** The sign-in screen; the host answers it, and parseAuthResultFromIntent reads the answer. */
	public Intent getSignInIntent() {
		return new Intent("com.huawei.hms.account.SIGN_IN");
	}
}
