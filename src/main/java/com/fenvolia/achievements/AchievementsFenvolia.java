/*
 * Front end for unlocking and reading achievements. unlockAchievement skips ids already marked
 * unlocked locally, obtains the games client through GoogleApiClientGamesGetter and runs an
 * AchievementUnlocker. When the result shows this call completed the achievement, it records it
 * locally, submits leaderboard scores, logs an analytics event, shows a notification and reports
 * ACTION_ACHIEVEMENT_UNLOCKED through Util.reportAction. The notification waits for the
 * achievement image but is posted without it after five seconds. getAchievement and
 * getAchievementsList use the same client lookup and answer null when no usable client exists.
 */
package com.fenvolia.achievements;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.common.images.ImageManager.OnImageLoadedListener;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.achievement.Achievements.UpdateAchievementResult;
import com.fenvolia.achievements.activity.ActivityAchievementsList;
import com.fenvolia.achievements.activity.ActivityShareAchievement;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Util;
import com.fenvolia.common8.ApiLevel;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.NotificationInfo.NotificationInfoActionType;
import icons.IconInfo;

import callbacks.Callback;

public class AchievementsFenvolia {	
	public static final String ANALYTICS_ACHIEVEMENTS_CATEGORY = "Achievements";
	public AchievementsFenvolia(Context context)
	{
		this.context=context;
	}

	private Context context;	
	
	private void getApiClient(Callback<GoogleApiClient> callback)
	{
		new GoogleApiClientGamesGetter(context).get(callback);
	}
	
	public void unlockAchievement(String achievementId)
	{
		// An increment of 0 means a plain unlock, because AchievementUnlocker treats any value
		// below 1 that way.
		unlockAchievement(achievementId,0);		
	}
	
	public static final String ACTION_ACHIEVEMENT_UNLOCKED = "com.fenvolia.achievements.ACTION_ACHIEVEMENT_UNLOCKED";
	public void unlockAchievement(final String achievementId,final int increment)
	{		
		// The local flag lets repeat calls for a finished achievement return without any network
		// work.
		if (!UtilAchievements.isAchievementUnlockedLocally(context,achievementId))
		{
			// Only plain unlocks are recorded offline, and this happens before the client is
			// requested.
			if (increment==0)
				UtilAchievements.setAchievementUnlockedOffline(context,achievementId);

			getApiClient(new Callback<GoogleApiClient>() {
				@Override
				public void run(GoogleApiClient googleApiClient) {
					if (googleApiClient!=null)
					{	
						final AchievementUnlocker achievementUnlocker = new AchievementUnlocker(context,googleApiClient,achievementId,increment); 
						achievementUnlocker.get(new Callback<UpdateAchievementResult>() {
							@Override
							public void run(UpdateAchievementResult result) {						
								// Null means the achievement was already unlocked (the unlocker
								// has then marked it locally), so no notification follows.
								if (result == null)
									return;		
								Achievement achievement = achievementUnlocker.getAchievement();
								int statusCode = result.getStatus().getStatusCode();
								boolean hasIncrement = achievementUnlocker.hasIncrement();
								// A status code of 0 or 5 counts as a successful update by this
								// call; any other code leaves the local state unchanged.
								boolean wasUnlockedNow = statusCode == 0 || statusCode == 5;								
								Log.v("ACHIEVEMENTS", String.format("Status Code:%d", statusCode));
								if (hasIncrement)
								{
									int total = achievement.getTotalSteps();
									int current = achievement.getCurrentSteps();
									// The steps are from before this call, so it completes when
									// the increment reaches the total, e.g. current 8 of total 10
									// with an increment of 2.
									wasUnlockedNow &= current + increment >= total;
									Log.v("ACHIEVEMENTS_INCREMENTAL", String.format("Current:%d\nTotal: %d\nWas Unlocked Now:%s", current,total,wasUnlockedNow));
								}
								else
									Log.v("ACHIEVEMENTS", String.format("Was Unlocked Now:%s",wasUnlockedNow));
								
								// This block runs once per completed unlock, because
								// setAchievementUnlockedLocally makes later calls stop at the
								// local check above.
								if (wasUnlockedNow)
								{
				    				UtilAchievements.setAchievementUnlockedLocally(context,achievementId);
				    				UtilAchievements.submitCurrentScoresToLeaderboards(context);
				    				Analytics.trackEvent(context, ANALYTICS_ACHIEVEMENTS_CATEGORY, "Unlocked", achievementId);

									Uri imageUri = achievement.getUnlockedImageUri();
									// A holder object lets the image listener and the delayed
									// fallback, both anonymous classes, share one mutable flag
									// through a final reference.
									final ImageManagerController controller = new ImageManagerController();
									final NotificationInfo notificationInfo = getAchievementNotification(context,achievement);																			
	    				    	 	OnImageLoadedListener onImageLoadedListener = new OnImageLoadedListener() {												
										@Override
										public void onImageLoaded(Uri uri, Drawable drawable, boolean fromCache) {
											controller.success = true;
											Drawable resized = resize(context, drawable);
											notificationInfo.setIconDrawable(resized);
											notificationInfo.notifyAutomaticType();											
										}
									};
									// If the image has not loaded within five seconds, the
									// notification is posted without the resized icon.
									Util.doAfterSeconds(5, new Runnable() {
										
										@Override
										public void run() {
											if (!controller.success) notificationInfo.notifyAutomaticType();											
										}
									}, false);															
									// The launcher icon is passed as ImageManager's default image
									// for this load.
									ImageManager.create(context).loadImage(onImageLoadedListener, imageUri,com.fenvolia.common.R.drawable.ic_launcher);
									Util.reportAction(context, ACTION_ACHIEVEMENT_UNLOCKED);
								}
							}
				    	});
					}										
				}
			});				
		}
	}
	

	
	private static class ImageManagerController
	{
		public boolean success;
	}
	
	/**
	 * Builds the unlock notification but does not post it: the name is the title, the description
	 * is the text, and a tap opens ActivityAchievementsList. Both actions open
	 * ActivityShareAchievement and differ only in the prefill-contacts flag. Posting is left to
	 * the caller, as unlockAchievement does with notifyAutomaticType.
	 */
	public static NotificationInfo getAchievementNotification(Context context, Achievement achievement)
	{
		NotificationInfo notificationInfo = new NotificationInfo(context)
								.setTitle(achievement.getName())
								.setSubText("Achievement Unlocked!")
								.setText(achievement.getDescription())								
								.setAction(new Intent(context,ActivityAchievementsList.class))
								.setActionIntentType(NotificationInfoActionType.Activity);
		// Notification.PRIORITY_MAX exists only from API 16, so older devices keep the default
		// priority.
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN))
			notificationInfo.setPriority(Notification.PRIORITY_MAX);
		
		notificationInfo
		.setAction1Icon(new IconInfo(android.R.drawable.ic_menu_share,"Default"))
		.setAction1(getShareIntent(context,achievement,false)).setAction1Label("Share")
		.setAction1IntentType(NotificationInfoActionType.Activity)
		;
		notificationInfo
		.setAction2Icon(new IconInfo(android.R.drawable.ic_menu_share,"Default"))
		.setAction2(getShareIntent(context,achievement,true)).setAction2Label("Share to Best Contacts")
		.setAction2IntentType(NotificationInfoActionType.Activity)
		;
		
		return notificationInfo;
	}
	
	/**
	 * Only the name, the description and the prefill flag are passed; the share screen gets no
	 * achievement id.
	 */
	public static Intent getShareIntent(Context context,Achievement achievement,boolean preFillContacts)
	{
		Intent intent = new Intent(context,ActivityShareAchievement.class);
		intent.putExtra(ActivityShareAchievement.EXTRA_ACHIEVEMENT_NAME,achievement.getName());
		intent.putExtra(ActivityShareAchievement.EXTRA_ACHIEVEMENT_DESCRIPTION,achievement.getDescription());
		intent.putExtra(ActivityShareAchievement.EXTRA_ACHIEVEMENT_SHARE_PREFILL_CONTACTS,preFillContacts);
		return intent;						
	}
	
	/**
	 * Expects a BitmapDrawable; any other drawable type fails the cast with a ClassCastException.
	 * The image is scaled to a fixed 96 by 96 pixels without filtering, whatever its aspect ratio.
	 */
	private Drawable resize(Context context,Drawable image) {
	    Bitmap bitmap = ((BitmapDrawable)image).getBitmap();	 
	    Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, 96, 96, false);	    
	    return new BitmapDrawable( context.getResources(),bitmapResized) ;
	}	

	
	public void getAchievement(int achievementResId,Callback<Achievement> callback)
	{				
		// achievementResId is a string resource whose text is the Play Games achievement id.
		final String idToUnlock = context.getString(achievementResId);
		getApiClient(new Callback<GoogleApiClient>() {
			@Override
			public void run(GoogleApiClient googleApiClient) {
				// With no client, the callback still runs, with null.
				if (googleApiClient!=null)
    				new AchievementGetter(context,googleApiClient,idToUnlock).get(callback);
				else
					callback.run(null);
			}
		});
		
	}
	
	public void getAchievementsList(final Callback<AchievementBuffer> callback)
	{			
    	getApiClient(new Callback<GoogleApiClient>() {
    		public void run(final GoogleApiClient googleApiClient)
    		{
	    		 try
		         {
	    			// The true argument forces the load past the local cache. A missing or
	    			// disconnected client, or a SecurityException from the call, gives the
	    			// callback null instead.
	    			if (googleApiClient!=null&&googleApiClient.isConnected())
	    				Games.Achievements.load(googleApiClient, true).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
				    	@Override
				    	public void onResult(Achievements.LoadAchievementsResult result) {
				    		// The AchievementBuffer is handed on directly, so releasing it is up
				    		// to the callback.
				    		callback.run(result.getAchievements());
				    	}
		    		});	    			    	
	    			else
	    				callback.run(null);
		    	}
		        catch (SecurityException ex)
		        {
		        	callback.run(null);
		        }   
    		}
    	});   
    	
	}
}
