/*
 * Stores the anti-addiction state in one private preferences file. Each setter writes through
 * ParamsPutter and its paired getter reads the same key back through ParamsGetter, so both sides
 * of a key must use the same type. Getters return a default chosen per key while nothing has been
 * stored yet.
 */
package com.android.antiaddiction.utils;

import android.content.Context;

public class SPValueHandler {

	/**
	 * Every key below lives in this one file; renaming it leaves values written under the old name
	 * unread.
	 */
	private static final String SP_FILE_NAME = "com.galrovel.android.sdk.anti";

	private static final String KEY_ANTI_GROUP_ID = "anti_group_id";

	private static final String KEY_DIALOG_REASON = "anti_dialog_reason";

	private static final String KEY_DIALOG_ALERT_TEXT = "anti_dialog_alert_text";

	private static final String KEY_VERIFY_STATUS = "anti_verify_status";

	private static final String KEY_AGE_GROUP = "anti_age_group";

	private static final String KEY_ANTI_USER_CODE = "anti_user_code";

	private static final String KEY_ANTI_TOURISTS_USER_CODE = "anti_tourists_user_code";

	/** 剩余时长计量 **/
	private static final String KEY_REMAIN_TIME_LENGTH = "remain_time_length";
	/** 时间间隔提醒填充 **/
	private static final String KEY_TIME_INTERVAL = "show_time_interval";

	/**
	 * 设置分组id
	 * @param context
	 * @param groupId
	 */
	public static void setGroupId(Context context, int groupId) {
		ParamsPutter.putIntParams(context, SP_FILE_NAME, KEY_ANTI_GROUP_ID, groupId);
	}

	/**
	 * 获取分组id
	 * @param context
	 * @return
	 */
	public static int getGroupId(Context context) {
		// Uses the fixed -1 fallback, so -1 means either no group stored yet or a stored -1.
		return ParamsGetter.getIntParam(context, SP_FILE_NAME, KEY_ANTI_GROUP_ID);
	}

	/**
	 * 设置警醒框文字内容
	 * @param context
	 * @param alert_text
	 */
	public static void setDialogAlertText(Context context, String alert_text) {
		ParamsPutter.putStringParam(context, SP_FILE_NAME, KEY_DIALOG_ALERT_TEXT, alert_text);
	}

	/**
	 * 获取警醒文字内容
	 * @param context
	 * @return
	 */
	public static String getDialogAlertText(Context context) {
		// Passes "" explicitly, which matches the fixed fallback of the three-argument overload.
		return ParamsGetter.getStringParam(context, SP_FILE_NAME, KEY_DIALOG_ALERT_TEXT, "");
	}

	/**
	 * 设置弹窗原因
	 * @param context
	 * @param reason
	 */
	public static void setDialogReason(Context context, String reason) {
		ParamsPutter.putStringParam(context, SP_FILE_NAME, KEY_DIALOG_REASON, reason);
	}

	/**
	 * 获取弹窗原因
	 * @param context
	 * @return
	 */
	public static String getDialogReason(Context context) {
		return ParamsGetter.getStringParam(context, SP_FILE_NAME, KEY_DIALOG_REASON, "");
	}

	/**
	 * 设置注册验证信息
	 * @param context
	 * @param status
	 */
	public static void setVerifyStatus(Context context, String status) {
		ParamsPutter.putStringParam(context, SP_FILE_NAME, KEY_VERIFY_STATUS, status);
	}

	/**
	 * 获取注册验证信息（默认0）
	 * @param context
	 * @return
	 */
	public static String getVerifyStatus(Context context) {
		// The default is the string "0", not a number, since the status is stored as text.
		return ParamsGetter.getStringParam(context, SP_FILE_NAME, KEY_VERIFY_STATUS, "0");
	}

	/**
	 * 设置防沉迷用户编码
	 * @param context
	 * @param user_code
	 */
	public static void setUserCode(Context context, String user_code) {
		ParamsPutter.putStringParam(context, SP_FILE_NAME, KEY_ANTI_USER_CODE, user_code);
	}

	/**
	 * 获取防沉迷用户编码
	 * @param context
	 * @return
	 */
	public static String getUserCode(Context context) {
		// A null default lets callers tell a user code that was never set from an empty one that
		// was saved.
		return ParamsGetter.getStringParam(context, SP_FILE_NAME, KEY_ANTI_USER_CODE, null);
	}

	/**
	 * 设置防沉迷游客编码
	 * @param context
	 * @param tourists_user_code
	 */
	public static void setTouristsUserCode(Context context, String tourists_user_code) {
		ParamsPutter.putStringParam(context, SP_FILE_NAME, KEY_ANTI_TOURISTS_USER_CODE, tourists_user_code);
	}

	/**
	 * 获取防沉迷游客编码
	 * @param context
	 * @return
	 */
	public static String getTouristsUserCode(Context context) {
		return ParamsGetter.getStringParam(context, SP_FILE_NAME, KEY_ANTI_TOURISTS_USER_CODE, null);
	}

	/**
	 * 设置剩余时间长度
	 * @param context
	 * @param time_length
	 */
	public static void setRemainTimeLength(Context context, String time_length) {
		try {
			// Long.valueOf throws NumberFormatException on null or non-numeric input such as
			// "60s"; it is caught here, nothing is written and the earlier value stays.
			ParamsPutter.putLongParam(context, SP_FILE_NAME, KEY_REMAIN_TIME_LENGTH, Long.valueOf(time_length));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取剩余时间长度（默认3600）
	 * @param context
	 * @return
	 */
	public static long getRemainTimeLength(Context context) {
		// The value was written with putLongParam, so it must be read as a long; reading this key
		// as an int would throw ClassCastException. Before any set, this returns 3600.
		return ParamsGetter.getLongParam(context, SP_FILE_NAME, KEY_REMAIN_TIME_LENGTH, 3600);
	}

	/**
	 * 设置当前年龄段
	 * @param context
	 * @param age_group
	 */
	public static void setAgeGroup(Context context, String age_group) {
		ParamsPutter.putStringParam(context, SP_FILE_NAME, KEY_AGE_GROUP, age_group);
	}

	/**
	 * 获取当前年龄段（默认0）
	 * @param context
	 * @return
	 */
	public static String getAgeGroup(Context context) {
		// Like the verify status, an unset age group reads as the string "0".
		return ParamsGetter.getStringParam(context, SP_FILE_NAME, KEY_AGE_GROUP, "0");
	}

	/**
	 * 保存时间的步进间隔
	 * @param context
	 * @param show_interval
	 */
	public static void setTimeInterval(Context context, int show_interval) {
		ParamsPutter.putIntParams(context, SP_FILE_NAME, KEY_TIME_INTERVAL, show_interval);
	}

	/**
	 * 获取时间的步进间隔
	 * @param context
	 * @return
	 */
	public static int getTimeInterval(Context context) {
		// Uses the fixed -1 fallback, so this is -1 until setTimeInterval has stored a value.
		return ParamsGetter.getIntParam(context, SP_FILE_NAME, KEY_TIME_INTERVAL);
	}
}
