package com.talrerix.androidSdk.core;

/**
 * What the game's activity does for the framework: passes messages on to the game, and hears every
 * message the game sends.
 */
public interface IDbAndroidAdaptation {
	void SendPlatformMessage(int type, String prms);

	/**
	 * Called on the UI thread with the game's String params and its callback number.
	 */
	void onExecution(int type, Object obj, int result);
}
