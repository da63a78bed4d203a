@file:JvmName("ImageManagerKt")

package com.fenvolia.common.web

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.Icon
import android.graphics.drawable.StateListDrawable
import android.widget.ImageView
import com.fenvolia.common.App
import com.fenvolia.common.ImageDefaults
import com.fenvolia.common.Md5Util
import com.fenvolia.common.Util
import com.fenvolia.common.UtilResources
import com.fenvolia.common.bitmapToPng
import com.fenvolia.common.getCacheFile
import com.fenvolia.common.normalizeFileUri
import com.fenvolia.common.runOrDefault
import com.fenvolia.common.toInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Returns a bitmap only when one is obtained synchronously. With a target, a resource bitmap is
 * set on it and returned, but a Picasso load goes into the view asynchronously and null is
 * returned. Resizing happens only when both width and height are non-null, and height defaults to
 * width, so passing only a width asks for a square.
 */
fun String?.loadImage(imagePlaceholder: Int = ImageDefaults.placeholder, target: ImageView? = null, width: Int? = null, height: Int? = width): Bitmap? {
    if (this.isNullOrEmpty()) return null

    val context = App.getContext()

    // First, check if this is an Android resource URL
    var bitmap =
        if (this.startsWith("android.resource://")) {
            // A missing package is reported and becomes null, so the Picasso path below still gets
            // a try.
            try {
                ImageManager.getAndroidResourceBitmap(context, this, width, height)
            } catch (ex: PackageManager.NameNotFoundException) {
                ex.printStackTrace()
                Util.reportError(context, ex)
                null
            }
        } else null

    // Only use Picasso if not an Android resource OR Android resource bitmap fetching failed
    val normalized = normalizeFileUri(this)

    return bitmap?.also {
        target?.setImageBitmap(it)
    } ?: run {
        var request = ImageManager.getPicasso().load(normalized)
        if (width != null && height != null) {
            request = request.resize(width, height)
        }

        if (target == null)
            // Without a target, get() blocks the calling thread, and any failure is printed and
            // yields null.
            return@run runCatching {
                request.get()
            }.onFailure {
                it.printStackTrace()
            }.getOrNull()
        else request
            .placeholder(imagePlaceholder)
            .into(target)

        null
    }
}

/**
 * Returns the number of bytes copied, or 0 when the parent folder cannot be created. An existing
 * path that is not a regular file is rejected before anything is written.
 */
fun InputStream.toFile(file: File): Long {
    if (file.exists()) {
        if (!file.isFile) {
            throw IllegalStateException("To write inputstream to file must pass file, was ${file.absolutePath}")
        }
    }
    val parentFile = file.parentFile
    if (!parentFile.exists()) {
        if (!parentFile.mkdirs()) {
            return 0
        }
    }
    // Both streams are closed even when the copy fails.
    return use { input -> FileOutputStream(file).use { input.copyTo(it) } }
}

fun String?.getBitmap() = this?.let { ImageManager.getImage(App.getContext(), it) }

fun Drawable.getBitmap() =
    if (this is StateListDrawable) {
        runOrDefault {
            // An empty state list makes first() throw inside runOrDefault rather than return a
            // bitmap.
            this.getBitmaps().first()
        }
    } else
        ImageManager.drawableToBitmap(this)

fun StateListDrawable.getBitmaps(): Array<Bitmap> {
    // Children that yield no bitmap are dropped, and a constant state that is not a container
    // gives an empty array.
    mutate()
    val containerState = constantState as? DrawableContainer.DrawableContainerState ?: return emptyArray()
    return containerState.children.mapNotNull {
        it.getBitmap()
    }.toTypedArray()
}

fun String?.withBitmap(doIfExists: (Bitmap) -> Unit) {
    val string = this ?: return
    val bitmap = ImageManager.getImage(App.getContext(), string) ?: return
    doIfExists(bitmap)
}

fun InputStream.getMd5(): String {
    return Md5Util.md5(this)
}

fun ByteArray.getMd5(): String? {
    return this.toInputStream().getMd5()
}

fun ByteArray.toFile(file: File): Long {
    return this.toInputStream().toFile(file)
}

/**
 * The name falls back from filename to the MD5 of the bytes, so identical content maps to the same
 * file. An existing file is reused without rewriting, even when an explicit filename now points at
 * different bytes.
 */
fun ByteArray.getCacheFile(context: Context, filename: String? = null, folder: String? = null): File {
    val baseName =
        filename ?: this.getMd5() ?: "cachebitmap"
    val targetFile = context.getCacheFile(
        "$baseName.png",
        folder
    )
    if (!targetFile.exists()) {
        this.toFile(targetFile)
    }
    return targetFile
}

/**
 * Both width and height must be given for a resize. The result is then encoded as PNG, cached, and
 * returned as a URI.
 */
fun Bitmap.getCacheUri(context: Context, filename: String? = null, folder: String? = null, width: Int? = null, height: Int? = null) =
    this.let {
        if (width != null && height != null) {
            it.bitmapResizeNonNull(width, height)
        } else {
            it
        }
    }.let {
        it.bitmapToPng()
    }.getCacheFile(context, filename, folder).let {
        Util.toUri(it)
    }


fun Drawable.tint(contextWithTheme: Context, color: Int) = UtilResources.tintDrawable(contextWithTheme, this, color)

/**
 * Fits the bitmap inside maxWidth by maxHeight while keeping its aspect ratio. For example, a
 * 200x100 bitmap fitted into 100x100 has ratio 2, and the target ratio 1 is not greater, so height
 * becomes 100/2 = 50, giving 100x50. A non-positive bound returns the bitmap unchanged.
 */
fun Bitmap.bitmapResizeNonNull(maxWidth: Int, maxHeight: Int) =
    if (width == maxWidth && height == maxHeight) {
        this
    } else {
        var finalWidth = maxWidth
        var finalHeight = maxHeight

        if ((maxHeight) > 0 && (maxWidth) > 0) {
            //I need to cast to float, else the integer division always floors the result
            val aspectRatio = width.toFloat() / height
            //if the target is wider than the source we use the height as a base
            if (maxWidth.toFloat() / maxHeight.toFloat() > aspectRatio) {
                finalWidth = (maxHeight.toFloat() * aspectRatio).toInt()
            } else {
                //if it's as wide or narrower we use width
                finalHeight = (maxWidth.toFloat() / aspectRatio).toInt()
            }
            Bitmap.createScaledBitmap(this, finalWidth, finalHeight, true)
        } else
            this
    }

/**
 * Loads with no target, so the call blocks, and the result is null for an empty string or a failed
 * load.
 */
fun String?.toIcon(width:Int? = null, height:Int? = width): Icon? {
    return this.loadImage(width = width, height = height)?.let{
        Icon.createWithBitmap(it)
    }
}
