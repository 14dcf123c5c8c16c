package com.android.volley;

/**
 * Hears a FinalHttp request's answer: Volley's success and error listeners in one.
 */
public abstract class AjaxCallBack implements Response.Listener<String>, Response.ErrorListener {
	public abstract void onSuccess(String response);

	/** The HTTP status (0 when there was no answer) and what went wrong. */
	public abstract void onFailure(int statusCode, String msg);

	@Override
	public void onResponse(String response) {
		onSuccess(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// networkResponse is null when no answer came, such as on a timeout or a failed
		// connection, so the status is 0 then. msg is the error's toString.
		onFailure(error.networkResponse == null ? 0 : error.networkResponse.statusCode, String.valueOf(error));
	}
}
