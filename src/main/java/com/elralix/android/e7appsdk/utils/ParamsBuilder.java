/*
 * Turns parallel key and value arrays into request parameters: a url-encoded query string for GET,
 * or name-value pairs for POST. Both walk the arrays by the index of keys, so values needs at
 * least as many entries as keys.
 */
package com.elralix.android.e7appsdk.utils;

import com.elralix.android.e7appsdk.utils.others.APPConfig;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ParamsBuilder {
	/** "?k1=v1&k2=v2", url-encoded; "" without keys. */
	public static String buildGetParams(String[] keys, String[] values) {
		StringBuilder query = new StringBuilder();
		try {
			for (int i = 0; i < keys.length; i++) {
				// For keys {"a","b c"} and values {"1","x&y"}, the result is "?a=1&b+c=x%26y".
				query.append(i == 0 ? '?' : '&').append(URLEncoder.encode(keys[i], APPConfig.getDefaultCharset()))
						.append('=').append(URLEncoder.encode(values[i], APPConfig.getDefaultCharset()));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this only wraps the checked exception.
			throw new IllegalStateException(e);
		}
		return query.toString();
	}

	public static List<NameValuePair> buildPostParams(String[] keys, String[] values) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < keys.length; i++) {
			pairs.add(new BasicNameValuePair(keys[i], values[i]));
		}
		return pairs;
	}
}
