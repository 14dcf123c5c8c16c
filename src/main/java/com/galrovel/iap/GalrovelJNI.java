/*
 * Exchanges integer messages, number pairs, event state and strings with native code through
 * static native methods that have no Java bodies.
 */
package com.galrovel.iap;

public class GalrovelJNI {
	// 消息
	public static native int		getMessage();
	public static native void 		sendMessage(int message);
	public static native void 		sendNumber(int message, int num0, int num1);
	public static native int 		getEventState();
	public static native String 	getEventString();
	public static native String 	getLabelString();
	public static native void 		sendData(int bufLen, String address);
}
