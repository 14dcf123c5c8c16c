/*
 * Debug logging that writes only while the marker file built below exists on the sdcard; otherwise
 * nothing is logged. Each message is prefixed with the caller's tag, cut to MAX_VALUE characters
 * and written under one shared base tag. The file check runs again on every call, so creating or
 * deleting the file takes effect without a restart.
 */
package com.android.antiaddiction.utils;

import android.util.Log;

import java.io.File;

/**
 * 自定义日志打印类
 */
public class LogDebug {
	private static final String FORMAT = "%s, %s";
	private static String baseTag = "AntiAddictionSystem";

	private static final String LEVELLOCFILE = "//29b2e3aa7596f75d0fda1f1f56183999";

	/**
	 * 日志内容最大长度
	 */
	private static final int MAX_VALUE = 500;

	/**
	 * 
	 * Description： Log输出等级
	 */
	private enum DebugLevel {
		LEVEL_PUBLISHER, LEVEL_DEBUG, LEVEL_TECH,
	};

	/**
	 * 生成标示字符串
	 * @param tagName
	 * @param msg
	 * @return
	 */
	private static String buildLogMsg(String tagName, String msg) {
		return String.format(FORMAT, tagName, msg);
	}

	/**
	 * 输出调试日志
	 * @param tagName
	 * @param msg
	 */
	public static void d(String tagName, String msg) {
		d(tagName, msg, true);
	}

	public static void d(String tagName, String msg, boolean output) {
		if (!output) {
			return;
		}

		DebugLevel level = getDebugLevel();
		if (msg == null) {
			msg = "";
		}
		if (level == DebugLevel.LEVEL_DEBUG || level == DebugLevel.LEVEL_TECH) {
			if (msg.length() > MAX_VALUE) {
				// E.g. a 1200-character message is logged as its first 500 characters.
				msg = msg.substring(0, MAX_VALUE);
			}
			Log.d(baseTag, buildLogMsg(tagName, msg));
		}
	}

	private static DebugLevel getDebugLevel() {
		DebugLevel level = DebugLevel.LEVEL_PUBLISHER;
		try {
			File levelLoc = new File("//mnt//sdcard" + LEVELLOCFILE);
			if (levelLoc.exists()) {
				level = DebugLevel.LEVEL_TECH;
			}
		} catch (Exception e) {
		}
		return level;
	}
}
