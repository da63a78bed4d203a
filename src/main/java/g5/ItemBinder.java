package g5;

import android.widget.ImageView;

/**
 * A view that shows one list item and has an image view for the item's icon.
 */
public interface ItemBinder {
    /**
     * The image view the item's icon is loaded into.
     */
    ImageView getImageView();
}
