package com.elralix.android.e7appsdk.utils;

import java.util.HashMap;
import java.util.Map;

public class WebParamsMapBuilder {
	public static final String URL = "url";
	public static final String DATA = "data";

	/** A WebTaskHandler request: the url and the data to send. */
	public static Map<String, String> buildParams(String url, String data) {
		Map<String, String> params = new HashMap<String, String>();
		// These keys are what WebTaskHandler.doInBackground reads. A null data is sent as "".
		params.put(URL, url);
		params.put(DATA, data);
		return params;
	}
}
