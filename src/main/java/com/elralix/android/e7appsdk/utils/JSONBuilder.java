package com.elralix.android.e7appsdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class JSONBuilder {
	/** The map as a JSON object; a map among its values becomes an object too. */
	public static JSONObject buildJSON(Map<?, ?> map) throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			// Keys become strings through String.valueOf. A nested map becomes a nested object,
			// and other values go in as they are.
			json.put(String.valueOf(entry.getKey()), value instanceof Map ? buildJSON((Map<?, ?>) value) : value);
		}
		return json;
	}
}
