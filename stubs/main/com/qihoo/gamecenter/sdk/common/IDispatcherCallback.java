/* Stand-in for the Qihoo 360 game SDK (not served by a registry): the answer of an SDK screen. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
