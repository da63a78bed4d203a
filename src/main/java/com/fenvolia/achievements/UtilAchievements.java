/*
 * Static entry point for the achievement feature: it lazily creates and caches one achievements
 * object, one leaderboards object and one GameHelper for the whole process, and forwards unlock
 * and query calls to them. Achievement state is also kept in preferences, both as per-ID "unlocked
 * locally" flags and as one stored list of IDs unlocked while offline. Score totals come from
 * integer resources named after each achievement ID, and are summed asynchronously through
 * callbacks. Only the unlocked total is what gets submitted to the leaderboard.
 */
package com.fenvolia.achievements;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Debug;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.example.games.basegameutils.GameHelper;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.Util;

import java.util.ArrayList;

import callbacks.Callback;

public class UtilAchievements {
	/**
	 * Cached for the life of the process, so the Context given on the first call is the one the
	 * instance is built with, and later Context arguments are ignored.
	 */
	private static AchievementsFenvolia achievements;
	private static LeaderboardsFenvolia leaderboards;
	public static final String ANALYTICS_CATEGORY_ACHIEVEMENTS_REFERRAL = "AchievementsReferral";
	private static final String ACHIEVEMENTSOFFLINE = "achievementsoffline";
	
	/**
	 * Joins the offline IDs into one stored string, so an ID containing this sequence would be
	 * split into several entries when read back.
	 */
	private static final String SEPARATOR = "&&#";
	private static GameHelper mHelper;
	
	/**
	 * The Activity passed on the first call is kept by the cached helper, and later calls return
	 * that same helper whatever Activity they pass.
	 */
	public static GameHelper getGameHelper(Activity context){
		if (mHelper==null)
			mHelper = new GameHelper(context, 7);
		return mHelper;
	}
	
	public static AchievementsFenvolia getAchievements(Context context){
		if (achievements==null)
			achievements = new AchievementsFenvolia(context);
		return achievements;
	}
	
	public static LeaderboardsFenvolia getLeaderboards(Context context){
		if (leaderboards==null)
			leaderboards = new LeaderboardsFenvolia(context);
		return leaderboards;
	}

	public static void getAchievementsList(Context context,
			final Callback<AchievementBuffer> callback) {
		getAchievements(context).getAchievementsList(callback);
		
	}
	
	/**
	 * Resolves the string resource to its text and then uses the String overload.
	 */
	public static void unlockAchievement(Context context, int achievementId) {
		unlockAchievement(context, context.getString(achievementId));
	}
	
	public static void unlockAchievement(Context context, String achievementId) {
		getAchievements(context).unlockAchievement(achievementId);
		
	}
	
	public static void unlockAchievement(Context context, int achievementId, int numberOfSteps) {
		getAchievements(context).unlockAchievement(context.getString(achievementId), numberOfSteps);
		
	}
	
	/**
	 * Unlike the other overloads, this passes the raw resource ID on instead of resolving it to a
	 * string first.
	 */
	public static void getAchievement(Context context, int achievementId,
			Callback<Achievement> callback) {
		getAchievements(context).getAchievement(achievementId, callback);
		
	}
	
	public static boolean isAchievementUnlockedLocally(Context context, int achievementId) {
		return isAchievementUnlockedLocally(context, context.getString(achievementId));
	}
	
	/**
	 * True only when the preference flag for this ID is set and no debugger is attached, so while
	 * debugging every achievement reads as not unlocked locally.
	 */
	public static boolean isAchievementUnlockedLocally(Context context, String achievementId){
		return BooleanPrefs.getBoolean(context, achievementId) && ! Debug.isDebuggerConnected();
	}

	/**
	 * The achievement ID itself is the preference key, the same key that
	 * isAchievementUnlockedLocally reads.
	 */
	public static void setAchievementUnlockedLocally(Context context, String achievementId){
		BooleanPrefs.setBoolean(context, achievementId, true);
	}
	
	public static ArrayList<String> getUnlockedOfflineIds(Context context){
		String achievementTemporarilySaved = BooleanPrefs.getString(context, ACHIEVEMENTSOFFLINE);
		return Util.getArrayListFromCsv(achievementTemporarilySaved, SEPARATOR, false);
	}
	
	public static boolean isAchievementUnlockedOffline(Context context, String achievementId){
		String achievementTemporarilySaved = BooleanPrefs.getString(context, ACHIEVEMENTSOFFLINE);
		ArrayList<String> alreadySaved = Util.getArrayListFromCsv(achievementTemporarilySaved, SEPARATOR, false);
		return alreadySaved.contains(achievementId);
	}
	
	/**
	 * Read-modify-write of the stored list: an ID already present is skipped and nothing is
	 * written, so repeated calls leave a single entry.
	 */
	public static void setAchievementUnlockedOffline(Context context, String achievementId){
		String achievementTemporarilySaved = BooleanPrefs.getString(context, ACHIEVEMENTSOFFLINE);
		ArrayList<String> alreadySaved = Util.getArrayListFromCsv(achievementTemporarilySaved, SEPARATOR, false);
		if (!alreadySaved.contains(achievementId)){
			alreadySaved.add(achievementId);
			BooleanPrefs.setString(context, ACHIEVEMENTSOFFLINE, Util.getCsvFromArrayListObject(alreadySaved, SEPARATOR, null));
		}
	}
	
	/**
	 * total sums the points of every listed achievement, and unlocked sums only those in the
	 * unlocked state.
	 */
	public static class TotalAchievementScore{
		public int total;
		public int unlocked;
	}
	
	/**
	 * The resource name is derived from the ID, so "a-b" looks up the integer "a_b_score". When no
	 * such resource exists, getIdentifier returns 0 and getInteger throws NotFoundException, which
	 * is caught so the method returns 0.
	 */
	public static int getAchievementScore(Context context, String achievementId) {
		int points = 0;
		try{
			int integerId = context.getResources().getIdentifier(achievementId.replace("-", "_") + "_score", "integer", context.getPackageName());
			points = context.getResources().getInteger(integerId);
		} catch (Resources.NotFoundException e){
			// no score resource for this achievement: it counts as 0 points
		}
		return points;
	}
	
	/**
	 * The result arrives through the callback, which gets null when the achievement list could not
	 * be fetched. For example, achievements worth 10, 20 and 0 points with only the 20 one
	 * unlocked give total 30 and unlocked 20.
	 */
	public static void getScores(final Context context, final Callback<TotalAchievementScore> totalAchievementScoreAction){
		getAchievementsList(context, new Callback<AchievementBuffer>() {
			@Override
			public void run(AchievementBuffer achievements) {
				final TotalAchievementScore totalAchievementScore = new TotalAchievementScore();
				if (achievements!=null){
					for (Achievement achievement : achievements) {
						int achievementPoints = getAchievementScore(context, achievement.getAchievementId());
						totalAchievementScore.total += achievementPoints;
						if (achievement.getState()==Achievement.STATE_UNLOCKED)
							totalAchievementScore.unlocked += achievementPoints;
					}
					totalAchievementScoreAction.run(totalAchievementScore);
				} else
					totalAchievementScoreAction.run(null);
			}
		});
		
		
	}
	
	/**
	 * Submits only the unlocked sum, and submits nothing when the scores could not be loaded.
	 */
	public static void submitCurrentScoresToLeaderboards(final Context context){
		getScores(context, new Callback<TotalAchievementScore>() {
			
			@Override
			public void run(TotalAchievementScore totalAchievementScore) {
				if (totalAchievementScore == null)
					return;
				getLeaderboards(context).submitScore(totalAchievementScore.unlocked);				
			}
		});
	}

	/**
	 * Unlike the overload above, this reads the field directly, so totalAchievementScore must not
	 * be null.
	 */
	public static void submitCurrentScoresToLeaderboards(final Context context, TotalAchievementScore totalAchievementScore) {
		submitScoreToLeaderboards(context, totalAchievementScore.unlocked);				
	}
	
	public static void submitScoreToLeaderboards(Context context, int score){
		submitScoreToLeaderboards(context, score, null);
	}
	
	public static void submitScoreToLeaderboards(Context context, int score, Callback<Boolean> success){
		getLeaderboards(context).submitScore(score, success);
	}
	
	/**
	 * The preference key is the string resource's text plus "time", so a string "daily" gives
	 * "dailytime". This method and hasPassedSecondsSinceSetToNow build the key the same way
	 * through getTimePref, so they read and write the same entry.
	 */
	public static void setToNow(Context context, int idPref){
		BooleanPrefs.saveCurrentTime(context, getTimePref(context, idPref));
	}
	
	public static boolean hasPassedSecondsSinceSetToNow(Context context, int idPref, int nrSeconds){
		return BooleanPrefs.isPastSeconds(context, getTimePref(context, idPref), nrSeconds, false, false);
	}

	private static String getTimePref(Context context, int idPref) {
		return context.getString(idPref) + "time";
	}

}
