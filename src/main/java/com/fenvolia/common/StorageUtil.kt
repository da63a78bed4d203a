/*
 * Manages the app's save folder and maps Android storage volumes and document URIs to volume names
 * and paths. moveContents relocates files by renaming them. computeSaveFileLocationSuffix picks a
 * numbered copy suffix, which resetSaveFileLocationSuffix stores in preferences. Volume lookups
 * share getMountedStorageVolumes, and findPersistedUriPermission parses each granted URI through
 * parseVolumeId to compare it with a filesystem path.
 */
@file:JvmName("StorageUtil")

package com.fenvolia.common

import android.annotation.TargetApi
import android.content.Context
import android.content.UriPermission
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.DocumentsContract
import com.fenvolia.common.FileUtils.getDefaultDownloadDir
import com.fenvolia.common.FileUtils.getExternalAppDir
import com.fenvolia.common.FileUtils.getSaveFileLocationFolder
import com.fenvolia.common8.ApiLevel
import java.io.File

/**
 * Read once when this file's class initializes, so getDefaultDownloadsDirectory keeps returning
 * that same File.
 */
private val defaultDownloadsDirectory: File = downloadsDirectory

/**
 * Returns false without touching disk when source is null or missing. Otherwise it creates
 * destination and reports whether any file moved. Exceptions from moveRecursively reach the
 * caller.
 */
fun moveContents(source: File?, destination: File?): Boolean {
    source ?: return false
    if (!source.exists()) return false
    destination ?: return false
    destination.mkdirs()
    return moveRecursively(source, destination)
}

/**
 * Files are renamed one by one into the mirrored path. Directories are only walked, so emptied
 * source folders stay behind and empty ones are never recreated. A directory returns true if any
 * child moved.
 */
private fun moveRecursively(source: File, destination: File?): Boolean {
    destination ?: return false
    if (!source.exists()) return false

    var result = false
    if (source.isDirectory) {
        val files = source.listFiles() ?: emptyArray()
        if (files.isEmpty()) return false
        val moved = files.map {
            moveRecursively(it, File(destination, it.name))
        }
        if (moved.isNotEmpty()) result = moved.any { it }
    } else {
        val parentDir = destination.parentFile
        // A parent folder that is missing and cannot be created stops the whole move with an
        // exception instead of returning false.
        if (parentDir?.exists() != true && parentDir?.mkdirs() != true) {
            throw RuntimeException("Can't create dir " + parentDir)
        }
        if (!source.renameTo(destination)) {
            throw RuntimeException("Can't rename " + source + " to " + destination)
        }
        result = true
    }

    return result
}

private var saveFileLocationSuffixSaved by BooleanPrefDelegate(key = "saveFileLocationSuffixSaved")
private var saveFileLocationSuffix by StringPref(prefName = "saveFileLocationSuffix")

fun Context.moveSaveFileLocation() = moveContents(getExternalAppDir(this), getDefaultDownloadDir(this))

/**
 * True for an unlistable path (missing, or a plain file) and for folders holding only empty
 * subfolders. Any file at any depth makes it false.
 */
fun File.isEmptyTree(): Boolean {
    val listFiles = listFiles() ?: return true
    if (listFiles.isEmpty()) return true
    val (files, directories) = listFiles.partition { it.isFile }
    if (files.isNotEmpty()) return false
    if (directories.isNotEmpty())
        return directories.all { it.isEmptyTree() }
    return true
}

fun currentSaveFileLocationSuffix(): String? {
    return saveFileLocationSuffix
}

/**
 * Returns null, meaning no suffix, when the save folder already holds files. Otherwise it returns
 * the first copy number whose folder is absent or non-empty.
 */
private fun Context.computeSaveFileLocationSuffix(skipSaved: Boolean): Int? {
    if (saveFileLocationSuffixSaved && !skipSaved) {
        return saveFileLocationSuffix?.toIntOrNull()
    }
    val downloadDir: File = getSaveFileLocationFolder(this, false)
    if (!downloadDir.isEmptyTree()) {
        return null
    }
    // Skip numbered copies of the folder that exist but are empty
    var i = 1
    while (true) {
        // Example: "Dl" and "Dl2" are empty and "Dl3" is absent. i=1 maps to "Dl" itself and is
        // skipped, i=2 is skipped, and 3 is returned and stored as "3".
        val suffixCurrent = i.toCopySuffix()
        val targetAppDir = File(downloadDir.absolutePath + suffixCurrent)
        if (targetAppDir.exists() && targetAppDir.isEmptyTree()) {
            i++
            continue
        }
        return i
    }
}

private fun Int?.toCopySuffix(): String {
    return if (this == null || this <= 1) {
        ""
    } else {
        this.toString()
    }
}

fun Context.resetSaveFileLocationSuffix() {
    saveFileLocationSuffix = computeSaveFileLocationSuffix(true).toCopySuffix()
    saveFileLocationSuffixSaved = true
}

@TargetApi(Build.VERSION_CODES.R)
fun Context.getMountedStorageVolumes(): Array<StorageVolume> {
    if (ApiLevel.isApiBelow(Build.VERSION_CODES.N)) {
        return emptyArray()
    }
    val manager = storageManager ?: return emptyArray()
    // Before R the full volume list is read, and from R on the recent one. Only mounted or
    // read-only volumes are kept, and below N the result is empty.
    val storageVolumes: List<StorageVolume> = if (ApiLevel.isApiBelow(Build.VERSION_CODES.R)) {
        manager.storageVolumes
    } else {
        manager.recentStorageVolumes
    }
    return storageVolumes.filterNotNull().filter { it.state.equalsAny(Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY) }
        .toTypedArray()
}

@TargetApi(Build.VERSION_CODES.R)
fun StorageVolume.getVolumeDirectory(): File? {
    // Before R the path comes from the private mPath field through reflection inside runOrDefault.
    // From R on, the public directory property is used.
    return if (ApiLevel.isApiBelow(Build.VERSION_CODES.R)) {
        runOrDefault {
            val mPathField = javaClass.findField("mPath", null, true)
            mPathField.get(this) as File?
        }
    } else {
        directory
    }
}

/**
 * Returns the first persisted grant whose URI parses to volumeName and whose volume-relative path
 * occurs in path. URIs that fail to parse are skipped. Tree paths get a trailing slash, so a
 * "Download" grant does not match "Downloads".
 */
fun Context.findPersistedUriPermission(path: String, volumeName: String): UriPermission? {
    return contentResolver.persistedUriPermissions.firstOrNull {
        val permissionUri = it.uri
        val isTree = permissionUri.isTreeUri
        val volume = runOrDefault {
            if (isTree) permissionUri.volumePathFromTreeUri else permissionUri.volumePathFromDocumentUri
        } ?: return@firstOrNull false

        val volumePath = volume.path.let {
            if (isTree) "$it/"
            else it
        }
        volume.volumeName == volumeName && path.contains(volumePath)
    }
}

fun Context.findVolumeByName(volumeName: String): StorageVolume? {
    // Compares against volumeId, so the primary volume is found by "primary" and other volumes by
    // their UUID.
    return getMountedStorageVolumes().find { volumeName == it.volumeId }
}

fun Context.findVolumeForPath(path: String): StorageVolume? {
    // Volumes without a resolvable directory are skipped. The first one whose directory string
    // prefixes path wins.
    return getMountedStorageVolumes().find { volume ->
        path.startsWith(volume.getVolumePathString() ?: return@find false)
    }
}

fun File.ensureDirectory() {
    if (!exists()) {
        mkdirs()
    }
}

fun getDefaultDownloadsDirectory() = defaultDownloadsDirectory


/**
 * Example: "primary:Download" gives name "primary" and path "Download". An id without a colon
 * gives null.
 */
private fun parseVolumeId(volumeId: String): VolumeNameAndPath? {
    if (!volumeId.contains(":")) return null
    val split = volumeId.split(":")
    val name = split[0]
    val path = split[1]
    return VolumeNameAndPath(name, path)
}

fun StorageVolume.getVolumePathString() = getVolumeDirectory()?.toString()

/**
 * Null volumes, devices below N and the primary volume all map to "primary". Other volumes use
 * their UUID, or "primary" when it is null.
 */
val StorageVolume?.volumeId: String
    get() = if (this != null && ApiLevel.isApiAtLeast(Build.VERSION_CODES.N) && !isPrimary) uuid ?: "primary"
    else "primary"

val Uri.documentId
    get() = DocumentsContract.getDocumentId(this)

val Uri.isExternalStorageUri
    get() = "com.android.externalstorage.documents" == this.authority

val downloadsDirectory
    get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

val Uri.volumePathFromDocumentUri
    get(): VolumeNameAndPath? {
        val docId: String = documentId
        return parseVolumeId(docId)
    }
val Uri.volumePathFromTreeUri
    get(): VolumeNameAndPath? {
        val treeDocId: String = treeId
        return parseVolumeId(treeDocId)
    }

val Uri.treeId
    get() = DocumentsContract.getTreeDocumentId(this)

val Uri.isDocumentUri
    get() = DocumentsContract.isDocumentUri(
        appContext,
        this
    )

/**
 * Below N this is a heuristic: the URI text contains "tree" and the authority is the external
 * storage provider.
 */
val Uri.isTreeUri: Boolean
    get() {
        return if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.N)) DocumentsContract.isTreeUri(this)
        else "tree" in this.toString() && this.isExternalStorageUri
    }

val Uri.isMediaDocumentUri
    get() = "com.android.providers.media.documents" == this.authority

val Context.storageManager
    get() = getSystemService(Context.STORAGE_SERVICE) as StorageManager?
