package com.talrerix.androidSdk.plug;

import android.content.res.Configuration;

import com.talrerix.androidSdk.billing.PayInfo;

/**
 * A registered plug with its platform name (for the pay points), app key and channel;
 * the secret is the plug's own business.
 */
public class PlugInfo {
	private final String _platform;
	private final String _appKey;
	private final String _channel;
	private final PlugBase _plug;
	/**
	 * Replaced on every pay request, and null when this platform has no such point.
	 */
	private PayInfo _payInfo;

	public PlugInfo(String platform, String appKey, String channel, String appSecret, PlugBase plug) {
		_platform = platform;
		_appKey = appKey;
		_channel = channel;
		_plug = plug;
		// Back-link through which the plug's startPay finds its pay point.
		plug._plugInfo = this;
	}

	public String get_platform() {
		return _platform;
	}

	public String get_appKey() {
		return _appKey;
	}

	public String get_channel() {
		return _channel;
	}

	public PlugBase get_plug() {
		return _plug;
	}

	/** The pay point of the game's current pay request. */
	public PayInfo getPayInfo() {
		return _payInfo;
	}

	public void setPayInfo(PayInfo payInfo) {
		_payInfo = payInfo;
	}

	public boolean get_isPortrait() {
		// Reads the plug's activity, so it needs ActivityMngr.onCreate to have run first.
		return _plug._activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
