/* Stand-in for Huawei's in-app purchases (not served by a registry): how a purchase ended. */
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
	private final int returnCode;

	public PurchaseResultInfo(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
