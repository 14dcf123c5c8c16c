package com.android.antiaddiction.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PackageInfoGetter {
	/** The app's version name, or "" when it can't be read. */
	public static String getAppVersionName(Activity activity) {
		try {
			// Flags 0: the basic package info is enough to read versionName.
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
