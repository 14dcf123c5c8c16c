/* Stand-in for the game library's GalrovelJNI methods: a Robolectric shadow that records each call. */
package com.galrovel.host;

import com.galrovel.iap.GalrovelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GalrovelJNI.class)
public class ShadowGalrovelJNI {
	@Implementation
	protected static void sendMessage(int message) {
		GameSide.record("sendMessage " + message);
	}

	@Implementation
	protected static void sendNumber(int message, int num0, int num1) {
		GameSide.record("sendNumber " + message + " " + num0 + " " + num1);
	}
}
