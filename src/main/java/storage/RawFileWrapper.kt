/*
 * Wraps a plain java.io.File as an IFileWrapper and answers each query straight from that file.
 */
package storage

import android.net.Uri
import com.fenvolia.common.parseUri
import com.fenvolia.file.IFileWrapper
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

internal class RawFileWrapper(raw: File) : IFileWrapper {

    override val uri: Uri get() = "file://${file.absolutePath}".parseUri()!!
    /**
     * A new wrapper is built on each read; it is null when the file has no parent.
     */
    override val parent: IFileWrapper?
        get() = rawFile.parentFile?.let { RawFileWrapper(it) }
    /**
     * file and rawFile both hold the constructor's File.
     */
    val file: File get() = baseFile

    override fun exists(): Boolean = rawFile.exists()

    override fun isDirectory(): Boolean = rawFile.isDirectory

    /** The wrapped file. */
    override val rawFile: File = raw

    /** The file returned by [file]. */
    private val baseFile: File = raw

    override val path: String get() = rawFile.absolutePath

    /**
     * Throws FileNotFoundException if the file is missing or can't be opened.
     */
    @Throws(FileNotFoundException::class)
    override fun openInputStream(): FileInputStream = rawFile.inputStream()

    override fun toString(): String = describe()

    override fun canWrite() = rawFile.canWrite()
}
