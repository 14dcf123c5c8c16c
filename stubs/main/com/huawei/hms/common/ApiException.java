/* Stand-in for Huawei Mobile Services (not served by a registry): a service's failure and its code. */
package com.huawei.hms.common;

public class ApiException extends Exception {
	/** The code the stand-in services give when no player is signed in. */
	public static final int NOT_SIGNED_IN = 7400;

	private final int statusCode;

	public ApiException(int statusCode) {
		super("status " + statusCode);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
