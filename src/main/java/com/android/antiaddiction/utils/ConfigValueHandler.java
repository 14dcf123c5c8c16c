package com.android.antiaddiction.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * Reads channel, game and WeChat values from the GalrovelConfig.xml asset and caches its "infos" map.
 */
public class ConfigValueHandler {

	private static final String TAG = "ConfigValueHandler";

	/**
	 * Held softly so the parsed map can be reclaimed under memory pressure; every getter rebuilds
	 * it on demand.
	 */
	private static SoftReference<Map<String, String>> XMLCache;

	/**
	 * 缓存xml文件解析结果以减少对象创建
	 * @param context
	 */
	private static Map<String, String> buildCache(Context context) {
		// Rebuilds both when the cache was never built and when the referent has been cleared. The
		// map is returned, so the caller holds it and it can't be cleared before it is read.
		Map<String, String> infos = XMLCache == null ? null : XMLCache.get();
		if(infos == null) {
			Log.v(TAG, "没有channel以及gameID的信息缓存，或者缓存已释放，重新构建缓存");
			Map<String, Object> map = null;
			try {
				map = XMLParser.paraserXML(context.getAssets().open("GalrovelConfig.xml"));
				Log.v(TAG, map.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			infos = (Map<String, String>) map.get("infos");
			XMLCache = new SoftReference<Map<String,String>>(infos);
		}
		return infos;
	}

	public static String getChannel(Context context) {
		// Values are trimmed because XML text may carry surrounding whitespace or line breaks.
		return buildCache(context).get("ChannelID").trim();
	}

	public static String getGameID(Context context) {
		return buildCache(context).get("GameID").trim();
	}

	public static String getWechatAPP_ID(Context context) {
		String wechat_app_id = buildCache(context).get("WECHAT_APP_ID").trim();
		// The stored value is DES-encrypted and is decrypted with a fixed key on every call; only
		// the ciphertext is cached.
		return Encrypter.decryptDES(wechat_app_id, "12345678");
	}

	public static String getWechatAPP_SECRET(Context context) {
		String wechat_app_secret = buildCache(context).get("WECHAT_APP_SECRET").trim();
		return Encrypter.decryptDES(wechat_app_secret, "12345678");
	}

	public static String getWechatAPP_KEY(Context context) {
		String wechat_app_key = buildCache(context).get("WECHAT_APP_KEY").trim();
		return Encrypter.decryptDES(wechat_app_key, "12345678");
	}
}
