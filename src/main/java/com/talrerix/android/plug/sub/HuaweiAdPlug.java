/*
 * Connects plugin lifecycle calls and platform messages to the static PPSAdx ad helper. Creating
 * the application and the activity initializes ads, and each message code is compared with
 * PlatformMsgType ordinals to show a video, an interstitial or a banner, or to hide the banner.
 */
package com.talrerix.android.plug.sub;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.talrerix.androidSdk.plug.PlugBase;

public class HuaweiAdPlug extends PlugBase {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		PPSAdx.onInit(_activity);
	}
	
	@Override
	public void onApplicationOnCreate(Context context) {
		PPSAdx.onAppInit((Application) context);
	}

	@Override
	public void onExecution(int jniMsgType, Object prems, int callback) {

		Log.w("HuaweiAdPlug", "------------------jniMsgType="+jniMsgType+"prems="+prems+"callback="+callback);
		if (jniMsgType == PlatformMsgType.ShowVideo.ordinal())
			PPSAdx.ShowVideo(_activity, (String) prems);
		else if (jniMsgType == PlatformMsgType.ShowInterstitial.ordinal())
			PPSAdx.ShowInterstitialAd(_activity);
		else if (jniMsgType == PlatformMsgType.ShowBanner.ordinal())
			PPSAdx.ShowBanner(_activity);
		else if (jniMsgType == PlatformMsgType.HideBanner.ordinal())
			PPSAdx.DismissBanner(_activity);
		else if (jniMsgType == PlatformMsgType.ButtonClick.ordinal()) {
			// Only a ButtonClick carrying "GetVideo" gets an answer: "1" if a reward video is
			// loaded and "0" otherwise. prems must be a String, or the cast throws.
			if (!((String) prems).equals("GetVideo"))
				return;
			if (PPSAdx.isVideoPrepared()) {
				DbAndroid.SendPlatformMessage(PlatformMsgType.ButtonClick.ordinal(), "1");
			}else{
				DbAndroid.SendPlatformMessage(PlatformMsgType.ButtonClick.ordinal(), "0");
			}
		}
	}
}
