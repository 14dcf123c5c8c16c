package com.talrerix.androidSdk.billing;

/**
 * One pay point: its price and name.
 */
public class PayInfo {
	/**
	 * The price in fen, as read from the asset's price field.
	 */
	private final int _price;
	private final String _name;

	public PayInfo(int price, String name) {
		_price = price;
		_name = name;
	}

	public int get_price() {
		return _price;
	}

	public String get_name() {
		return _name;
	}
}
