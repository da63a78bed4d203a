// Stand-in for Play Games (not served here), part of the Games stand-in: the achievements API
// (Games.Achievements). See README, "Stand-ins".
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Achievements {
    interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    interface UpdateAchievementResult extends Result {
        String getAchievementId();
    }

    PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);

    PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id);

    PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps);
}
