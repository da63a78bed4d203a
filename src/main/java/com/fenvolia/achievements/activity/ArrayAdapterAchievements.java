/*
 * Adapter that renders each Achievement as a list row. The row shows an icon chosen by state, a
 * title made of the name, any incremental progress and its point value from
 * UtilAchievements.getAchievementScore, and the description below it. A new row view is inflated
 * on every call, and convertView is not reused.
 */
package com.fenvolia.achievements.activity;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.achievement.Achievement;
import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.common.R;

public class ArrayAdapterAchievements extends ArrayAdapter<Achievement> {
	private final Context context;
	/**
	 * The same array given to the superclass, and getView indexes it by position.
	 */
	private final Achievement[] values;

	public ArrayAdapterAchievements(Context context, Achievement[] values) {
		super(context, R.layout.achievement_row, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.achievement_row, parent,
				false);
		TextView textViewName = (TextView) rowView
				.findViewById(R.id.text_achievement_name);
		TextView textViewDescription = (TextView) rowView
				.findViewById(R.id.text_achievement_description);
		ImageView achievementIcon = (ImageView) rowView
				.findViewById(R.id.image_achievement_icon);
		Achievement achievement = values[position];
		// States other than revealed and unlocked leave the URI null before it is passed to
		// loadImage.
		Uri iconUri = null;
		if (achievement.getState() == Achievement.STATE_REVEALED) {
			iconUri = achievement.getRevealedImageUri();
		} else if (achievement.getState() == Achievement.STATE_UNLOCKED) {
			iconUri = achievement.getUnlockedImageUri();
		}
		ImageManager.create(context).loadImage(achievementIcon, iconUri);
		String description = achievement.getName();
		// Only incremental achievements get progress, so for example the title reads "Collector
		// (progress: 3/10): 5 points". A null current-step text is shown as "0".
		if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
			String currentSteps = achievement.getFormattedCurrentSteps();
			if (currentSteps == null)
				currentSteps = "0";
			description += String.format(" (progress: %s/%s)", currentSteps,
					achievement.getFormattedTotalSteps());
		}
		int achievementPoints = UtilAchievements.getAchievementScore(context, achievement.getAchievementId());
		description += ": " + achievementPoints + " points";
		textViewName.setText(description);
		textViewDescription.setText(achievement.getDescription());
		return rowView;
	}
}
