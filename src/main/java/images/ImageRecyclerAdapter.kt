package images

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.itemmenu.DataBindingAdapter
import com.fenvolia.common.R
import com.fenvolia.common.browseforstuff.ModelSelectImages
import com.fenvolia.common.databinding.ControlSelectedImageBinding
import com.fenvolia.common.web.ImageManager
import java.io.File

/**
 * Shows each selected image with its file name. The list is the screen's own list, so a move
 * changes the order that the screen hands back.
 */
class ImageRecyclerAdapter(
    context: Activity,
    model: ModelSelectImages,
    private val images: SelectedImages,
    recyclerView: RecyclerView,
    onItemSelected: (ImageItem) -> Unit
) : DataBindingAdapter<ControlSelectedImageBinding, ModelSelectImages, SelectedImages, ImageItem>(
    context, model, images, recyclerView, onItemSelected
) {
    override val layoutResId: Int = R.layout.control_selected_image

    override fun bindItem(binding: ControlSelectedImageBinding, item: ImageItem) {
        binding.textName.text = item.name
        ImageManager.getPicasso().load(File(item.path)).fit().centerCrop().into(binding.imageThumbnail)
    }

    /**
     * Moves the image at from to to, as a drag does.
     */
    fun moveItem(from: Int, to: Int) {
        images.add(to, images.removeAt(from))
        notifyItemMoved(from, to)
    }
}
