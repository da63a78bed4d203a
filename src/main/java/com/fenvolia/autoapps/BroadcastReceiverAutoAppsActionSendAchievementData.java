/*
 * App-to-AutoApps action that sends a leaderboard score and package name as extras. Nothing runs
 * on receipt.
 */
package com.fenvolia.autoapps;

import android.content.Context;
import android.content.Intent;

public class BroadcastReceiverAutoAppsActionSendAchievementData extends BroadcastReceiverAutoAppsAction<BroadcastReceiverAutoAppsActionRequestArgumentsSendAchievementData> {

    public BroadcastReceiverAutoAppsActionSendAchievementData(Context context) {
        super(context);
    }

    @Override
    public String getAction() {
        return "com.fenvolia.autoapps.ACTION_SEND_ACHIEVEMENT_DATA";
    }

    @Override
    public void fillRequestIntent(Intent intent, BroadcastReceiverAutoAppsActionRequestArgumentsSendAchievementData result) {
        intent.putExtra("com.fenvolia.autoapps.EXTRA_LEADERBOARD_SCORE", result.score);
        intent.putExtra("com.fenvolia.autoapps.EXTRA_PACKAGE_NAME", result.packageName);
    }

    @Override
    protected void executeSpecific(Intent intent) {

    }

    @Override
    protected Direction getDirection() {
        return Direction.AppToAutoApps;
    }
}
