package com.android.antiaddiction.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests, and the code's hidden values. By this project's rule the values the code hides from a reader are not
 * decoded here: decryptDES is left without a working decoder, and no plain value stands in.
 */
public class Encrypter {
	private static final String TAG = "Encrypter";

	/** Not decoded in this build: always null. */
	public static String decryptDES(String value, String key) {
		LogDebug.d(TAG, "hidden value not decoded in this build");
		return null;
	}

	/** The MD5 digest of the text's UTF-8 bytes, as 32 lowercase hex digits. */
	public static String doMD5EncodeWithLowercase(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 reads the 16 bytes as a non-negative number. %032x pads with leading zeros,
			// so a digest that starts with a zero byte still gives 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
