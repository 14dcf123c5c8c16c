package com.talrerix.androidSdk.utils;

import android.content.Context;

public class Utils {
	/** The id of the app's resource {@code name} of {@code type} ("layout", "id", "style", ...), 0 if none. */
	public static int getResByID(Context context, String name, String type) {
		// Looked up by name at run time, so the name must match the resource exactly.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
