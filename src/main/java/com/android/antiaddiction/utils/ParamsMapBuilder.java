package com.android.antiaddiction.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsMapBuilder {
	/** The keys paired with the values of the same index, in order. */
	public static Map<String, String> buildParams(String[] keys, String[] values) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// values must be at least as long as keys. A repeated key keeps its first position but
		// takes the last value.
		for (int i = 0; i < keys.length; i++) {
			params.put(keys[i], values[i]);
		}
		return params;
	}
}
