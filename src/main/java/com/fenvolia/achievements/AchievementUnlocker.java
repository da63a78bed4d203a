/*
 * Unlocks or increments one achievement and reports the service's update result through
 * AsyncGetter. run first fetches the achievement with AchievementGetter and keeps it, so callers
 * can read its state and steps from before the update via getAchievement. An achievement that is
 * already unlocked is only recorded locally and finishes with null. Otherwise an immediate unlock
 * or increment is sent, and its result is passed to finishGetting.
 */
package com.fenvolia.achievements;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements.UpdateAchievementResult;
import com.fenvolia.common.AsyncGetter;

import java.util.concurrent.Semaphore;

import callbacks.Callback;

public class AchievementUnlocker extends AsyncGetter<UpdateAchievementResult>{
	
	/**
	 * Shared by every unlocker instance and independent of the semaphore in AchievementGetter.
	 */
	private static Semaphore semaphore = new Semaphore(1);
	private static int count=0;
	
	private GoogleApiClient googleApiClient;
	private String achievementId;
	private Achievement achievement;
    private int increment=0;
    private boolean hasIncrement;
    
    

	public boolean hasIncrement() {
		return hasIncrement;
	}

	public void setHasIncrement(boolean hasIncrement) {
		this.hasIncrement = hasIncrement;
	}

	public AchievementUnlocker(Context context, GoogleApiClient googleApiClient,String achievementId,int increment) {
		super(context);
		this.googleApiClient=googleApiClient;
		this.achievementId=achievementId;
		this.increment=increment;
		// An increment of 1 or more selects an incremental update, and 0 or a negative value means
		// a plain unlock. For example, 0 unlocks the achievement and 3 adds three steps.
		hasIncrement=increment>=1;
	}
	
	@Override
	public void run() {
		super.run();
		
		final String idToUnlock = achievementId;
		if (googleApiClient!=null)
			new AchievementGetter(context,googleApiClient,idToUnlock).get(new Callback<Achievement>() {
				@Override
				public void run(Achievement achievement) {
					// No achievement came back, so nothing is sent to the service.
					if (achievement == null)
						return;
					// Stored before any update so the caller sees the pre-update steps, which
					// AchievementsFenvolia uses to decide whether this call completed the
					// achievement.
					setAchievement(achievement);
					int achievementState = achievement.getState();
					
					// Check if achievement has already been unlocked
				    if (achievementState == Achievement.STATE_UNLOCKED) {
					    UtilAchievements.setAchievementUnlockedLocally(context,achievementId);
					    Log.v("ACHIEVEMENTS","Was already unlocked");
				        // Null tells the caller that this call changed nothing on the service.
				        finishGetting(null);
				    }
				    else
				    {
					    ResultCallback<UpdateAchievementResult> resultCallback = new ResultCallback<UpdateAchievementResult>() {
					    	@Override
					    	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
					    	public void onResult(UpdateAchievementResult result)
					    	{				            
					    		finishGetting(result);				           
					    	}									    	
						};
						final boolean hasIncrement = hasIncrement();
						// unlockImmediate and incrementImmediate both report through the same
						// callback, so the caller gets an UpdateAchievementResult either way.
						if (!hasIncrement)
						{												
							Log.v("ACHIEVEMENTS","Unlocking");
							PendingResult<UpdateAchievementResult> pendingResult = Games.Achievements.unlockImmediate(googleApiClient, idToUnlock);
							pendingResult.setResultCallback(resultCallback);		
						}
						else
						{
							Log.v("ACHIEVEMENTS","Incrementing");
							PendingResult<UpdateAchievementResult> pendingResult = Games.Achievements.incrementImmediate(googleApiClient, idToUnlock,increment);
							pendingResult.setResultCallback(resultCallback);
						}				    	
				    }
				}
			});
			
	}	

	@Override
	protected int increaseCount() {
		return ++count;
	}

	@Override
	protected int decreaseCount() {
		return --count;
	}

	@Override
	protected Semaphore getSemaphore() {
		return semaphore;
	}

	@Override
	protected String getGetterName() {
		return "Achievement Unlock";
	}

	public Achievement getAchievement() {
		return achievement;
	}

	public void setAchievement(Achievement achievement) {
		this.achievement = achievement;
	}
}
