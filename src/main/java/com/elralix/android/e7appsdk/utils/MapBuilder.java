package com.elralix.android.e7appsdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
	/** The keys paired with the values of the same index, in order. */
	public static Map<String, Object> buildMap(String[] keys, Object[] values) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// values must be at least as long as keys. A repeated key keeps its first position but
		// takes the last value.
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return map;
	}
}
