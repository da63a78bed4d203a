/*
 * Holds the image list behind the activity's screen and drives it through state flags.
 * startActivity loads any SelectedImages from the intent into the repository, after normalizing
 * their paths. The edit action sets selectedItem, and the activity answers with updateItemPath.
 * browseImages sets pendingItems, which the activity returns as its result.
 */
package com.fenvolia.common.browseforstuff

import images.ImageItem
import images.ImageState
import images.SelectedImages
import android.app.Application
import android.content.Intent
import app.itemmenu.ItemAction
import app.itemmenu.ItemActionList
import com.fenvolia.common.FileUtils
import com.fenvolia.common.ImageDefaults
import com.fenvolia.common.TaskerKeys
import com.fenvolia.common.Util
import com.fenvolia.common.viewmodel.BaseViewModelImplAdapterMemory

class ModelSelectImages(app: Application) :
    BaseViewModelImplAdapterMemory<RepositorySelectImages, SelectedImages, ImageItem, ImageState>(app) {
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        // If the extras hold no SelectedImages, the repository is left as it was. If
        // resolvePathString gives null for a path, the original path is kept.
        val images = Util.getObjectFromBundle(intent.extras, SelectedImages::class.java)
        images?.onEach {
            it.path = FileUtils.resolvePathString(getApplication(), it.path) ?: it.path
        }?.let {
            repository.replace(it)
        }
      // With no items after the intent is applied, the picker opens at once.
      subscribe(repository.get()) {
          if(it.size == 0)
              showLoading()
      }
    }

    override fun getItemTitle(item: ImageItem) = item.name


    override fun createInitialState() = ImageState()

    override fun addMenuItems(options: ItemActionList<ImageItem>) {
        super.addMenuItems(options)
        options.add(
            ItemAction(
                ImageDefaults.edit,
                TaskerKeys.edit,
                { item ->
                    updateState {
                        // The activity's onViewStateUpdated clears this flag, picks one file and
                        // passes its path to updateItemPath for this same item.
                        it.selectedItem = item
                    }
                }
            )
        )
    }

    override fun applyScale(scale: Float) {
        super.applyScale(scale)
        repository.loadItems()
    }

    fun browseImages() {
        subscribe(repository.get()) { items ->
            updateState { state ->
                items.forEach {
                    // The file prefix is stripped from each path before the items are handed
                    // back.
                    it.path = FileUtils.stripFileScheme(it.path)
                }
                // Once pendingItems is non-null, the activity hands these items to
                // Util.returnResult.
                state.pendingItems = items
            }
        }
    }

    fun updateItemPath(item: ImageItem, newPath: String): ImageItem {
        // The item is changed in place before repository.update, so the caller gets back the same
        // instance it passed in.
        item.path = newPath
        repository.update(item)
        return item
    }

    override fun createRepository(): RepositorySelectImages {
        return RepositorySelectImages()
    }


}
