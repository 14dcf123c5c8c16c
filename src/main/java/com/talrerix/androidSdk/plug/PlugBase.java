package com.talrerix.androidSdk.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A plug: one channel or service that hears the activity's life cycle and the game's messages.
 */
public class PlugBase {
	/**
	 * Set by ActivityMngr.onCreate just before this plug's onCreate; null before then.
	 */
	protected Activity _activity;
	/**
	 * Set by the PlugInfo constructor, which makes each plug belong to one PlugInfo.
	 */
	protected PlugInfo _plugInfo;
	/** Set by a plug that handles the game's exit itself. */
	protected boolean _isExit = false;

	public void onApplicationOnCreate(Context app) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	/**
	 * Every plug hears every message. From the game, prems is a String.
	 */
	public void onExecution(int jniMsgType, Object prems, int callback) {
	}

	/** Pays for the pay point that {@code _plugInfo.getPayInfo()} holds. */
	public void startPay() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
