package com.talrerix.androidSdk.billing;

import com.talrerix.androidSdk.type.ICallback;

/**
 * The parameters of a game request, with the callback that hears its result.
 */
public class ParameInfo {
	private final String _parmeStr;
	private final ICallback _callback;

	/**
	 * Neither argument is checked here, so either may come back null.
	 */
	public ParameInfo(String parmeStr, ICallback callback) {
		_parmeStr = parmeStr;
		_callback = callback;
	}

	public String GetParmeStr() {
		return _parmeStr;
	}

	public ICallback GetCallback() {
		return _callback;
	}
}
