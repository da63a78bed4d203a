package images

import app.itemmenu.ListViewModel

/**
 * The view state of the image selection screen.
 */
class ImageState : ListViewModel() {
    /**
     * The image to pick a replacement for.
     */
    var selectedItem: ImageItem? = null

    /**
     * The selection to hand back; the screen finishes with it.
     */
    var pendingItems: SelectedImages? = null
}
