/*
 * Carries the leaderboard score and package name into the send-achievement intent's extras.
 */
package com.fenvolia.autoapps;

public class BroadcastReceiverAutoAppsActionRequestArgumentsSendAchievementData extends BroadcastReceiverAutoAppsActionRequestArguments {
    public int score;
    public String packageName;

    public BroadcastReceiverAutoAppsActionRequestArgumentsSendAchievementData(int score, String packageName) {
        this.score = score;
        this.packageName = packageName;
    }
}
