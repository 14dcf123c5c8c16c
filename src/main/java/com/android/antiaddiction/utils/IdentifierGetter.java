package com.android.antiaddiction.utils;

import android.content.Context;

/**
 * Looks up the host app's resources by name, so the library needs no R of its own.
 */
public class IdentifierGetter {
	/**
	 * getIdentifier returns 0 when the host has no resource of that name and type. Callers then
	 * get 0, not an exception.
	 */
	public static int getIndentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStyleIdentifier(Context context, String name) {
		return getIndentifier(context, name, "style");
	}

	public static int getLayoutIndentifier(Context context, String name) {
		return getIndentifier(context, name, "layout");
	}

	public static int getIDIndentifier(Context context, String name) {
		return getIndentifier(context, name, "id");
	}
}
