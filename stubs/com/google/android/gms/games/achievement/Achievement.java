// Stand-in for Play Games (not served here), part of the Games stand-in: one achievement as this
// player has it. Kept on the device, so it has no images. See README, "Stand-ins".
package com.google.android.gms.games.achievement;

import android.net.Uri;

public final class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String id;
    private final String name;
    private final String description;
    private final int state;
    private final int type;
    private final int currentSteps;
    private final int totalSteps;

    public Achievement(String id, String name, String description, int state, int type, int currentSteps, int totalSteps) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.state = state;
        this.type = type;
        this.currentSteps = currentSteps;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public String getFormattedCurrentSteps() {
        return String.valueOf(currentSteps);
    }

    public String getFormattedTotalSteps() {
        return String.valueOf(totalSteps);
    }

    public Uri getUnlockedImageUri() {
        return null;
    }

    public Uri getRevealedImageUri() {
        return null;
    }
}
