/*
 * Stand-in for Huawei's games service (not served by a registry). It answers as for a player who
 * has not signed in unless a test's own call gives a player.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.player.PlayerExtraInfo;

public class Games {
	/** A test's own player; null while no player has signed in. */
	public static PlayerExtraInfo player = null;

	public static PlayersClient getPlayersClient(Activity activity) {
		return new PlayersClient();
	}
}
