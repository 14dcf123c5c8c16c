package com.talrerix.androidSdk.core;

import android.app.Activity;
import android.content.Context;

import com.talrerix.androidSdk.billing.BillingMngr;
import com.talrerix.androidSdk.plug.ActivityMngr;
import com.talrerix.androidSdk.plug.PlugMngr;
import com.talrerix.androidSdk.utils.Logger;
import com.talrerix.androidSdk.utils.XmlLoader;

/**
 * The framework's entry: the plugs, the activity's life cycle, the pay points, and the platform
 * messages between the native game and Java.
 */
public class DbAndroid {
	private static final PlugMngr _plugMngr = new PlugMngr();
	/**
	 * Built over the same PlugMngr, so life-cycle calls and game messages reach one plug list.
	 */
	private static final ActivityMngr _activityMngr = new ActivityMngr(_plugMngr);
	/**
	 * Null until onApplicationOnCreate. GetGalrovelChannel and BillingMngr need it set first.
	 */
	private static Context _app;

	public static void onApplicationOnCreate(Context app) {
		_app = app;
		_plugMngr.onApplicationOnCreate(app);
	}

	/** The ChannelID of the asset GalrovelConfig.xml. */
	public static String GetGalrovelChannel() {
		// XmlLoader drops the assets/ prefix. Returns null when the file or the tag is missing.
		return new XmlLoader(_app, "assets/GalrovelConfig.xml").GetTagName("ChannelID");
	}

	public static PlugMngr PlugMngr() {
		return _plugMngr;
	}

	public static ActivityMngr Activity() {
		return _activityMngr;
	}

	public static BillingMngr BillingMngr() {
		// A new manager on every call.
		return new BillingMngr(_app);
	}

	/** Sends a message to the game, through the activity's adaptation. */
	public static void SendPlatformMessage(int type, String prms) {
		Activity activity = _activityMngr.get_activity();
		// instanceof is also false for null, so with no activity the message is only logged.
		if (activity instanceof IDbAndroidAdaptation) {
			((IDbAndroidAdaptation) activity).SendPlatformMessage(type, prms);
		} else {
			Logger.Info("no game activity for message " + type + ": " + prms);
		}
	}

	/** The game's side: takes a message from Java. */
	public static native void nativeMessage(int type, String prms);

	/**
	 * The game's side calls this with a platform message (a {@link PlatformMsgType} ordinal). On the
	 * UI thread, the activity's onExecution and every plug's hear it.
	 */
	public static void OnPlatformMessage(final int type, final String prms, final int callback) {
		// The activity is taken now, and the UI-thread task uses this one even if another is
		// created in the meantime.
		final Activity activity = _activityMngr.get_activity();
		if (activity == null) {
			Logger.Info("no game activity for message " + type + ": " + prms);
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The activity hears the message before the plugs do.
				if (activity instanceof IDbAndroidAdaptation) {
					((IDbAndroidAdaptation) activity).onExecution(type, prms, callback);
				}
				_plugMngr.onExecution(type, prms, callback);
			}
		});
	}
}
