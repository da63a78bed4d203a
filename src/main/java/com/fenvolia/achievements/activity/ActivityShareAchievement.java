/*
 * Activity with no layout that turns an achievement into a Google+ share. Opening it unlocks the
 * share achievement and obtains a GoogleApiClient, then asks Plus.PeopleApi for the visible
 * people. The result comes back to onResult, which builds the share intent. That intent takes text
 * from the launching intent's extras, a referral deep-link ID, a Play Store link and, when
 * requested, the people as prefilled recipients. onResult launches the share and finishes the
 * activity whether or not loading succeeded.
 */
package com.fenvolia.achievements.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.fenvolia.achievements.AchievementReferral;
import com.fenvolia.achievements.GoogleApiClientGamesGetter;
import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.GsonHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import callbacks.Callback;

public class ActivityShareAchievement extends Activity implements
		ResultCallback<People.LoadPeopleResult> {
	public static final String EXTRA_ACHIEVEMENT_NAME = "AchievementName";
	public static final String EXTRA_ACHIEVEMENT_DESCRIPTION = "AchievementDescription";
	public static final String EXTRA_ACHIEVEMENT_SHARE_PREFILL_CONTACTS = "AchievementPrefillContacts";

	private static final String TAG = "SHARE_ACHIEVEMENT";
	private GoogleApiClient googleApiClient;
	private String deepLinkId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Simply opening this screen unlocks the share achievement.
		UtilAchievements.unlockAchievement(this,
				com.fenvolia.common.R.string.achievement_share_your_wealth);
		new GoogleApiClientGamesGetter(this)
				.get(new Callback<GoogleApiClient>() {
					@Override
					public void run(GoogleApiClient client) {
						ActivityShareAchievement.this.googleApiClient = client;
						// The activity is registered as the ResultCallback, so the loaded people
						// arrive in onResult.
						Plus.PeopleApi
								.loadVisible(client, 1, null)
								.setResultCallback(ActivityShareAchievement.this);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResult(People.LoadPeopleResult peopleData) {
		// A failed load is only logged, and the activity still finishes below without sharing.
		if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
			PersonBuffer personBuffer = peopleData.getPersonBuffer();
			try {
				int count = personBuffer.getCount();
				ArrayList<Person> recipients = new ArrayList<Person>();
				// Every visible person is copied, but the list is used only when the prefill extra
				// is true.
				for (int i = 0; i < count; i++) {
					Person person = personBuffer.get(i);
					recipients.add(person);
					Log.d(TAG, "Display name: " + person.getDisplayName());
				}
				Intent intentFromShare = getIntent();
				String achievementName = intentFromShare
						.getStringExtra(EXTRA_ACHIEVEMENT_NAME);
				String achievementDescription = intentFromShare
						.getStringExtra(EXTRA_ACHIEVEMENT_DESCRIPTION);
				boolean prefill = intentFromShare.getBooleanExtra(
						EXTRA_ACHIEVEMENT_SHARE_PREFILL_CONTACTS, false);
				// The app's display name, taken from its label resource, fills the second %s.
				String appName = getString(getApplicationInfo().labelRes);
				PlusShare.Builder builder = new PlusShare.Builder(this)
						.setText(String
								.format("I just unlocked the  \"%s\" Achievement in %s!\n\nThis is what I had to do to get it: %s\n\nOpen this link on your Android device to check out all the achievements!",
										achievementName, appName,
										achievementDescription));

				builder.setContentDeepLinkId(getDeepLinkId());
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
						+ getPackageName());
				builder.setContentUrl(uri);
				if (prefill) {
					builder.setRecipients(recipients);
				}
				Intent shareIntent = builder.getIntent();
				// onActivityResult only calls super, and finish() runs right after this launch, so
				// the share's result is never acted on.
				startActivityForResult(shareIntent, 123);
			} finally {
				// Closed in finally so the buffer is released even if building the intent throws.
				personBuffer.close();
			}
		} else {
			Log.e(TAG,
					"Error requesting people data: "
							+ peopleData.getStatus());
		}
		finish();
	}

	/**
	 * Created once per activity instance: a referral with a random UUID and the current date is
	 * serialized to JSON with Gson, then URL-encoded as UTF-8. The analytics event is sent only on
	 * that first creation, and later calls return the cached value.
	 */
	private String getDeepLinkId() {
		if (deepLinkId == null) {
			Date date = new Date();
			AchievementReferral achievementReferral = new AchievementReferral().setId(UUID.randomUUID()).setDate(date);
			try {
				deepLinkId = URLEncoder.encode(
						GsonHolder.getGson().toJson(achievementReferral), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Analytics.trackEvent(this, UtilAchievements.ANALYTICS_CATEGORY_ACHIEVEMENTS_REFERRAL, "SentReferral");
		}
		return deepLinkId;
	}
}
