/* Stand-in for Huawei's in-app purchases (not served by a registry): the cashier to open. */
package com.huawei.hms.iap.entity;

import android.content.Intent;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
	private final Status status;

	public PurchaseIntentResult(Intent cashier) {
		status = new Status(cashier);
	}

	public Status getStatus() {
		return status;
	}
}
