/*
 * Keeps the player's all-time public score on the leaderboard named by the leaderboard_score
 * string. incrementScore(achievementId) reads the current score, adds the points UtilAchievements
 * assigns to that achievement, saves the sum in preferences and submits it. A player with no score
 * yet gets the points of all unlocked achievements instead. The submitScore overloads fetch a
 * client when needed and all end in one method that reports success as a Boolean.
 */
package com.fenvolia.achievements;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.fenvolia.common.BooleanPrefs;

import java.lang.reflect.Field;

import callbacks.Callback;

public class LeaderboardsFenvolia {
	/**
	 * Preference key for the last score computed by the four-argument incrementScore; the
	 * recomputed total for a player with no score is not stored under it.
	 */
	private static final String LOCAL_LEADERBOARD_SCORE = "localLeaderboardScore";

	public LeaderboardsFenvolia(Context context)
	{
		this.context=context;
	}

	private Context context;

	private void getApiClient(Callback<GoogleApiClient> callback)
	{
		new GoogleApiClientGamesGetter(context).get(callback);
	}
	
	/**
	 * Reads a static int field by name through reflection, such as an entry of a generated R
	 * class; any failure, for example an unknown name, gives -1. For a static field the object
	 * argument to getInt is ignored.
	 */
	public static int getResId(String variableName, Class<?> resourceClass) {

	    try {
	        Field idField = resourceClass.getDeclaredField(variableName);
	        return idField.getInt(idField);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return -1;
	    } 
	}
	
	public void incrementScore(final String achievementId)
	{		
		final String leaderBoardId = getScoreLeaderboardId();
		getApiClient(new Callback<GoogleApiClient>() {
			@Override
			public void run(final GoogleApiClient client) {
				
				if (client == null) return;
		    	Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
		    	        client, 
		    	        leaderBoardId, 
		    	        LeaderboardVariant.TIME_SPAN_ALL_TIME,
		    	        LeaderboardVariant.COLLECTION_PUBLIC)
		    	        .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
							@Override
							public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
								// Points this achievement adds to the score.
								int increment = UtilAchievements.getAchievementScore(context,achievementId);					
								int statusCode = scoreResult.getStatus().getStatusCode();
								// A load with any status other than SUCCESS ends here without
								// submitting.
								if (statusCode == CommonStatusCodes.SUCCESS)
								{
									// A null score means the player has no entry on this
									// leaderboard yet.
									if (scoreResult.getScore() != null)
									{
										long currentScore = scoreResult.getScore().getRawScore();											
										incrementScore(leaderBoardId,client,increment,currentScore);
									}
									else
									{
										// Rebuilds the total from every unlocked achievement and
										// submits it. For example, two unlocked achievements worth
										// 10 and 25 give 35. An achievement counts only if the
										// service already reports it as STATE_UNLOCKED.
										UtilAchievements.getAchievementsList(context,new Callback<AchievementBuffer>() {
											@Override
											public void run(AchievementBuffer achievementBuffer) {
												if (achievementBuffer == null) return;
												int increment = 0;
												for (Achievement achievement : achievementBuffer)
													if (achievement.getState() == Achievement.STATE_UNLOCKED)
														increment += UtilAchievements.getAchievementScore(context,achievement.getAchievementId());
												submitScore(leaderBoardId, client, increment);											
											}
										});
									}
								}
							}
						});

			}
		});
	}
	
	public String getScoreLeaderboardId()
	{
		return context.getString(com.fenvolia.common.R.string.leaderboard_score);
	}

	public void incrementScore(String leaderBoardId, final GoogleApiClient client, int increment, long currentScore) {
		// For example, a current raw score of 120 and an increment of 10 store and submit 130.
		long localLeaderboardScore = currentScore+increment;							
		BooleanPrefs.setLong(context,LOCAL_LEADERBOARD_SCORE, localLeaderboardScore);
		
		submitScore(leaderBoardId, client, localLeaderboardScore);
	}

	public void submitScore(final long score) {
			getApiClient(new Callback<GoogleApiClient>() {
			@Override
			public void run(final GoogleApiClient client) {
				// Submits to the default score leaderboard without a result callback.
				submitScore(getScoreLeaderboardId(), client, score);
			}
		});
	}		
	
	public void submitScore(long score,Callback<Boolean> callback) {
		getApiClient(new Callback<GoogleApiClient>() {
		@Override
		public void run(final GoogleApiClient client) {
			submitScore(getScoreLeaderboardId(), client, score,callback);
		}
	});
}	
	
	public void submitScore(String leaderBoardId, final GoogleApiClient client, long score) {
		submitScore(leaderBoardId, client, score,null);		
	}
	
	/**
	 * Success means the status is SUCCESS. The callback, if given, gets true or false, and an
	 * exception thrown while starting the submission gives false.
	 */
	public void submitScore(String leaderBoardId, final GoogleApiClient client, long score,final Callback<Boolean> callback) {
		try
		{
			Games.Leaderboards.submitScoreImmediate(
					client, 
				leaderBoardId,
				score
			).setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {

				@Override
				public void onResult(Leaderboards.SubmitScoreResult submitResult) {
					boolean result = submitResult.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS;
					if (callback!=null)
						callback.run(result);
					// This runs after the callback and logs the all-time formatted score from the
					// returned score data.
					if (result)
						Log.v("LEADERBOARDS","YES!" + submitResult.getScoreData().getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME).formattedScore);
				}
			});				
		}
		catch (Exception e)
		{
			if (callback!=null)
				callback.run(false);
		}		
	}
}
