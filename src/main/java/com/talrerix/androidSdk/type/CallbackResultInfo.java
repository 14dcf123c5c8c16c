/*
 * A call's outcome with its code and message, all fixed at construction; LoginResultInfo adds the
 * player's fields to it.
 */
package com.talrerix.androidSdk.type;

import com.talrerix.androidSdk.billing.ResultType;

public class CallbackResultInfo {
	private final ResultType _result;
	private final String _code;
	private final String _msg;

	public CallbackResultInfo(ResultType result, String code, String msg) {
		_result = result;
		_code = code;
		_msg = msg;
	}

	public ResultType get_result() {
		return _result;
	}

	public String get_code() {
		return _code;
	}

	public String get_msg() {
		return _msg;
	}
}
