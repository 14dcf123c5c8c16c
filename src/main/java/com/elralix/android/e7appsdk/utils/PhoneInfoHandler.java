/*
 * Passes the IMEI request straight to Helper.getIMEI with the same context.
 */
package com.elralix.android.e7appsdk.utils;

import android.content.Context;

import com.mellanex.popstar.Helper;

public class PhoneInfoHandler {
	public static String getIMEI(Context context) {
		return Helper.getIMEI(context);
	}
}
