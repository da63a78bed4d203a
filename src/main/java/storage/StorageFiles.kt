package storage

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.documentfile.provider.DocumentFile
import com.fenvolia.common.FileUtils
import com.fenvolia.common.VolumeNameAndPath
import com.fenvolia.common.appContext
import com.fenvolia.common.findPersistedUriPermission
import com.fenvolia.common.findVolumeByName
import com.fenvolia.common.findVolumeForPath
import com.fenvolia.common.getVolumeDirectory
import com.fenvolia.common.getVolumePathString
import com.fenvolia.common.isDocumentUri
import com.fenvolia.common.isExternalStorageUri
import com.fenvolia.common.isMediaDocumentUri
import com.fenvolia.common.isTreeUri
import com.fenvolia.common.parseUri
import com.fenvolia.common.runOrDefault
import com.fenvolia.common.treeId
import com.fenvolia.common.volumeId
import com.fenvolia.common.volumePathFromDocumentUri
import com.fenvolia.common.volumePathFromTreeUri
import com.fenvolia.common8.ApiLevel.canReadExternalStorage
import com.fenvolia.common8.ApiLevel.isApiAtLeast
import com.fenvolia.common8.ApiLevel.isApiBelow
import com.fenvolia.file.IFileWrapper
import com.fenvolia.file.IFileWrapper.FileAccessMode
import com.fenvolia.file.IFileWrapper.FileAccessType
import java.io.File

/**
 Builds an intent to pick a document tree.
 On API 26 and above, when a path is given, the initial URI points at that path,
 or at its parent when a file is to be written.
 */
fun Context.createOpenDocumentTreeIntent(
    path : String?,
    accessMode: FileAccessMode,
    accessType: FileAccessType
): Intent {
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)

    // EXTRA_INITIAL_URI only exists from API 26, so older devices open the picker at its default
    // location.
    if(isApiAtLeast(Build.VERSION_CODES.O) && path != null) {
        var uri = appContext.fromPath(path).let {
            when(accessMode){
                FileAccessMode.Read -> it.uri
                FileAccessMode.Write -> when(accessType){
                    // A file to be written may not exist yet, so the picker starts at its folder;
                    // with no parent, the extra is null.
                    FileAccessType.File -> it.parent?.uri
                    FileAccessType.Directory -> it.uri
                }
            }
        }
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri )

    }

    // Limits the picker to documents stored on the device.
    intent.putExtra(Intent.EXTRA_LOCAL_ONLY,true)

    return intent
}

/**
 * The order matters: broad read permission wins first, then the default download folder, then
 * per-file checks.
 */
fun File.isAccessible(): Boolean = when {
    canReadExternalStorage() -> true
    isPrimaryDirectory() -> true
    isPrimaryFile() -> when {
        canRead() -> true
        // A missing file inside the download folder counts as accessible so it can be created; an
        // unreadable existing one does not.
        exists() -> false
        else -> true
    }
    isDirectory -> canRead() && canWrite()
    else -> canRead()
}

/**
 * Resolves this path to a document URI through a persisted URI permission.
 */
fun String.toExternalUri(): Uri? {

    return resolveViaPermission(this)
}

/**
 * Builds an external storage document URI for this path.
 */
fun String.toDocumentUri(): Uri? {

    return resolveViaTree(this)
}

/**
 * Returns a document for this external storage URI, or null for other URIs.
 */
fun Uri.toDocumentFile(): DocumentFile?{
    return getDocumentFile()
}

/**
 * Returns the file system path for this URI, or null if it can't be resolved.
 */
fun Uri.toFilePath(): String?{
    return getFilePath()
}

/**
 * Wraps [path] as a [RawFileWrapper] when it is a file path (starting with `/` or `file://`)
 * and the file is accessible, otherwise as an [ExternalFileWrapper].
 */
fun Context.fromPath(path: String): IFileWrapper {
    val isPathNotUri = path.startsWith("/") || path.startsWith("file://")
    val rawPath = path.removePrefix("file://")
    val rawFile = File(rawPath)
    return if(isPathNotUri && rawFile.isAccessible()) RawFileWrapper(rawFile) else ExternalFileWrapper(this, null, rawPath)
}

fun Context.fromFile(file: File): IFileWrapper {
    return file.fromFileWithContext(this)
}

fun File.fromFileWithContext(context: Context): IFileWrapper {
    return context.fromPath(absolutePath)
}

/**
 * Walks the parents only, so a file is never inside itself.
 */
fun File.isInside(another: File): Boolean {
    var current = parentFile
    while (current != null) {
        if (current == another) return true
        current = current.parentFile
    }
    return false
}


/** Whether this file is the default download directory or lies inside it. */
fun File.isPrimaryStorage() = FileUtils.getDefaultDownloadDir(appContext).let { this == it || isInside(it) }

fun File.isPrimaryDirectory() = isPrimaryStorage() && isDirectory

/**
 * A missing path counts as a file, so files not yet written still match.
 */
fun File.isPrimaryFile() = isPrimaryStorage() && (!this.exists() || this.isFile)





/**
 * Common steps for both resolvers; pickUri is only called for plain file paths on a known volume.
 */
private fun resolveStoragePath(
    path: String,
    pickUri: (volumeName: String, realPathAfterExternalStorageBase: String) -> Uri?,
): Uri? {
    // 1. Already an external storage URI → return as-is
    val uri = path.parseUri()?:return null
    // External storage URIs need no conversion.
    if (uri.isExternalStorageUri) return uri
    if(uri.isMediaDocumentUri) return uri.getMediaStoreUri()

    // 2. Otherwise treat it as a file path and find its volume
    val volume = appContext.findVolumeForPath(path)?:return null
    val volumeName = volume.volumeId
    val volumePath = volume.getVolumePathString()?:return null
    // For example, path "/storage/vol/Download/a.txt" on volume root "/storage/vol" gives
    // "Download/a.txt". A path not under the root comes back whole.
    val pathRelativeToVolumeRoot = path.substringAfter("${volumePath}/")
    return pickUri(volumeName, pathRelativeToVolumeRoot)
}

/**
 * Resolves [path] through a persisted URI permission on its volume.
 * A document URI is used as it is; a tree URI is turned into a document URI for the path.
 */
private fun resolveViaPermission(path: String): Uri? {
    return resolveStoragePath(path) { volumeName, pathRelativeToVolumeRoot ->
        val persistedUriPermission = appContext.findPersistedUriPermission(pathRelativeToVolumeRoot, volumeName)?:return@resolveStoragePath null
        val uri = persistedUriPermission.uri
        when {
            uri.isDocumentUri -> uri
            // The tree's document ID is kept, and the child document is named
            // "volume:relative/path".
            uri.isTreeUri -> DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri(
                    "com.android.externalstorage.documents",
                    uri.treeId
                ),
                "${volumeName}:${pathRelativeToVolumeRoot}"
            )
            else -> null
        }
    }
}

private fun resolveViaTree(path: String): Uri? {
    return resolveStoragePath(path) { volumeName, pathRelativeToVolumeRoot ->
        VolumeNameAndPath(volumeName, pathRelativeToVolumeRoot).let {
            // The same "volume:path" string serves as both the tree ID and the document ID.
            DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri(
                    "com.android.externalstorage.documents",
                    it.fullPath
                ),
                it.fullPath
            )
        }
    }
}

private fun Uri.getMediaStoreUri(): Uri? {
    if(!isMediaDocumentUri) return null
    // MediaStore.getMediaUri only exists from API 29.
    if (isApiBelow(Build.VERSION_CODES.Q)) return null
    // Either lookup may throw; runOrDefault turns that into null.
    return runOrDefault {
        MediaStore.getMediaUri(appContext, this)
    }?.let {
        return runOrDefault {
            MediaStore.getDocumentUri(appContext,it)
        }
    }
}

private fun Uri.getDocumentFile(): DocumentFile?{
    if(!isExternalStorageUri) return null
    // Directories are opened as trees and everything else as single documents.
    return if(getFilePath()?.let { File(it) }?.isDirectory == true) DocumentFile.fromTreeUri(appContext, this) else DocumentFile.fromSingleUri(appContext, this)
}

private fun Uri.getFilePath(): String?{
    // A media document is first mapped to its external storage form; if that fails, the URI is
    // checked as it stands.
    val uri = if(isMediaDocumentUri) getMediaStoreUri()?:this else this
    if(!uri.isExternalStorageUri) return null
    val volumeNameAndPath = when{
        DocumentFile.isDocumentUri(appContext, uri) -> uri.volumePathFromDocumentUri
        else -> uri.volumePathFromTreeUri
    }?:return null
    val volume = appContext.findVolumeByName(volumeNameAndPath.volumeName)?:return null
    // Joins the volume root with the path relative to it, giving an absolute path.
    return File(volume.getVolumeDirectory(), volumeNameAndPath.path).absolutePath
}
