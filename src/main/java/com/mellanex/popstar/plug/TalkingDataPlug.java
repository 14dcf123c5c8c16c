package com.mellanex.popstar.plug;

import android.content.Context;

import com.talrerix.androidSdk.plug.PlugBase;
import com.tendcloud.tenddata.TCAgent;

/**
 * Starts TalkingData with its PlugInfo's app key and channel.
 */
public class TalkingDataPlug extends PlugBase {
	@Override
	public void onApplicationOnCreate(Context app) {
		// Starts with the Application context, from the plug's application-creation hook.
		TCAgent.init(app, _plugInfo.get_appKey(), _plugInfo.get_channel());
	}
}
