package com.mellanex.popstar.plug;

import android.os.Bundle;

import com.mellanex.popstar.ActIphone;
import com.mellanex.popstar.DeviceHelper;
import com.mellanex.popstar.InvitedBox;
import com.mellanex.popstar.Lottery;
import com.talrerix.androidSdk.plug.PlugBase;

/**
 * The game's own plug: hands the activity to the screens the game calls, and lays the game out
 * into a display cutout.
 */
public class DefaultPlug extends PlugBase {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActIphone.init(_activity);
		Lottery.init(_activity);
		InvitedBox.init(_activity);
		// Runs on each creation of the activity, so these helpers are given the current one.
		DeviceHelper.ExtendCutoutScreen(_activity);
	}
}
