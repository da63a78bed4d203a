/*
 * Holds one venue's id, name, visit count and optional category ids, and converts them to and from
 * an "@"-joined string. The string constructor takes the id and the start of the name, rejoins
 * later parts into the name until one is all digits, reads that part as the visit count and the
 * next as the category ids; toString writes the fields back in that same order. Equality and hash
 * use only the venue id.
 */
package com.fenvolia.common.entities;

import java.util.regex.Pattern;

public class FsVenue {
	/**
	 * Matches a part made only of digits; the string constructor uses it to find where the name
	 * ends.
	 */
	Pattern intPattern = Pattern.compile("[0-9]+");

	private String venueId;
	private String venueName;
	private int timesVisited;
	private CategoryIds categoryIds;

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getVenueName() {
		return venueName;
	}

	public void setVenueId(String venueId) {
		this.venueId = venueId;
	}

	public String getVenueId() {
		return venueId;
	}

	public FsVenue() {

	}

	public FsVenue(String prefString) {
		String[] split = prefString.split("@");
		this.venueId = split[0];
		this.venueName = split[1];
		int i;
		// Venue names may contain "@"; rejoin parts until the visit count
		for (i = 2; i < split.length
				&& !(intPattern.matcher(split[i]).matches()); i++) {
			this.venueName += "@" + split[i];
		}
		// Example: "v1@Cafe@Bar@5@c" splits into five parts, "Bar" is rejoined into the name
		// "Cafe@Bar", the loop stops at i = 3, the count becomes 5 and "c" becomes the category
		// ids.
		if (split.length > i)
			timesVisited = Integer.parseInt(split[i]);
		// Without a part after the count, categoryIds stays null and toString writes no trailing
		// "@" part.
		if (split.length > i + 1)
			this.categoryIds = new CategoryIds(split[i + 1]);
	}

	public String toString() {
		String toReturn = String.format("%s@%s", getVenueId(),
				getVenueName());
		toReturn += "@" + getTimesVisited();
		if (this.categoryIds != null)
			toReturn += "@" + this.categoryIds.toString();
		return toReturn;
	}

	public void setTimesVisited(int timesVisited) {
		this.timesVisited = timesVisited;
	}

	public int getTimesVisited() {
		return timesVisited;
	}

	public void addCategoryId(String catId) {
		if (categoryIds == null)
			categoryIds = new CategoryIds();
		categoryIds.add(catId);
	}

	public StringList getCategoryIds() {
		return this.categoryIds;
	}

	@Override
	public boolean equals(Object obj) {
		return getVenueId().equals(((FsVenue) obj).getVenueId());
	}

	@Override
	public int hashCode() {
		return getVenueId().hashCode();
	}
	
	
}
