package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Thin wrapper that builds Volley string requests and adds them to the shared queue; the same
 * callback object receives both success and error.
 */
public class FinalHttp {

	public void post(Context context, String url, final AjaxParams params,
			final AjaxCallBack caBack) {
		StringRequest request = new StringRequest(Request.Method.POST,
				StringUtil.preUrl(url.toString().trim()), caBack, caBack) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				return params.getParamMap();
			}

		};
		// Requests are tagged with the context when given, else with the url string, so a caller
		// can cancel by whichever tag it used.
		request.setTag(context == null ? url : context);
		VolleyUtil.getQueue().add(request);
	}

	public void post(String url, final AjaxParams params,
			final AjaxCallBack caBack) {
		post(null, url, params, caBack);
	}

	public void get(Context context, String url, AjaxCallBack caBack) {
		StringRequest request = new StringRequest(Request.Method.GET,
				StringUtil.preUrl(url.toString().trim()), caBack, caBack);
		request.setTag(context == null ? url : context);
		VolleyUtil.getQueue().add(request);
	}

	public void get(String url, AjaxCallBack caBack) {
		get(null, url, caBack);
	}

}
