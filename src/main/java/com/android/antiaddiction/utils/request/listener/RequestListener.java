package com.android.antiaddiction.utils.request.listener;

public interface RequestListener {
	/**
	 * The response body, as text.
	 */
	void onSuccess(String response);

	/** The HTTP status (0 when there was no answer) and what went wrong. */
	void onFail(int statusCode, String msg);
}
