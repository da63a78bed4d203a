package com.fenvolia.achievements;

import java.util.Date;
import java.util.UUID;

/**
 * The referral sent along with a shared achievement: a random id and when it was shared.
 */
public class AchievementReferral {
	private UUID id;
	private Date date;

	public UUID getId() {
		return id;
	}

	/**
	 * Setters return this, so calls chain: new
	 * AchievementReferral().setId(UUID.randomUUID()).setDate(new Date()).
	 */
	public AchievementReferral setId(UUID id) {
		this.id = id;
		return this;
	}

	public Date getDate() {
		return date;
	}

	public AchievementReferral setDate(Date date) {
		this.date = date;
		return this;
	}
}
