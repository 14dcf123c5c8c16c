/* Stand-in for the game library's side of DbAndroid: a Robolectric shadow that records each message. */
package com.galrovel.host;

import com.talrerix.androidSdk.core.DbAndroid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DbAndroid.class)
public class ShadowDbAndroid {
	@Implementation
	protected static void nativeMessage(int type, String prms) {
		GameSide.record("nativeMessage " + type + " " + prms);
	}
}
