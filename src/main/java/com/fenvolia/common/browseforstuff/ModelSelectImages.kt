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
    override fun onIntent(intent: Intent) {
        super.onIntent(intent)
        // Paths from the intent are normalized before replacing the repository; without images in
        // the intent, the repository is left as it was.
        val images = Util.fromIntent(intent, SelectedImages::class.java)
        images?.onEach {
            it.path = FileUtils.fixFilePathNonNull(it.path)
        }?.let {
            repository.replace(it)
        }
      // onEmpty runs only when the repository holds no items after the intent is applied.
      pickOneResult(repository.getItems()) {
          if(it.size == 0)
              onEmpty()
      }
    }

    override fun getItemName(item: ImageItem) = item.name


    override fun createState() = ImageState()

    override fun addOptions(options: ItemActionList<ImageItem>) {
        super.addOptions(options)
        options.add(
            ItemAction(
                ImageDefaults.edit,
                TaskerKeys.edit,
                {
                    announceState {
                        added(it)
                    }
                }
            )
        )
    }

    /**
     * Any column width change reloads all items.
     */
    override fun onColumnWidth(columnWidth: Float) {
        super.onColumnWidth(columnWidth)
        repository.loadItems()
    }

    fun browseImages() {
        pickOneResult(repository.getItems()) { items ->
            announceState {
                items.forEach {
                    // The file prefix is stripped from each path before the items are announced as
                    // removed.
                    it.path = FileUtils.removeFilePrefixNotNull(it.path)
                }
                removed(items)
            }
        }
    }

    /**
     * Mutates the given instance in place, persists it, and returns that same instance.
     */
    fun updateItemPath(item: ImageItem, newPath: String): ImageItem {
        item.path = newPath
        repository.update(item)
        return item
    }

    override fun createRepository(): RepositorySelectImages {
        return RepositorySelectImages()
    }


}
