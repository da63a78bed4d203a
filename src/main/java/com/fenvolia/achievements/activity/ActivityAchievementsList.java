/*
 * List screen of the player's achievements. It owns its own GameHelper, separate from the cached
 * one in UtilAchievements, and forwards start, stop and activity results to it. The list loads
 * when sign-in succeeds and reloads whenever a local ACTION_ACHIEVEMENT_UNLOCKED broadcast
 * arrives. On sign-in it also replays the IDs recorded as unlocked offline. Tapping an unlocked
 * row offers two share intents, the menu offers sign-out, and ads follow the pause/resume
 * lifecycle.
 */
package com.fenvolia.achievements.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.example.games.basegameutils.GameHelper;
import com.fenvolia.achievements.AchievementsFenvolia;
import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Ads;
import com.fenvolia.common.LocalBroadcastManagerActivity;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.dialogs.Dialog3Choices;
import app.dialogs.AlertDialogs;
import app.dialogs.MessageDialogs;
import com.fenvolia.common.dialogs.DialogProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import callbacks.Callback;

public class ActivityAchievementsList extends ListActivity implements
		GameHelper.GameHelperListener {
	/**
	 * Self reference that the anonymous Runnables and callbacks use as their Context.
	 */
	ActivityAchievementsList context;
	ArrayAdapterAchievements adapter;
	LocalBroadcastManagerActivity receiver;
	Ads ads;
	private GameHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		mHelper = new GameHelper(context, 7);
		// The activity is passed in as the listener, so sign-in results come back to
		// onSignInSucceeded and onSignInFailed below.
		mHelper.setup(context);
		setContentView(R.layout.achievement_list);
		super.onCreate(savedInstanceState);

		// Built only once, and each unlock broadcast reloads the whole list. Receiving broadcasts
		// is switched on in onResume and off in onPause.
		if (receiver == null) {
			receiver = new LocalBroadcastManagerActivity(
					context,
					AchievementsFenvolia.ACTION_ACHIEVEMENT_UNLOCKED,
					new Runnable() {
						@Override
						public void run() {
							ActivityAchievementsList.this.loadAchievements();
						}
					});
		}
		
		// The lite flag defaults to false when the launching intent has no such extra.
		boolean isLite = getIntent().getBooleanExtra("EXTRA_IS_LITE", false);
		ads = new Ads(this, isLite, true);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final Achievement achievement = getAdapterAchievements().getItem(
				position);
		// Only unlocked achievements offer sharing. The first two choices differ only in the
		// boolean passed to getShareIntent, and the third does nothing.
		if (achievement.getState() == Achievement.STATE_UNLOCKED)
			Dialog3Choices.showDialog(context, "Share",
					"Share your achievement?\n\nWhen people click on your share you'll win extra points on the Leaderboards!", "Share",
					"Share to Best Contacts", "Don't Share",
					new Runnable() {
						@Override
						public void run() {
							startActivity(AchievementsFenvolia.getShareIntent(context,
									achievement, false));
						}
					}, new Runnable() {
						@Override
						public void run() {
							startActivity(AchievementsFenvolia.getShareIntent(context,
									achievement, true));
						}

					}, new Runnable() {
						@Override
						public void run() {
						}
					}, null);
		super.onListItemClick(l, v, position, id);
	}

	private ArrayAdapterAchievements getAdapterAchievements() {
		return (ArrayAdapterAchievements) getListAdapter();
	}
	
	@Override
	protected void onPause() {
		ads.pause();
		super.onPause();
		// The receiver stops listening after the framework pause, which runs between pausing the
		// ads and this call.
		receiver.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		receiver.onResume();
		ads.resume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart(this);
		Analytics.trackActivity(this);
	}
	
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		mHelper.onActivityResult(request, response, data);

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId,
			MenuItem item) {
		// On confirmation it signs out and closes the screen, so the list is not left showing
		// achievements for a signed-out player.
		if (item.getItemId() == R.id.config_achievements_sign_out) {
			AlertDialogs.showAlertWithCancel(context, "Sign Out", "Do you want to sign out?\n\nYou won't be able to earn achievements while signed out.", "Ok", "Cancel",
					new Runnable() {
						@Override
						public void run() {
							mHelper.signOut();
							finish();
						}
					}, null);
			return true;
		}

		// Any other item is reported as not handled.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_achievements_sign_out, menu);
		return true;
	}

	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignInSucceeded() {
		// Each ID saved while offline is sent again to unlockAchievement. The stored offline list
		// is not cleared here, so the same IDs are resent on every sign-in.
		loadAchievements();
		ArrayList<String> unlockedOfflineIds = UtilAchievements.getUnlockedOfflineIds(context);
		for (String id : unlockedOfflineIds) {
			UtilAchievements.unlockAchievement(context, id);
		}
		// runOnce keyed by this string, so the sign-in event is tracked at most once.
		Util.runOnce(this, "signinachievemnts", new Runnable() {
			@Override
			public void run() {
				Analytics.trackEvent(context, "Achievements", "SignedIn");
			}
		});
	}

	/**
	 * Shows a progress dialog that the callback dismisses first in both branches. A null buffer
	 * shows an error whose action closes the screen. Otherwise hidden achievements are dropped,
	 * and the rest are sorted by numeric state in descending order, because rhs is compared to
	 * lhs, which groups rows by state.
	 */
	public synchronized void loadAchievements() {
		final DialogProgress progress = DialogProgress.show(context, "Please Wait", "Fetching Achievements...");
		UtilAchievements.getAchievementsList(context, new Callback<AchievementBuffer>() {
			@Override
			public void run(AchievementBuffer achievementBuffer) {
				progress.finished();
				if (achievementBuffer != null) {
					ArrayList<Achievement> achievements = new ArrayList<Achievement>();
					for (Achievement achievement : achievementBuffer) {
						if (achievement.getState() != Achievement.STATE_HIDDEN)
							achievements.add(achievement);
					}
					Collections.sort(achievements, new Comparator<Achievement>() {
						@Override
						public int compare(Achievement lhs, Achievement rhs) {
							return Integer.valueOf(rhs.getState()).compareTo(lhs.getState());
						}
						
					});
					// Each load builds a new adapter that replaces the previous one.
					adapter = new ArrayAdapterAchievements(context, achievements.toArray(new Achievement[achievements.size()]));
					setListAdapter(adapter);
				} else {
					MessageDialogs.showMessageWithAction(context, "Error", "Sorry, couldn't load achievements. Please try again later.",
						new Runnable() {

							@Override
							public void run() {
								ActivityAchievementsList.this.finish();
							}
						});
				}
			}
		});
	}
}
