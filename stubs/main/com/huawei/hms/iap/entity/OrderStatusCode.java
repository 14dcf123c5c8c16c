/* Stand-in for Huawei's in-app purchases (not served by a registry): a purchase's return codes. */
package com.huawei.hms.iap.entity;

public class OrderStatusCode {
	public static final int ORDER_STATE_SUCCESS = 0;
	public static final int ORDER_STATE_CANCEL = 60000;
}
