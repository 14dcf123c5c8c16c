package com.talrerix.androidSdk.plug;

import android.content.Context;

import com.talrerix.androidSdk.billing.ParameInfo;
import com.talrerix.androidSdk.billing.ResultType;
import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.talrerix.androidSdk.type.LoginResultInfo;
import com.talrerix.androidSdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered plugs. Hands them the application's creation and the game's messages, and reports
 * their pay and login results to the game.
 */
public class PlugMngr {
	private final List<PlugInfo> _plugs = new ArrayList<PlugInfo>();
	/**
	 * Null until the application is created. It decides whether RegisteredPlug calls
	 * onApplicationOnCreate at once.
	 */
	private Context _app;

	/** Adds a plug; one registered after the application was created is told of it at once. */
	public void RegisteredPlug(PlugInfo plugInfo) {
		_plugs.add(plugInfo);
		if (_app != null) {
			plugInfo.get_plug().onApplicationOnCreate(_app);
		}
	}

	public void onApplicationOnCreate(Context app) {
		_app = app;
		for (PlugInfo info : plugs()) {
			info.get_plug().onApplicationOnCreate(app);
		}
	}

	/** Whether a plug handles the game's exit itself. */
	public boolean getIsExit() {
		for (PlugInfo info : _plugs) {
			if (info.get_plug()._isExit) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hands a message (from the game, its params a String) to every plug; a pay request then goes to each
	 * plug's startPay with its pay point.
	 */
	public void onExecution(int type, Object prms, int callback) {
		// Every plug hears the message first; only then are pay points looked up.
		for (PlugInfo info : plugs()) {
			info.get_plug().onExecution(type, prms, callback);
		}
		if (type != PlatformMsgType.Pay.ordinal()) {
			return;
		}
		boolean known = false;
		for (PlugInfo info : plugs()) {
			// Each plug gets its own lookup, and a null result clears any point left from an
			// earlier pay.
			info.setPayInfo(DbAndroid.BillingMngr().GetPayInfo(info.get_platform(), (String) prms));
			if (info.getPayInfo() != null) {
				known = true;
				// Every plug that finds the point pays, so two such plugs both start a payment.
				info.get_plug().startPay();
			}
		}
		// Fails only when no plug found the point.
		if (!known) {
			rechargeResult(ResultType.Fail, "unknown pay point " + prms);
		}
	}

	public void rechargeResult(ResultType type, String msg) {
		Logger.Info("rechargeResult " + type + ": " + msg);
		// A pay result carries an empty code and no other fields.
		report(PlatformMsgType.Pay, type, "", msg, new JSONObject());
	}

	public void loginResult(LoginResultInfo info, ParameInfo parame) {
		Logger.Info("loginResult " + info.get_result() + ": " + info.get_msg());
		try {
			// For example, this gives
			// {"uid":"u1","nikeName":"Ann","sex":"m","result":"Success","code":"0","msg":"ok"}.
			JSONObject json = new JSONObject().put("uid", info.get_uid()).put("nikeName", info.get_nikeName())
					.put("sex", info.get_sex());
			report(PlatformMsgType.Login, info.get_result(), info.get_code(), info.get_msg(), json);
		} catch (JSONException e) {
			Logger.Info("loginResult: " + e);
		}
	}

	private void report(PlatformMsgType msgType, ResultType type, String code, String msg, JSONObject json) {
		try {
			// The result fields go on last, so they overwrite any keys of the same name the caller
			// put.
			json.put("result", type.name()).put("code", code).put("msg", msg);
		} catch (JSONException e) {
			Logger.Info("report: " + e);
		}
		// Sent with the type's ordinal, the number the game matches on.
		DbAndroid.SendPlatformMessage(msgType.ordinal(), json.toString());
	}

	/** A copy, so that a plug may register another while the list is handed a call. */
	List<PlugInfo> plugs() {
		return new ArrayList<PlugInfo>(_plugs);
	}

	void clear() {
		_plugs.clear();
	}
}
