/*
 * Looks up one Play Games achievement by its id and delivers it, or null, through the AsyncGetter
 * result path. run loads the player's achievements with a forced reload and scans them in the
 * result callback. A match is handed to finishGetting. A disconnected client or a
 * SecurityException gives null at once. The static semaphore and counter are shared by every
 * instance of this class and are exposed to the base class through the overridden hooks.
 */
package com.fenvolia.achievements;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.fenvolia.common.AsyncGetter;

import java.util.concurrent.Semaphore;

public class AchievementGetter extends AsyncGetter<Achievement> {
	
	/**
	 * Static, so all instances share one permit and one count, separate from those of other
	 * AsyncGetter subclasses.
	 */
	private static Semaphore semaphore = new Semaphore(1);
	private static int count=0;
	
	private GoogleApiClient googleApiClient;
	private String idToUnlock;

	public AchievementGetter(Context context, GoogleApiClient googleApiClient,String idToUnlock) {
		super(context);
		this.googleApiClient=googleApiClient;
		this.idToUnlock=idToUnlock;
	}
	
	@Override
	public void run() {
		super.run();
        try
    	{
			// Loading needs a connected client; otherwise the lookup ends with null straight away.
			if (googleApiClient.isConnected())
				Games.Achievements.load(googleApiClient, true).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
			    	@Override
			    	public void onResult(Achievements.LoadAchievementsResult result) {
			    		boolean found=false;
			    		for (Achievement achievement : result.getAchievements()) {			    			
							if (achievement.getAchievementId().equals(idToUnlock))
							{
								found = true;
								finishGetting(achievement);
							}
						}
			    		// No loaded achievement has this id, for example a mistyped id, so the
			    		// result is null.
			    		if (!found)
			    		{								    			
			    			finishGetting(null);
			    		}
			    	}
	    		});	    			    	
			else
				finishGetting(null);
    	}
        catch (SecurityException ex)
        {
        	finishGetting(null);
        }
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
		return "Achievement";
	}
}
