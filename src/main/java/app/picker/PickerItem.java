/*
 * Item shown by the pickers: name identifies it, label is displayed, and the image comes from a
 * URL, a drawable resource or a subclass's loadImage. setUrl normalises the URL: absolute paths
 * become file URIs, and android.resource URIs are decoded to a bitmap straight away. ItemAdapter
 * calls showImage and showThumbnail to bind the item to its views.
 */
package app.picker;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.Html;
import android.widget.ImageView;

import com.fenvolia.common.App;
import com.fenvolia.common.Util;
import com.fenvolia.common.web.ImageManager;
import com.squareup.picasso.Picasso;

public class PickerItem
{
	private String name;
	private String label;
	private String url;

	public PickerItem(String name, String label, String url)
	{
		this.name = name;
		this.label = label;
		setUrl(url);
	}
	
	private Bitmap thumbnail;
	private CharSequence displayLabel;
	
	public CharSequence getDisplayText(boolean showSubtitle)
	{
		// Cached after the first call, so the showSubtitle value of the first caller fixes plain
		// or HTML text for the rest of the item's life.
		if (displayLabel == null)
		{
			if (!showSubtitle)
				displayLabel = getLabel();
			else
				displayLabel = Html.fromHtml(getLabel());
		}
		return displayLabel;
	}

	public PickerItem(String name, String label, int thumbnailResourceId, Integer size)
	{
		this.name = name;
		this.label = label;
		loadResourceImage(thumbnailResourceId, size);
	}
	
	private void loadResourceImage(int thumbnailResourceId, Integer size)
	{
		// The drawable is converted and resized to size by size at construction, so showImage
		// never needs a URL for it.
		image = ImageManager.resize(ImageManager.drawableToBitmap(App.getContext().getResources().getDrawable(thumbnailResourceId)), size, size);
	}

	public Bitmap getThumbnail() 
	{
		return thumbnail;
	}
	
	public Bitmap getImage()
	{
		// Lazy loading: while loadImage returns null, it is tried again on every call.
		if (image ==null)
			image = loadImage();
		return image;
	}
	
	protected Bitmap loadImage()
	{	
		return null;
	}
	
	private Bitmap image;

	public PickerItem setUrl(String url)  {
		if (url != null)
		{
			if (url.startsWith("/"))
			    url = "file://"+url;
			else if (url.startsWith("android.resource://"))
			{
				try {
					image= ImageManager.getAndroidResourceBitmap(App.getContext(), url);
				} catch (PackageManager.NameNotFoundException e) {
				    e.printStackTrace();
					Util.handleException(App.getContext(), e);
				}
			}
		}
		this.url = url;
        return this;
	}
	
	public PickerItem(String name)
	{
		// Uses the name as the label and has no image.
		this(name, name, (String) null);
	}
	
	public String getName() {
		return name;
	}	
	
	public String getUrl() {
		return url;
	}

	public String getLabel() 
	{
		return label;
	}
	
	public PickerItem showThumbnail(ImageView holder, int size, Picasso picasso)
	{
		if (holder == null)
			return this;
		// The thumbnail is passed without a URL, so only a bitmap that is already set can show.
		ImageManager.setImageOnView(holder, getThumbnail(), null, size);
		return this;
	}
	
	public PickerItem showImage(ImageView holder, int size, Picasso picasso)
	{
		if (holder == null)
			return this;
		ImageManager.setImageOnView(holder, getImage(), getUrl(), size);
		return this;
	}

    public PickerItem()
    {
    }
}
