/* Stand-in for the TuiA ad SDK (not served by a registry): a blank placeholder app wall. */
package com.db.ta.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AppWallView extends View {
	private TmListener listener;

	public AppWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(TmListener adListener) {
		listener = adListener;
	}

	/** Loads the wall of ad slot {@code adNum}. */
	public void loadAd(int adNum) {
		Log.i("AppWallView", "loadAd " + adNum);
		setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47));
		if (listener != null) {
			listener.onReceiveAd();
			listener.onAdExposure();
		}
	}
}
