/* Stand-in for Huawei's account kit (not served by a registry): what a sign-in asks for. */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
	public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();
}
