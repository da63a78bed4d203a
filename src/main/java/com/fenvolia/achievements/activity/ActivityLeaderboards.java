/*
 * Builds a padded text view as the whole screen, then gets a games client and loads the current
 * player's all-time public score on the leaderboard whose id comes from UtilAchievements. showText
 * writes the score, a no-score message or a sign-in prompt into that view.
 */
package com.fenvolia.achievements.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.fenvolia.achievements.GoogleApiClientGamesGetter;
import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.R;

import callbacks.Callback;

/**
 * Shows the player's all-time score on the app's leaderboard.
 */
public class ActivityLeaderboards extends Activity {
	private TextView textScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_leaderboards);
		textScore = new TextView(this);
		// Turns 16 dp into pixels by the screen density, e.g. 32 px at density 2.0.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		textScore.setPadding(padding, padding, padding, padding);
		setContentView(textScore);
		// Read once before the callbacks and kept final so both anonymous classes can use it.
		final String leaderboardId = UtilAchievements.getLeaderboards(this).getScoreLeaderboardId();
		new GoogleApiClientGamesGetter(this).get(new Callback<GoogleApiClient>() {
			@Override
			public void run(GoogleApiClient client) {
				// A null client is treated as not signed in, so no load is attempted.
				if (client == null) {
					showText("Sign-in to see the leaderboards!");
					return;
				}
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(client, leaderboardId,
						LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
						.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
							@Override
							public void onResult(Leaderboards.LoadPlayerScoreResult result) {
								// A null score means the player has no entry on this leaderboard
								// yet.
								if (result.getScore() == null)
									showText("No score yet: unlock achievements to get points!");
								else
									showText("Your score: " + result.getScore().getDisplayScore());
							}
						});
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.trackActivity(this);
	}

	/**
	 * The results arrive in callbacks, so the text is posted to the main thread, the only thread
	 * allowed to change views.
	 */
	private void showText(final String text) {
		new MainThreadPoster().post(new Runnable() {
			@Override
			public void run() {
				textScore.setText(text);
			}
		});
	}
}
