/*
 * Fetches the 360 player behind an access token. doRequest runs the blocking GET and the parsing
 * on a new thread, then posts the result to the main looper. There the listener hears it, unless
 * doCancel came first.
 */
package com.talrerix.android.s360.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talrerix.androidSdk.utils.NetUtil;

import org.json.JSONObject;

/**
 * Asks 360's open API for the player of an access token, off the UI thread, and answers on it.
 */
public class QihooUserInfoTask {
	private static final String USER_URL = "https://openapi.360.cn/user/me.json?access_token=%s&fields=id,name,avatar,sex,area";
	/**
	 * Volatile, since doCancel and the posted check need not run on the same thread.
	 */
	private volatile boolean cancelled = false;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, final String accessToken, String appKey, final QihooUserInfoListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final QihooUserInfo userInfo = parse(NetUtil.getResponseForGet(String.format(USER_URL, accessToken)));
				main.post(new Runnable() {
					@Override
					public void run() {
						// Cancelling only keeps the answer from the listener; the request still
						// runs to its end.
						if (!cancelled) {
							listener.onGotUserInfo(userInfo);
						}
					}
				});
			}
		}).start();
	}

	public void doCancel() {
		cancelled = true;
	}

	private static QihooUserInfo parse(String body) {
		if (body == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(body);
			QihooUserInfo userInfo = new QihooUserInfo();
			// optString gives an empty string for a missing key, so an answer without an id still
			// yields a player, whose isValid is false.
			userInfo.setId(json.optString("id"));
			userInfo.setName(json.optString("name"));
			userInfo.setAvatar(json.optString("avatar"));
			userInfo.setSex(json.optString("sex"));
			return userInfo;
		} catch (Exception e) {
			return null;
		}
	}
}
