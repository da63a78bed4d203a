// Stand-in for Play Games (not served here), part of the Games stand-in: keeps achievements and
// leaderboard scores in the app's preferences. The achievements are the ones the app lists in its
// res/xml/games_achievements.xml (<achievement id name description [steps] [hidden]/>), as the
// Play Console would list them. See README, "Stand-ins".
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.MainThreadPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

class LocalGames {
    private static final Status OK = new Status(CommonStatusCodes.SUCCESS);
    private static final Status NOT_FOUND = new Status(CommonStatusCodes.DEVELOPER_ERROR);

    private static SharedPreferences prefs(GoogleApiClient client) {
        return client.getContext().getSharedPreferences("games_standin", Context.MODE_PRIVATE);
    }

    /** The app's achievements with this player's state, or an empty list without a definitions file. */
    static synchronized List<Achievement> load(GoogleApiClient client) {
        Context context = client.getContext();
        SharedPreferences prefs = prefs(client);
        List<Achievement> achievements = new ArrayList<>();
        int xml = context.getResources().getIdentifier("games_achievements", "xml", context.getPackageName());
        if (xml == 0) return achievements;
        try (XmlResourceParser parser = context.getResources().getXml(xml)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"achievement".equals(parser.getName())) continue;
                String id = parser.getAttributeValue(null, "id");
                int total = parser.getAttributeIntValue(null, "steps", 0);
                int steps = prefs.getInt("steps_" + id, 0);
                int state = prefs.getBoolean("unlocked_" + id, false) ? Achievement.STATE_UNLOCKED
                        : parser.getAttributeBooleanValue(null, "hidden", false) ? Achievement.STATE_HIDDEN : Achievement.STATE_REVEALED;
                achievements.add(new Achievement(id, parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "description"),
                        state, total > 0 ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD, steps, total));
            }
        } catch (Exception e) {
            throw new IllegalStateException("res/xml/games_achievements.xml: " + e, e);
        }
        return achievements;
    }

    private static Achievement find(GoogleApiClient client, String id) {
        for (Achievement achievement : load(client)) {
            if (achievement.getAchievementId().equals(id)) return achievement;
        }
        return null;
    }

    /** Adds steps (0 for a plain unlock); an incremental achievement unlocks at its total. */
    static synchronized Status update(GoogleApiClient client, String id, int steps) {
        Achievement achievement = find(client, id);
        if (achievement == null) return NOT_FOUND;
        SharedPreferences.Editor editor = prefs(client).edit();
        int current = Math.min(achievement.getCurrentSteps() + steps, achievement.getTotalSteps());
        editor.putInt("steps_" + id, current);
        if (achievement.getType() == Achievement.TYPE_STANDARD || current >= achievement.getTotalSteps())
            editor.putBoolean("unlocked_" + id, true);
        editor.commit();
        return OK;
    }

    static class LocalAchievements implements Achievements {
        @Override
        public PendingResult<LoadAchievementsResult> load(final GoogleApiClient client, boolean forceReload) {
            // forceReload is ignored; each call rereads resources and preferences.
            final AchievementBuffer buffer = new AchievementBuffer(LocalGames.load(client));
            return new MainThreadPendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
                @Override
                public AchievementBuffer getAchievements() {
                    return buffer;
                }

                @Override
                public Status getStatus() {
                    return OK;
                }
            });
        }

        @Override
        public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
            return new MainThreadPendingResult<>(updateResult(id, update(client, id, 0)));
        }

        @Override
        public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
            return new MainThreadPendingResult<>(updateResult(id, update(client, id, numSteps)));
        }

        private static UpdateAchievementResult updateResult(final String id, final Status status) {
            return new UpdateAchievementResult() {
                @Override
                public String getAchievementId() {
                    return id;
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            };
        }
    }

    /** Keeps the player's best score per leaderboard. */
    static class LocalLeaderboards implements Leaderboards {
        @Override
        public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection) {
            // span and leaderboardCollection are ignored: one best score per leaderboard answers
            // every time span and collection, unlike Play Games, which keeps daily, weekly and
            // all-time scores.
            SharedPreferences prefs = prefs(client);
            final LeaderboardScore score = prefs.contains("score_" + leaderboardId) ? new LeaderboardScore(prefs.getLong("score_" + leaderboardId, 0)) : null;
            return new MainThreadPendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
                @Override
                public LeaderboardScore getScore() {
                    return score;
                }

                @Override
                public Status getStatus() {
                    return OK;
                }
            });
        }

        @Override
        public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
            long best;
            synchronized (LocalGames.class) {
                SharedPreferences prefs = prefs(client);
                best = Math.max(score, prefs.getLong("score_" + leaderboardId, Long.MIN_VALUE));
                prefs.edit().putLong("score_" + leaderboardId, best).commit();
            }
            final ScoreSubmissionData data = new ScoreSubmissionData(best, best == score);
            return new MainThreadPendingResult<SubmitScoreResult>(new SubmitScoreResult() {
                @Override
                public ScoreSubmissionData getScoreData() {
                    return data;
                }

                @Override
                public Status getStatus() {
                    return OK;
                }
            });
        }
    }
}
