// Stand-in for Play Games (not served here), part of the Games stand-in: leaderboard variants.
// The stand-in keeps one all-time score per leaderboard. See README, "Stand-ins".
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_PUBLIC = 0;

    private LeaderboardVariant() {
    }
}
