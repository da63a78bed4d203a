// Stand-in for Play Games (not served here), part of the Games stand-in: the leaderboards API
// (Games.Leaderboards). See README, "Stand-ins".
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Leaderboards {
    interface LoadPlayerScoreResult extends Result {
        /** Null when the player has no score on this leaderboard yet. */
        LeaderboardScore getScore();
    }

    interface SubmitScoreResult extends Result {
        ScoreSubmissionData getScoreData();
    }

    PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection);

    PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score);
}
