/*
 * Wraps org.json lookups so that each one catches JSONException, prints its stack trace and
 * returns a fallback instead of throwing: null for objects and arrays, the literal string "null"
 * for strings, or a default the caller passes. The msg and data helpers read a response envelope
 * shaped like {data:..., msg:{code, text}}, and buildJSON turns text that fails to parse into such
 * an envelope with code -111, so callers can read code and text the same way whether parsing
 * worked or not.
 */
package com.android.antiaddiction.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析类
 *
 */
public class JSONParser {

	private static final String TAG = "JSONParser";

	/**
	 * Returns null both for a null key and when the key is missing or its value is not an object.
	 */
	public static JSONObject getJSONObjectFromJSONObject(JSONObject object, String key){
		JSONObject result = null;
		try {
			if(key!=null) {
				result = object.getJSONObject(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static JSONArray getJSONArrayFromJSONObject(JSONObject object, String key){
		JSONArray array = null;
		try {
			array = object.getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	public static JSONObject getJSONObjectFromJSONArray(JSONArray array, int position){
		JSONObject object = null;
		try {
			object = array.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static Object getObjectFromJSONObject(JSONObject object, String key) {
		Object objectChild = null;
		try {
			objectChild = object.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objectChild;
	}

	public static JSONArray getJSONArrayFromJSONArray(JSONArray array, int position){
		JSONArray arrayChild = null;
		try {
			arrayChild = array.getJSONArray(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayChild;
	}

	public static String[] getValuesFromJSONObject(JSONObject object, String[] keys){
		String[] values = new String[keys.length];
		for(int i=0;i<keys.length;i++){
			// Each slot is preset to the string "null", so a missing key keeps that marker while
			// later keys are still read; e.g. keys {a, b} on {"b":"x"} give {"null", "x"}.
			values[i] = "null";
			try {
				values[i] = object.getString(keys[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return values;
	}

	public static String getValueFromJSONObject(JSONObject object, String key){
		String result = "null";
		try {
			result = object.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Unlike the two-argument form, a missing key here gives the caller's value rather than the
	 * string "null".
	 */
	public static String getValueFromJSONObject(JSONObject object, String key, String defaultValue) {
		try {
			return object.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	/**
	 * A value that org.json can't coerce to an int also gives defaultValue, the same as a missing
	 * key.
	 */
	public static int getIntValueFromJSONObject(JSONObject object, String key, int defaultValue) {
		try {
			return object.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	public static long getLongValueFromJSONObject(JSONObject object, String key, long defaultValue) {
		try {
			return object.getLong(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	/**
	 * 解析JsonParser中一个数组
	 * @param array
	 * @param name
	 * @param index
	 * @return
	 */
	public static String[] getValuesFromJSONArray(JSONArray array, String[] name, int index){
		JSONObject object = getJSONObjectFromJSONArray(array, index);
		return getValuesFromJSONObject(object, name);
	}

	public static String getValueFromJSONArray(JSONArray array, String name, int index){
		JSONObject object = getJSONObjectFromJSONArray(array, index);
		return getValueFromJSONObject(object, name);
	}

    /**
     * Reads an element directly as a string, for arrays of plain values rather than arrays of
     * objects.
     */
    public static String getValueFromJSONArray(JSONArray array, int index){
		String result = "null";
		try {
			result = array.getString(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static JSONObject getMsgJSONObject(JSONObject object){
    	return getJSONObjectFromJSONObject(object, "msg");
	}
	
	public static int getMsgCode(JSONObject object){
		// A missing msg object or "code" gives 0, as a missing "code" does elsewhere.
		JSONObject msg = getMsgJSONObject(object);
		return msg == null ? 0 : getIntValueFromJSONObject(msg, "code", 0);
	}
	
	public static String getMsgText(JSONObject object){
		JSONObject msg = getMsgJSONObject(object);
		// No msg object gives the same "null" string that a msg without "text" gives.
		return msg == null ? "null" : getValueFromJSONObject(msg, "text");
	}
	
	public static JSONObject getDataJSONObject(JSONObject object){
    	return getJSONObjectFromJSONObject(object, "data");
	}
	/**
	 * For envelopes whose data is an array; when data is an object this returns null.
	 */
	public static JSONArray getDataJSONArray(JSONObject object){
    	return getJSONArrayFromJSONObject(object, "data");
	}

	/**
	 * 构造JSONObject对象
	 * @param content
	 * @return
	 */
	public static JSONObject buildJSON(String content) {
		JSONObject jsonObject = null;
		try {
			// Catches Exception rather than only JSONException, so any failure while building
			// takes the fallback path.
			jsonObject = new JSONObject(content);
		} catch (Exception e) {
			e.printStackTrace();
			LogDebug.d(TAG, "\"" + content + "\"构造为jsonObject时候出现异常");
			try {
				// With this fallback, getMsgCode returns -111, getMsgText returns the retry text
				// and getDataJSONObject returns an empty object instead of null.
				jsonObject = new JSONObject("{data:{},msg:{code:-111,text:\"服务器异常，请稍候重试...\"}}");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return jsonObject;
	}
}
