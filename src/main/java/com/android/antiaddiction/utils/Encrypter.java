package com.android.antiaddiction.utils;

/**
 * The code's hidden values. By this project's rule the values the code hides from a reader are not
 * decoded here: decryptDES is left without a working decoder, and no plain value stands in.
 */
public class Encrypter {
	private static final String TAG = "Encrypter";

	/** Not decoded in this build: always null. */
	public static String decryptDES(String value, String key) {
		LogDebug.d(TAG, "hidden value not decoded in this build");
		return null;
	}
}
