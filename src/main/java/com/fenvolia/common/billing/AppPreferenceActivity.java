/*
 * Base preferences screen that subclasses configure with a layout, licensing facts and a purchase
 * package. onCreate wires the layout's entries to their actions: achievements, leaderboards, FAQ,
 * getting started, community, trial, buy, Tasker and logs. It also installs a crash handler, shows
 * update notes, a trial explanation, an RSS prompt when no other instruction dialog is pending,
 * and a first-run help dialog, then creates the Ads helper. onResume and onPause pair the ads
 * lifecycle with a local "islicensed" receiver that removes the buy entry once a license arrives.
 * onStart refreshes the achievement score summary. Static helpers build the same intents for
 * callers outside this screen.
 */
package com.fenvolia.common.billing;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.format.Time;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.achievements.activity.ActivityAchievementsList;
import com.fenvolia.achievements.activity.ActivityLeaderboards;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.appupdates.AppUpdates;
import com.fenvolia.autoapps.BroadcastReceiverAutoApps;
import com.fenvolia.common.Ads;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.PlayStoreLink;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;
import app.dialogs.AboutDialog;
import app.dialogs.AlertDialogs;
import com.fenvolia.common.dialogs.DialogInstructions;
import com.fenvolia.log.ActivityLogTabs;

import java.util.ArrayList;

import callbacks.Callback;

public abstract class AppPreferenceActivity extends PreferenceActivity {
	/**
	 * Preference flag written as true whenever the achievements intent is built.
	 */
	private static final String ACHIEVEMENT_NOTIFICATION = "achievementNotification";
	private static final String NEW_RELEASES_FEED = "http://devapps.example/feed";
	/**
	 * Set to this activity in onCreate. Listeners and the static helpers receive it as their
	 * Context.
	 */
	protected PreferenceActivity context;
	/**
	 * Created at the end of onCreate. onResume and onPause call it, so they rely on onCreate
	 * having completed.
	 */
	private Ads ads;

	/**
	 * Registered in onResume and unregistered and cleared in onPause, so each resume registers a
	 * fresh receiver.
	 */
	private BroadcastReceiver receiver;
	/**
	 * Only set for lite builds with a trial. The license receiver dismisses it if it is still
	 * showing.
	 */
	private DialogInstructions instructionsUnlockDialog;
	Preference faqPref, gettingStartedPref, instructions, logs, prefBuy,
			achievementsPref, leaderboardsPref, googleCommunityPref, trialPref;

	public abstract String getPublicKey();

	public abstract boolean isLite();

	public abstract boolean hasInAppFull();

	public abstract String getFullVersionPackage();

	public abstract boolean hasSeperateFullVersion();

	public abstract boolean hasTrial();

	public abstract int getLayoutResId();
	
	/**
	 * Passed as the last argument to every ActivityBuyFullVersion call made here.
	 */
	protected boolean shouldPurchaseThroughAutoApps(){
		return false;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hook that runs before super.onCreate, before context is assigned and before the
		// preferences load.
		preOnCreate();

		super.onCreate(savedInstanceState);

		context = this;

		// Uncaught exceptions are handed to Util.handleException together with this activity.
		Util.setUncaughtExceptionHandler(new Callback<Throwable>() {
			@Override
			public void run(Throwable e) {
				Util.handleException(context, e);
			}
		});

		// Load the preferences from an XML resource
		addPreferencesFromResource(getLayoutResId());

		AppUpdates.showAppUpdates(context);

		// findPreference returns null for keys the layout lacks. Most entries are null-checked,
		// but instructions and logs are used directly, so the layout must contain them.
		prefBuy = (Preference) findPreference(getString(R.string.setings_get_full));
		instructions = (Preference) findPreference(getString(R.string.setings_open_tasker));
		faqPref = (Preference) findPreference(getString(R.string.setings_open_faq));
		googleCommunityPref = (Preference) findPreference(getString(R.string.setings_open_google_plus_community));
		gettingStartedPref = (Preference) findPreference(getString(R.string.setings_open_getting_started));
		achievementsPref = (Preference) findPreference(getString(R.string.settings_achievements));
		leaderboardsPref = (Preference) findPreference(getString(R.string.settings_leaderboards));
		if (achievementsPref != null) {
			// Built once when the screen opens, not on click. Building it sets the
			// achievement-notification flag even if the entry is never touched.
			final Intent intent = getShowAchievementsIntent(context, isLite());
			achievementsPref
					.setOnPreferenceClickListener(new OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference preference) {
							startActivity(intent);
							return true;
						}
					});
		}
		if (leaderboardsPref != null) {
			leaderboardsPref
					.setOnPreferenceClickListener(new OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference preference) {
							// The leaderboards intent is built fresh on each click.
							startActivity(getShowLeaderboardsIntent(context));
							return true;
						}
					});
		}
		if (faqPref != null)
			faqPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The page slug is the package name without its "com.fenvolia." prefix. For
					// example, "com.fenvolia.foo" gives "foo", which opens ".../foo/faq/" and
					// unlocks the FAQ achievement.
					String faqPage = getFaqPage();
					openFaqPage(context, faqPage);
					return true;
				}
			});
		if (gettingStartedPref != null)
			gettingStartedPref
					.setOnPreferenceClickListener(new OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference preference) {
							String faqPage = getFaqPage();
							// Uses the same slug but opens the page without the "/faq/" suffix and
							// unlocks nothing.
							Intent intent = getGettingStartedIntent(faqPage);
							startActivity(intent);
							return true;
						}
					});
		if (googleCommunityPref != null)
			googleCommunityPref
					.setOnPreferenceClickListener(new OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference preference) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://community.devapps.example/")));
							return true;
						}
					});

		getPreferenceScreen();

		// Shown only when the build is lite and offers a trial.
		if (hasTrial() && isLite()) {
			instructionsUnlockDialog = new DialogInstructions(this,
					"trialunlockatstart", "Start Trial",
					R.string.explain_trial);
			instructionsUnlockDialog.show();
		}

		trialPref = (Preference) findPreference(getString(R.string.setings_start_trial));
		if (trialPref != null)
			trialPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					startTrial();
					return true;
				}
			});

		if (prefBuy != null)
			prefBuy.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// With a trial, a click always opens the buy-options screen with true and the
					// trial day count. Without a trial, buyApp picks the route.
					if (hasTrial())
						ActivityBuyFullVersion.showBuyOptions(AppPreferenceActivity.this,
								getFullVersionPackage(), getPublicKey(), true,
								getNumberOfTrialDays(),shouldPurchaseThroughAutoApps());
					else
						buyApp();
					return true;
				}
			});

		try {
			// Appends the installed version to the title, for example "Settings (v 1.2)". If the
			// package info lookup fails, the title is left unchanged.
			String versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			setTitle(getTitle() + " (v " + versionName + ")");
		} catch (PackageManager.NameNotFoundException e) {

		}

		instructions.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				com.fenvolia.common.tasker.Util.openTasker(context);
				return true;
			}
		});
		logs = (Preference) findPreference(getString(R.string.config_logs));
		logs.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The subclass hook can add extras to the log intent before it is launched.
				showLogs(context, isLite(), new Callback<Intent>() {					
					@Override
					public void run(Intent intent) {
						addExtrasToLogIntent(intent);						
					}
				});
				return true;
			}
		});

		// The RSS prompt is offered only when none of the subclass's instruction ids would show a
		// dialog, so it does not stack with them. An empty id list always offers it.
		boolean showRssFeed = true;
		ArrayList<String> instructionIds = new ArrayList<String>();
		fillInstructionToShow(instructionIds);
		for (String inst : instructionIds) {
			if (DialogInstructions.willShowDialog(context, inst)) {
				showRssFeed = false;
				break;
			}
		}
		if (showRssFeed) {
			DialogInstructions rssDialog = new DialogInstructions(context,
					"rss", "Subsribe to RSS feed",
					"Subscribe to the devapps rss feed where every new devapps app will be announced?", null,
					new Runnable() {

						@Override
						public void run() {
							// Open launches a viewer on the feed URL, and Copy puts the URL on the
							// clipboard and shows a toast.
							AlertDialogs.showAlertWithCancel(
									context,
									"How to Subscribe",
									"Would you like to open the RSS Feed directly or copy it to your clipboard?",
									"Open", "Copy",
									new Runnable() {

										@Override
										public void run() {
											startActivity(new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(NEW_RELEASES_FEED)));
										}
									}, new Runnable() {

										@Override
										public void run() {
											ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
											clipboard.setText(NEW_RELEASES_FEED);
											Util.showToast(
													context,
													"Feed URL copied\n\nPaste it in your favourite RSS Reader.");
										}
									});
						}
					});
			rssDialog.show();
		}

		// Needs the subclass to opt in and the "helpfirsttime" flag to be unset. The flag is set
		// right after showing, so the dialog appears on the first run only.
		if (showHelpScreenOnTheFirstTime()
				&& !BooleanPrefs.getBoolean(context,
						"helpfirsttime")) {
			showDialogInfo();
			BooleanPrefs.setBoolean(context, "helpfirsttime", true);
		}

		ads = new Ads(this, isLite(), true);
	}
	
	/**
	 * Static so that other screens can open achievements with the same lite flag and flag side
	 * effect. The write is skipped when the flag is already true.
	 */
	public static Intent getShowAchievementsIntent(Context context,
			boolean isLite) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context,
				ActivityAchievementsList.class));
		intent.putExtra("EXTRA_IS_LITE", isLite);

		if (!BooleanPrefs.getBoolean(context,
				ACHIEVEMENT_NOTIFICATION)) {
			BooleanPrefs.setBoolean(context,
					ACHIEVEMENT_NOTIFICATION, true);
		}
		return intent;
	}
	
	protected void addExtrasToLogIntent(Intent intent){
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.trackActivity(this);
		// The score is refreshed on every start, so unlocks made elsewhere appear when the user
		// returns.
		if(achievementsPref!=null){
			setAchievementScores(context, new Callback<String>() {
				
				@Override
				public void run(String score) {
					achievementsPref.setSummary(score);
				}
			}, new Callback<Spannable>() {
				
				@Override
				public void run(Spannable score) {
					achievementsPref.setSummary(score);
				}
			});
		}
	}
	
	/**
	 * The scores result is posted to the main thread before either callback runs, because the
	 * callbacks set view text.
	 */
	public static void setAchievementScores(final Context context, final Callback<String> setActionNormalText, final Callback<Spannable> setActionSpannableText){
		UtilAchievements.getScores(context, new Callback<UtilAchievements.TotalAchievementScore>() {
			
			@Override
			public void run(final UtilAchievements.TotalAchievementScore score) {
				new MainThreadPoster().post(new Runnable() {
					
					@Override
					public void run() {
						String summaryText;
						int color;
						// With a score of 3 of 10, the summary reads "Current Score: 3 of 10" in
						// yellow; at 10 of 10 it is green. A known score is also sent to
						// BroadcastReceiverAutoApps and submitted to the leaderboards, while a
						// null score gives the red sign-in prompt.
						if (score != null) {
							BroadcastReceiverAutoApps.sendAchievementsData(context, score.unlocked);
							summaryText = String.format("Current Score: %d of %d", score.unlocked, score.total);
							if(score.total>score.unlocked){
								color = Color.argb(255,204,204,0);
							}else
								color = Color.GREEN;
							UtilAchievements.submitCurrentScoresToLeaderboards(
									context, score);
						} else {
							summaryText = "Sign-in now to check out achievements and try to unlock them all!";
							color = Color.RED;
						}
						if(summaryText==null)
							return;
							
						if (color != Color.WHITE) {
							Spannable spanText = new SpannableString(summaryText);
							spanText.setSpan(new ForegroundColorSpan(color), 0,
									spanText.length(), 0);
							setActionSpannableText.run(spanText);
						} else {
							setActionNormalText.run(summaryText);
						}
					}
				});
			}
		});
	}

	protected String getFaqPage() {
		// The default FAQ slug is derived from the package name. Subclasses may override it.
		return getPackageName().replace("com.fenvolia.", "");
	}

	/**
	 * Hook where subclasses add the instruction dialog ids. onCreate checks them to decide whether
	 * to offer the RSS prompt.
	 */
	protected void fillInstructionToShow(ArrayList<String> instructions) {

	}

	protected void preOnCreate() {

	}

	protected void onFaq() {
		onFaq(context);
	}

	/**
	 * Static so that openFaqPage can unlock the achievement from any Context.
	 */
	private static void onFaq(Context context) {
		UtilAchievements.unlockAchievement(context,
				R.string.achievement_wise_guy);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ads.resume();
		final PreferenceScreen screen = getPreferenceScreen();
		// When "islicensed" arrives, the buy entry is removed and the trial dialog is closed if it
		// is still open.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				screen.removePreference(prefBuy);
				if (instructionsUnlockDialog != null
						&& instructionsUnlockDialog.isShowing())
					Util.dismissDialog(instructionsUnlockDialog);
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("islicensed"));

		// Full, non-beta builds hide the buy entry on every resume. Lite or beta builds keep it
		// until a license broadcast arrives.
		if (!isLite() &&!isBeta()&& prefBuy != null)
			screen.removePreference(prefBuy);
		showTrialState();
	}

	/**
	 * Shows the trial state in the trial entry's summary: in trial until its end, or finished.
	 */
	protected void showTrialState() {
		// isInTrialPeriod returning true requires getTrialLimit to be non-null, since the limit is
		// formatted as year-month-day hour:minute. A null limit outside the trial leaves the
		// summary untouched.
		if (trialPref == null) return;
		Time limit = getTrialLimit();
		if (isInTrialPeriod())
			trialPref.setSummary("In trial until " + limit.format("%Y-%m-%d %H:%M"));
		else if (limit != null)
			trialPref.setSummary("Trial finished");
	}

	/**
	 * End of the trial, or null when no trial was started; apps with a trial override it.
	 */
	protected Time getTrialLimit() {
		return null;
	}

	public boolean isInTrialPeriod() {
		return false;
	}

	/**
	 * Runs when the trial entry is touched; apps with a trial override it.
	 */
	public void startTrial() {
	}

	public void removeBuyPref(PreferenceScreen screen) {
		if (prefBuy != null)
			screen.removePreference(prefBuy);
	}
	
	protected boolean isBeta(){
		return false;
	}

	@Override
	protected void onPause() {
		// The interstitial is shown before the ads are paused, each time the screen is left.
		ads.displayInterstitial();
		ads.pause();
		super.onPause();
		// Clearing the field after unregistering ensures a receiver is unregistered at most once.
		if (receiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * In-app purchase with a separate full version shows the buy options with false. In-app
	 * purchase alone starts the purchase flow directly. Otherwise the Play Store page of the
	 * full-version package is opened.
	 */
	public void buyApp() {
		if (hasInAppFull()) {
			if (hasSeperateFullVersion())
				ActivityBuyFullVersion.showBuyOptions(this,
						getFullVersionPackage(), getPublicKey(), false,
						getNumberOfTrialDays(),shouldPurchaseThroughAutoApps());
			else
				ActivityBuyFullVersion.launchBuyFlow(context,
						getPublicKey(),shouldPurchaseThroughAutoApps());
		} else {
			startActivity(PlayStoreLink
					.getPlayStoreIntent(getFullVersionPackage()));
		}
	}

	/**
	 * Default trial length in days, passed to the buy-options screen. Subclasses may override it.
	 */
	protected Integer getNumberOfTrialDays() {
		return 7;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		// The help item shows the about dialog. Any other item goes to the default handling.
		if (item.getItemId() == R.id.config_help) {
			showDialogInfo();
			ret = true;
		} else
			ret = super.onOptionsItemSelected(item);
		return ret;
	}

	public void showDialogInfo() {
		AboutDialog dialogInfo = new AboutDialog(this);
		dialogInfo.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_info, menu);
		return super.onCreateOptionsMenu(menu);
	}

	protected boolean showHelpScreenOnTheFirstTime() {
		return false;
	}

	/**
	 * The extras are added first, then the logs achievement is unlocked, then the log tabs screen
	 * starts with the lite flag.
	 */
	public static void showLogs(Context context, boolean isLite, Callback<Intent> addExtrasToLogIntent) {
		Intent intent = new Intent(context, ActivityLogTabs.class);
		intent.putExtra("EXTRA_IS_LITE", isLite);
		addExtrasToLogIntent.run(intent);
		UtilAchievements.unlockAchievement(context,
				R.string.achievement_logs);
		context.startActivity(intent);
	}

	public static Intent getShowLeaderboardsIntent(Context context) {
		return new Intent(context, ActivityLeaderboards.class);
	}

	public static Intent getGettingStartedIntent(String faqPage) {
		// Builds the getting-started URL as the site root plus the slug.
		Uri uri = Uri.parse("http://devapps.example/" + faqPage);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		return intent;
	}

	public static void openFaqPage(Context context, String faqPage) {
		Intent intent = getOpenFaqPageIntent(context, faqPage);

		context.startActivity(intent);
		AppPreferenceActivity.onFaq(context);
	}

	public static Intent getOpenFaqPageIntent(Context context, String faqPage) {
		// Builds the FAQ URL as the site root, the slug and "/faq/".
		Uri uri = Uri.parse("http://devapps.example/" + faqPage + "/faq/");

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		return intent;
	}

}
