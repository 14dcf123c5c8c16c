/*
 * Stand-in for the Qihoo 360 game SDK (not served by a registry). Sign-in answers as a player who
 * has not signed in unless a test's (or the start's) own call signs one in; pay needs a signed-in
 * player and answers unpaid unless a test's own call sets paid; quit shows a dialog with
 * "continue" and "quit".
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Matrix {
	private static final int LOGIN = 257;
	private static final int PAY = 1025;
	private static final int QUIT = 2050;

	/** The players whose tokens the sign-in issued, as 360's open API answers them; the stand-in server reads it. */
	public static final Map<String, JSONObject> ACCOUNTS = new ConcurrentHashMap<String, JSONObject>();
	/** A test's own switch: payments are paid while it is set. */
	public static boolean paid = false;
	private static String token = null;

	/** A test's or the start's own call: signs a player in; returns the access token. */
	public static String signIn(String id, String name, String avatar, String sex) throws JSONException {
		token = UUID.randomUUID().toString();
		ACCOUNTS.put(token, new JSONObject().put("id", id).put("name", name).put("avatar", avatar).put("sex", sex)
				.put("area", ""));
		return token;
	}

	/** A test's own call: the player signs out. */
	public static void signOut() {
		token = null;
	}

	public static void init(Activity activity, CPCallBackMgr.MatrixCallBack callBack) {
	}

	public static String getAppKey(Context context) {
		return "";
	}

	public static void destroy(Context context) {
	}

	/** Answers the SDK screen the intent names (its "function_code") on the main thread. */
	public static void invokeActivity(final Context context, Intent intent, final IDispatcherCallback callback) {
		final int function = intent.getIntExtra("function_code", 0);
		if (function == PAY) {
			Log.i("Matrix", "pay " + intent.getStringExtra("amount") + " " + intent.getStringExtra("product_name"));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (function == QUIT) {
					quit(context, callback);
				} else if (function == LOGIN) {
					callback.onFinished(token == null ? "{\"errno\":-1,\"errmsg\":\"not signed in\"}"
							: "{\"errno\":0,\"data\":{\"access_token\":\"" + token + "\"}}");
				} else if (function == PAY) {
					callback.onFinished(token == null ? "{\"errno\":-100,\"errmsg\":\"not signed in\"}"
							: paid ? "{\"error_code\":0,\"error_msg\":\"paid\"}" : "{\"error_code\":-1,\"error_msg\":\"unpaid\"}");
				}
			}
		});
	}

	private static void quit(Context context, final IDispatcherCallback callback) {
		new AlertDialog.Builder(context).setMessage("退出游戏？")
				.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onFinished("{\"which\":0}");
					}
				}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onFinished("{\"which\":2}");
					}
				}).show();
	}
}
