/*
 * Each method opens the named preferences file in private mode and writes one int, String or long
 * under the key with commit(). commit() writes synchronously, so the value is stored by the time
 * the method returns.
 */
package com.android.antiaddiction.utils;

import android.content.Context;

/** Writes a value to the shared preferences file {@code file}. */
public class ParamsPutter {
	public static void putIntParams(Context context, String file, String key, int value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static void putStringParam(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void putLongParam(Context context, String file, String key, long value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}
}
