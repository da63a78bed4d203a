package images

import java.io.File

/**
 * One selected image: its path (a file path or a URI), and its file name for titles.
 */
data class ImageItem(var path: String) {
    val name: String
        get() = File(path).name
}
