package app.itemmenu

import androidx.lifecycle.ViewModel

/**
 * The model of the item actions sheet; the actions themselves carry what they do.
 */
class BottomSheetViewModel : ViewModel()
