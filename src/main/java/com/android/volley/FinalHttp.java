/*
 * Sends string requests through Volley's shared queue from VolleyUtil.getQueue(). Each GET or POST
 * trims the URL, passes it through StringUtil.preUrl and uses the one AjaxCallBack as both the
 * response and the error listener. The overloads without a Context pass null.
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class FinalHttp {

	public void post(Context context, String url, final AjaxParams params,
			final AjaxCallBack callBack) {
		StringRequest request = new StringRequest(Request.Method.POST,
				StringUtil.preUrl(url.trim()), callBack, callBack) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// Volley asks for the form fields when it builds the POST body, so params must
				// still be non-null when the request is sent.
				return params.getParamMap();
			}

		};
		// The tag is the context, or the raw untrimmed url when context is null, so the request
		// can be cancelled later by that same tag.
		request.setTag(context == null ? url : context);
		VolleyUtil.getQueue().add(request);
	}

	public void post(String url, final AjaxParams params,
			final AjaxCallBack callBack) {
		post(null, url, params, callBack);
	}

	public void get(Context context, String url, AjaxCallBack callBack) {
		StringRequest request = new StringRequest(Request.Method.GET,
				StringUtil.preUrl(url.trim()), callBack, callBack);
		request.setTag(context == null ? url : context);
		VolleyUtil.getQueue().add(request);
	}

	public void get(String url, AjaxCallBack callBack) {
		get(null, url, callBack);
	}

}
