/*
 * Reads single values from a named private SharedPreferences file, opening it on each call. The
 * overloads without a default fall back to fixed values when the key is absent: -1 for ints, an
 * empty string for strings and 0 for longs, so a stored -1, "" or 0 looks the same as a missing
 * key.
 */
package com.android.antiaddiction.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences数据读取
 */
class ParamsGetter {
	public static final int getIntParam(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getInt(key, -1);
	}

	public static final String getStringParam(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static final String getStringParam(Context context, String file, String key, String defStr) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getString(key, defStr);
	}

	public static final long getLongParam(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}

	public static final long getLongParam(Context context, String file, String key, long defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}

	/**
	 * Booleans have no fixed fallback, so the caller always supplies one.
	 */
	public static final boolean getBooleanParam(Context context, String file, String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
}
