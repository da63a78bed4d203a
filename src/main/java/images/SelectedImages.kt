package images

import app.itemmenu.PersistentList

/**
 * The images of one field, in their order; handed to and back from ActivitySelectImages as JSON.
 */
class SelectedImages(existing: Collection<ImageItem> = ArrayList()) : PersistentList<ImageItem>(existing = existing)
