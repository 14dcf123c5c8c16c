/*
 * Stand-in for Huawei's in-app purchases (not served by a registry): a purchase opens the cashier,
 * which the host answers; it comes back unpaid unless a test's own call sets paid.
 */
package com.huawei.hms.iap;

import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

public class IapClient {
	/** A test's own switch: purchases are paid while it is set. */
	public static boolean paid = false;

	public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
		Log.i("IapClient", "purchase " + req.getAmount() + " " + req.getCurrency() + " " + req.getProductName());
		return Task.success(new PurchaseIntentResult(new Intent("com.huawei.hms.iap.CASHIER")));
	}

	public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
		return new PurchaseResultInfo(paid ? OrderStatusCode.ORDER_STATE_SUCCESS : OrderStatusCode.ORDER_STATE_CANCEL);
	}
}
