package com.android.volley;

public class StringUtil {
	/** The url ready to request: one without a scheme is taken as http. */
	public static String preUrl(String url) {
		return url.contains("://") ? url : "http://" + url;
	}
}
