/*
 * Holds a copy of the fields taken when built, so later changes to the caller's map do not reach
 * the request.
 */
package com.android.volley;

import java.util.HashMap;
import java.util.Map;

/** A request's form fields. */
public class AjaxParams {
	private final Map<String, String> params;

	public AjaxParams(Map<String, String> params) {
		this.params = new HashMap<String, String>(params);
	}

	public Map<String, String> getParamMap() {
		return params;
	}
}
