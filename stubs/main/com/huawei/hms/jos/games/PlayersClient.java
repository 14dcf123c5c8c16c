/* Stand-in for Huawei's games service (not served by a registry): the signed-in player's information and events. */
package com.huawei.hms.jos.games;

import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

public class PlayersClient {
	public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
		return Games.player == null ? Task.<PlayerExtraInfo>failure(new ApiException(ApiException.NOT_SIGNED_IN))
				: Task.success(Games.player);
	}

	/** Records a player's GAMEBEGIN or GAMEEND event; answers the event's id. */
	public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
		if (Games.player == null) {
			return Task.failure(new ApiException(ApiException.NOT_SIGNED_IN));
		}
		Log.i("PlayersClient", eventType + " " + playerId);
		return Task.success(eventId);
	}
}
