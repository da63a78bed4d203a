/*
 * Array adapter that renders PickerItems into list rows or grid cells, using the layout PickerBase
 * chooses. New views are inflated and styled once; recycled views are only rebound. Each getView
 * call binds the image, a thumbnail at a third of the image size, and the label, taking image
 * size, text size and text color from the ItemList.
 */
package app.picker;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolia.common.MenuIds;
import com.fenvolia.common.web.ImageManager;
import com.fenvolia.common8.ApiLevel;
import com.squareup.picasso.Picasso;

public class ItemAdapter extends ArrayAdapter<PickerItem> {
	private final Context context;
	private ItemList items;
	private Integer tint;
	private int imageSize;
	private int textSize;
	private int layoutId;
	private boolean showSubtitle;
	private Picasso picasso;

	public ItemAdapter(Context context, ItemList items, int layoutId, boolean showSubtitle)
	{
		super(context, layoutId, items);
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
		this.showSubtitle = showSubtitle;
		this.imageSize = items.getImageSize();
		this.textSize = items.getTextSize();
		// Computes each item's display text up front; PickerItem caches it, so the plain or HTML
		// form chosen here sticks for later getView calls.
		for (PickerItem pickerItem : items) {
			pickerItem.getDisplayText(showSubtitle);
		}
		this.picasso = ImageManager.getPicasso();
	}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
	    // Only new views get their text size and background here; recycled views keep what they
	    // got when they were first inflated.
	    if (convertView == null) {
           convertView = LayoutInflater.from(context).inflate(layoutId, null);
    	   TextView menuName = (TextView)convertView.findViewById(MenuIds.textName);
    	   // A text size of 0 falls back to 16sp.
    	   menuName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize==0?16:textSize);
           FrameLayout frame = (FrameLayout)convertView.findViewById(MenuIds.frameItem); 
           if (tint != null)
           {
        	    StateListDrawable defaultDrawable = new StateListDrawable();
        	    ColorDrawable blank = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        	    ColorDrawable tintDrawable = new ColorDrawable(tint); 
        		defaultDrawable.addState(new int[]{android.R.attr.state_checked},tintDrawable);
        		defaultDrawable.addState(new int[]{android.R.attr.state_selected},tintDrawable);
        		defaultDrawable.addState(new int[]{android.R.attr.state_activated},tintDrawable);
        		defaultDrawable.addState(new int[]{android.R.attr.state_pressed},tintDrawable);
        		// The empty state set is added last because StateListDrawable uses the first state
        		// that matches, so any of the four states above wins over the transparent default.
        		defaultDrawable.addState(new int[]{},blank);
        		// setBackground does not exist before Jelly Bean, so older levels take the
        		// deprecated setBackgroundDrawable.
        		if (ApiLevel.isApiBelow(Build.VERSION_CODES.JELLY_BEAN))
        			frame.setBackgroundDrawable(defaultDrawable);
        		else
        			frame.setBackground(defaultDrawable);
           }
	    }
	    // The views are looked up again on every call because recycled views carry no holder.
	    TextView menuName = (TextView)convertView.findViewById(MenuIds.textName);
	    ImageView menuImage = (ImageView)convertView.findViewById(MenuIds.imageItem);
	    ImageView menuThumbnail = (ImageView)convertView.findViewById(MenuIds.imageThumbnail);

        PickerItem item = getItem(position);
        item.showImage(menuImage, imageSize, picasso);
        // Integer division, so an image size of 150 gives a 50 pixel thumbnail.
        item.showThumbnail(menuThumbnail, imageSize/3, picasso);
        // Visibility is set both ways because a recycled view may still be hidden from an earlier
        // item that had no label.
        if (item.getLabel() == null)
        	menuName.setVisibility(View.GONE);
        else
        {
        	menuName.setText(item.getDisplayText(showSubtitle));
        	Integer textColor = items.getTextColor();
        	if (textColor!=null)
        		menuName.setTextColor(textColor);
        	menuName.setVisibility(View.VISIBLE);
        }
   
        return convertView;
	}
}
