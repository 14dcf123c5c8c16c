/*
 * Minimal plug subclass whose only override, the application-create hook, has an empty body.
 */
package com.talrerix.android.plug.sub;

import android.content.Context;

import com.talrerix.androidSdk.billing.ParameInfo;
import com.talrerix.androidSdk.plug.PlugBase;

public class MiguPopstarPlug extends PlugBase {
	private ParameInfo _payParame;
	@Override
	public void onApplicationOnCreate(Context app){
	}
}
