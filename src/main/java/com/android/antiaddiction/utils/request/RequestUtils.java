/*
 * Sends one form POST through FinalHttp and relays the answer to the RequestListener. Only the
 * params map is sent; keys and values are just logged. VolleyUtil.init builds the shared queue on
 * the first call only, so calling it on every request is cheap.
 */
package com.android.antiaddiction.utils.request;

import android.app.Activity;

import com.android.antiaddiction.utils.LogDebug;
import com.android.antiaddiction.utils.request.listener.RequestListener;
import com.android.volley.AjaxCallBack;
import com.android.volley.AjaxParams;
import com.android.volley.FinalHttp;
import com.android.volley.VolleyUtil;

import java.util.Arrays;
import java.util.Map;

/**
 * Posts a form to the SDK's servers through FinalHttp (Volley); the listener hears the answer on
 * the main thread.
 */
public class RequestUtils {
	private static final String TAG = "RequestUtils";

	public static void request(Activity activity, String url, String[] keys, String[] values, Map<String, String> params,
			final RequestListener listener) {
		LogDebug.d(TAG, "request " + url + " " + Arrays.toString(keys) + "=" + Arrays.toString(values));
		VolleyUtil.init(activity);
		new FinalHttp().post(activity, url, new AjaxParams(params), new AjaxCallBack() {
			@Override
			public void onSuccess(String response) {
				listener.onSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				listener.onFail(statusCode, msg);
			}
		});
	}
}
