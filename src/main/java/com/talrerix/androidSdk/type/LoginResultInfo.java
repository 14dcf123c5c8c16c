/*
 * Adds the player's id, nickname and sex to a login outcome; they are set one by one after
 * construction.
 */
package com.talrerix.androidSdk.type;

import com.talrerix.androidSdk.billing.ResultType;

/**
 * A login's result with the player's id, nickname and sex.
 */
public class LoginResultInfo extends CallbackResultInfo {
	/**
	 * Empty rather than null until set, so a failed login still reports empty strings.
	 */
	private String _uid = "";
	private String _nikeName = "";
	private String _sex = "";

	public LoginResultInfo(ResultType result, String code, String msg) {
		super(result, code, msg);
	}

	public String get_uid() {
		return _uid;
	}

	public void set_uid(String uid) {
		_uid = uid;
	}

	public String get_nikeName() {
		return _nikeName;
	}

	public void set_nikeName(String nikeName) {
		_nikeName = nikeName;
	}

	public String get_sex() {
		return _sex;
	}

	public void set_sex(String sex) {
		_sex = sex;
	}
}
