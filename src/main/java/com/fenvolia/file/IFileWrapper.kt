/*
 * Represents a file that can be reached both as a java.io.File and as a Uri. Wrappers are ordered
 * by their underlying File, which also supplies the parent file, the absolute path and the
 * description. The companion builds a wrapper for a path through the Context extension fromPath.
 */
package com.fenvolia.file

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import storage.fromPath

interface IFileWrapper : Comparable<IFileWrapper> {
    val rawFile: File
    val uri: Uri
    val parent: IFileWrapper?
    val path: String
    fun isDirectory(): Boolean
    fun exists(): Boolean
    @Throws(FileNotFoundException::class)
    fun openInputStream(): InputStream
    fun canWrite(): Boolean

    override fun compareTo(other: IFileWrapper): Int = rawFile.compareTo(other.rawFile)

    val parentFile: File?
        get() = rawFile.parentFile

    val absolutePath: String
        get() = rawFile.absolutePath

    fun describe(): String = rawFile.toString()

    enum class FileAccessType {
        File,
        Directory
    }

    enum class FileAccessMode {
        Read,
        Write
    }

    companion object FileWrapperFactory {
        fun fromPath(context: Context, path: String): IFileWrapper {
            return context.fromPath(path)
        }
    }
}
