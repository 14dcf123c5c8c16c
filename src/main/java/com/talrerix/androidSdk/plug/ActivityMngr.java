package com.talrerix.androidSdk.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the game activity's life cycle to every registered plug.
 */
public class ActivityMngr {
	private final PlugMngr _plugMngr;
	private Activity _activity;

	public ActivityMngr(PlugMngr plugMngr) {
		_plugMngr = plugMngr;
	}

	/** The game's activity, or null before it is created. */
	public Activity get_activity() {
		return _activity;
	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		_activity = activity;
		// Each loop runs over a copy, so a plug may register another during the call; the new one
		// first hears the next event.
		for (PlugInfo info : _plugMngr.plugs()) {
			// The activity is handed over before onCreate, so onCreate and get_isPortrait can use
			// it.
			info.get_plug()._activity = activity;
			info.get_plug().onCreate(savedInstanceState);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (PlugInfo info : _plugMngr.plugs()) {
			info.get_plug().onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onResume() {
		for (PlugInfo info : _plugMngr.plugs()) {
			info.get_plug().onResume();
		}
	}

	public void onPause() {
		for (PlugInfo info : _plugMngr.plugs()) {
			info.get_plug().onPause();
		}
	}

	public void onNewIntent(Intent intent) {
		for (PlugInfo info : _plugMngr.plugs()) {
			info.get_plug().onNewIntent(intent);
		}
	}

	/** The plugs go with the activity: the next one registers its own. */
	public void onDestroy() {
		for (PlugInfo info : _plugMngr.plugs()) {
			info.get_plug().onDestroy();
		}
		// After clear, a later onCreate reaches no plugs until they register again.
		_plugMngr.clear();
		// From here get_activity returns null, and platform messages are only logged.
		_activity = null;
	}
}
