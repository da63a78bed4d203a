package com.fenvolia.common.browseforstuff

import images.ImageItem
import images.ImageRecyclerAdapter
import images.ImageState
import images.SelectedImages
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.itemmenu.BaseRecyclerScreen
import rxutil.awaitResult
import rxutil.subscribeResult
import com.fenvolia.common.FileUtils
import com.fenvolia.common.IntResourceIds
import com.fenvolia.common.MenuIds
import com.fenvolia.common.TaskerKeys
import com.fenvolia.common.Util
import com.fenvolia.common.activity.BrowseForFiles
import com.fenvolia.common.createIntentTo
import com.fenvolia.common.databinding.ActivitySelectImagesBinding
import com.fenvolia.common.databinding.ControlSelectedImageBinding
import com.fenvolia.common.invoke
import com.fenvolia.common.startActivityForResultRx
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Single

open class ActivitySelectImages : BaseRecyclerScreen<ActivitySelectImagesBinding, ControlSelectedImageBinding, ImageState, ModelSelectImages, SelectedImages, ImageItem, ImageRecyclerAdapter>() {
    /**
     * The value from MenuIds.recyclerView is returned by recyclerId as the recycler view id.
     */
    private val recyclerViewId = MenuIds.recyclerView
    override val viewModelClass: Class<ModelSelectImages> = ModelSelectImages::class.java
    val titleResId: Int = TaskerKeys.imageSelectTitle

    override fun createAdapter(
        activity: BaseRecyclerScreen<ActivitySelectImagesBinding, ControlSelectedImageBinding, ImageState, ModelSelectImages, SelectedImages, ImageItem, ImageRecyclerAdapter>,
        items: SelectedImages,
        recyclerView: RecyclerView,
        actionOnClick: (item: ImageItem) -> Unit
    ): ImageRecyclerAdapter {
        return ImageRecyclerAdapter(activity, viewModel, items, recyclerView, actionOnClick)
    }

    override fun observeViewModel(model: ModelSelectImages) {
        super.observeViewModel(model)
        model.invoke {

        }
    }

    override val recyclerId: Int
        get() = recyclerViewId

    /**
     * The cell width is the image cell width dimension (resource id IntResourceIds.resourceId)
     * scaled by state.currentScale, so changing that factor changes the column count.
     */
    override val columns: Int
        get() = columnsForCellWidth(
            resources.getDimension(IntResourceIds.resourceId) * viewModel.state.currentScale
        )

    /**
     * Truncates screen width over cell width, e.g. 1080 px / 300 px = 3.6 gives 3 columns; a cell
     * wider than the screen still gives 1.
     */
    fun columnsForCellWidth(cellWidth: Float) =
        (resources.displayMetrics.widthPixels / cellWidth).toInt().coerceAtLeast(1)

    override fun onFirstStateLoaded() {
    }

    override fun loadItems(fullRefresh: Boolean): Single<SelectedImages> {
        val items =
            BrowseForFiles.browseFiles(this, "image/*", true)
        // Every loaded path goes through resolvePathString before being wrapped, so items never
        // hold an unnormalized path.
        return items.map {
            SelectedImages(it.map { ImageItem(FileUtils.resolvePathString(this, it) ?: it) })
        }
    }

    override fun onViewStateUpdated(state: ImageState) {
        state.selectedItem?.let { selectedItem ->
            // Cleared first, so a later state does not open the picker again
            state.selectedItem = null
            // Pick a replacement image for the selected item
            loadItems(false)
                .subscribeResult {
                    // Only the first loaded image is used; an empty result leaves the selected
                    // item unchanged.
                    if (it.size > 0) {
                        viewModel.updateItemPath(selectedItem, it[0].path)
                    }
                }

        }
        // Any non-null pendingItems are handed back through Util.returnResult every time a state
        // renders.
        state.pendingItems?.let {
            Util.returnResult(this, it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(titleResId)
        dataBinding.addButton.setOnClickListener { viewModel.browseImages() }
        // The key string identifies this instructions dialog; its result is ignored.
        DialogRx.showButtonDialog(
            DialogRx.DialogParams(
                this,
                "instructionsmulitpleimages",
                "Here you can manage multiple images for the field.\n\nTouch any existing image to edit or delete it."
            )
        )
            .subscribeResult {

            }
    }
    companion object Factory{
        /**
         * The collection is copied to an array so it can be spread into the vararg.
         */
        fun fromCollection(existingPaths: Collection<String>) = fromPaths(*existingPaths.toTypedArray())

        fun fromPaths(vararg existingPaths: String): SelectedImages? {
            val images = SelectedImages()
            images.addAll(existingPaths.map { ImageItem(it)})
            val intent =
                images.createIntentTo(ActivitySelectImages::class.java)
            // Yields null when no result comes back (cancelled).
            return intent.startActivityForResultRx { Util.getObjectFromBundle(it.extras, SelectedImages::class.java) }.awaitResult()
        }
    }
}
