// Stand-in for Play Games (play-services-games, a host service not served here): the player is the
// device's own; achievements and leaderboard scores are kept on the device (LocalGames). See
// README, "Stand-ins".
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Api<Void> API = new Api<>("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Achievements Achievements = new LocalGames.LocalAchievements();
    public static final Leaderboards Leaderboards = new LocalGames.LocalLeaderboards();

    private Games() {
    }
}
