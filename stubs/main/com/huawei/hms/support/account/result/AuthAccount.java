/* Stand-in for Huawei's account kit (not served by a registry): a signed-in Huawei ID. */
package com.huawei.hms.support.account.result;

public class AuthAccount {
	private final String openId;
	private final String displayName;

	public AuthAccount(String openId, String displayName) {
		this.openId = openId;
		this.displayName = displayName;
	}

	public String getOpenId() {
		return openId;
	}

	public String getDisplayName() {
		return displayName;
	}
}
