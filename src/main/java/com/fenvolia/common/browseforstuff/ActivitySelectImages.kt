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
import com.fenvolia.common.StringResIds
import com.fenvolia.common.Util
import com.fenvolia.common.activity.BrowseForFiles
import com.fenvolia.common.createIntentTo
import com.fenvolia.common.invoke
import com.fenvolia.common.startActivityForResultRx
import com.fenvolia.reactive.rx.util.DialogRx
import binding.SelectImagesBinding
import binding.SelectImagesView
import x5.o_2

open class ActivitySelectImages : BaseRecyclerScreen<SelectImagesBinding, SelectImagesView, ImageState, ModelSelectImages, SelectedImages, ImageItem, ImageRecyclerAdapter>() {
    /**
     * The value from MenuIds.recyclerView is returned by getRecyclerId as the recycler view id.
     */
    private val maxImages = MenuIds.recyclerView
    override val modelClass: Class<ModelSelectImages> = ModelSelectImages::class.java
    override val titleResId: Int = StringResIds.image_select_title

    override fun createAdapter(
        activity: BaseRecyclerScreen<SelectImagesBinding, SelectImagesView, ImageState, ModelSelectImages, SelectedImages, ImageItem, ImageRecyclerAdapter>,
        items: SelectedImages,
        recyclerView: RecyclerView,
        actionOnClick: (item: ImageItem) -> Unit
    ): ImageRecyclerAdapter {
        return ImageRecyclerAdapter(activity, model, items, recyclerView, actionOnClick)
    }

    override fun onModelCreated(model: ModelSelectImages) {
        super.onModelCreated(model)
        model.invoke {

        }
    }

    override fun getRecyclerId() = maxImages

    /**
     * The cell width is the imageCellWidth dimension scaled by state.cellWidth, so changing that
     * factor changes the column count.
     */
    override val columns: Int
        get() = columnsForCellWidth(
            resources.getDimension(IntResourceIds.imageCellWidth) * model.state.cellWidth
        )

    /**
     * Truncates screen width over cell width, e.g. 1080 px / 300 px = 3.6 gives 3 columns; a cell
     * wider than the screen gives 0.
     */
    fun columnsForCellWidth(cellWidth: Float) =
        (activity.resources.displayMetrics.widthPixels / cellWidth).toInt()

    override fun onPrepare() {
    }

    override fun loadItems(fullRefresh: Boolean): o_2<SelectedImages> {
        val items =
            BrowseForFiles.getImages(activity, fullRefresh = fullRefresh)
        // Every loaded path goes through fixFilePathNonNull before being wrapped, so items never
        // hold an unnormalized path.
        return items.n {
            SelectedImages(it.map { FileUtils.fixFilePathNonNull(it) })
        }
    }

    override fun render(state: ImageState) {
        state.selectedItem?.let { selectedItem ->
            // Pick a replacement image for the selected item
            loadItems(false)
                .subscribeResult {
                    // Only the first loaded image is used; an empty result leaves the selected
                    // item unchanged.
                    if (it.size > 0) {
                        model.updateItemPath(selectedItem, it[0].path)
                    }
                }

        }
        // Any non-null pendingItems are handed back through Util.returnResult every time a state
        // renders.
        state.pendingItems?.let {
            Util.returnResult(activity, it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.addButton.setOnClickListener { model.browseImages() }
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
            val imageAdapter = SelectedImages()
            imageAdapter.addAll(existingPaths.map { ImageItem(it)})
            val intent =
                imageAdapter.createIntentTo(ActivitySelectImages::class.java)
            // Yields null when no result intent comes back.
            return startActivityForResultRx(intent) { it?.let { Util.fromIntent(it, SelectedImages::class.java) } }.awaitResult()
        }
    }
}
