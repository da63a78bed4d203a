/*
 * ArrayList of PickerItems that also carries the display settings read by ItemAdapter and
 * DialogShower: searchability, image size, text size and an optional text color. Missing sizes
 * default to 50dp converted to pixels and 16.
 */
package app.picker;

import com.fenvolia.common.App;
import com.fenvolia.common.DimensionUtils;

import java.util.ArrayList;
import java.util.Collection;

public class ItemList extends ArrayList<PickerItem>
{
	private boolean searchable;

	public boolean isSearchable() {
		return searchable;
	}
	
	private int imageSize;
	private int textSize;

	public int getImageSize() {
		return imageSize;
	}
	
	private Integer textColor;
	
	public Integer getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public ItemList setSearchable(boolean searchable) {
		this.searchable = searchable;
		return this;
	}
	
	
	public ItemList()
	{
		this(null, null);
	}
	
	private void init(Integer imageSize, Integer textSize)
	{
		if (imageSize == null)
			imageSize = DimensionUtils.dpToPx(App.getContext(),50);
		if (textSize == null)
			textSize = 16;
		
		this.imageSize = imageSize;
		this.textSize = textSize;
	}

	/**
	 * Copies the items with default sizes; searchable starts false and the text color stays null.
	 */
	public ItemList(Collection<? extends PickerItem> items)
	{
		super(items);
		init(null, null);
	}

	public ItemList(Integer imageSize, Integer textSize) {
		init(imageSize, textSize);
	}
}
