/*
 * Shows the selected images in a RecyclerView, one control_selected_image row each. The context,
 * model, images, RecyclerView and selection callback go straight to DataBindingAdapter, which
 * calls bindItem for each row.
 */
package images

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.itemmenu.DataBindingAdapter
import com.fenvolia.common.R
import com.fenvolia.common.browseforstuff.ModelSelectImages
import com.fenvolia.common.databinding.ControlSelectedImageBinding
import com.fenvolia.common.web.loadImage

/**
 * Shows each selected image with its file name.
 */
class ImageRecyclerAdapter(
    context: Activity,
    model: ModelSelectImages,
    images: SelectedImages,
    recyclerView: RecyclerView,
    onItemSelected: (ImageItem) -> Unit
) : DataBindingAdapter<ControlSelectedImageBinding, ModelSelectImages, SelectedImages, ImageItem>(
    context, model, images, recyclerView, onItemSelected
) {
    override val layoutResId: Int = R.layout.control_selected_image

    /**
     * Sets the file-name part of the path as the title, then loads the path, whether a file path
     * or a URI, into the thumbnail view.
     */
    override fun bindItem(binding: ControlSelectedImageBinding, item: ImageItem) {
        binding.textName.text = item.name
        item.path.loadImage(target = binding.imageThumbnail)
    }
}
