package com.talrerix.androidSdk.type;

/**
 * Hears the result of a call that a plug answers itself (the 360 exit dialog).
 */
public interface ICallback {
	/**
	 * Receives the outcome as one object holding result, code and message.
	 */
	void CallbackResult(CallbackResultInfo info);
}
