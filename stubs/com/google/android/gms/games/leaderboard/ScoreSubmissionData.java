// Stand-in for Play Games (not served here), part of the Games stand-in: the outcome of a score
// submission; the stand-in has one (all-time) result for every time span. See README, "Stand-ins".
package com.google.android.gms.games.leaderboard;

public final class ScoreSubmissionData {
    public static final class Result {
        public final long rawScore;
        public final String formattedScore;
        public final boolean newBest;

        Result(long rawScore, boolean newBest) {
            this.rawScore = rawScore;
            this.formattedScore = String.valueOf(rawScore);
            this.newBest = newBest;
        }
    }

    private final Result result;

    public ScoreSubmissionData(long bestScore, boolean newBest) {
        this.result = new Result(bestScore, newBest);
    }

    public Result getScoreResult(int timeSpan) {
        return result;
    }
}
