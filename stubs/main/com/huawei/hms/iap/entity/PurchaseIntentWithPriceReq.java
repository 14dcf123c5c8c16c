/* Stand-in for Huawei's in-app purchases (not served by a registry): a purchase at the app's own price. */
package com.huawei.hms.iap.entity;

public class PurchaseIntentWithPriceReq {
	private String productName;
	private String amount;
	private String currency;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
