package storage

import android.net.Uri
import com.fenvolia.common.parseUri
import com.fenvolia.file.IFileWrapper
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

internal class RawFileWrapper(raw: File) : IFileWrapper {

    /**
     * Built from the absolute path, so the URI does not depend on the working directory.
     */
    override val uri: Uri? get() = "file://${file.absolutePath}".parseUri()
    override val parent: IFileWrapper?
        get() = rawFile.parentFile?.let { RawFileWrapper(it) }
    override val file: File get() = baseFile

    /**
     * Always reports true, even when the file does not exist.
     */
    override fun exists(): Boolean = true

    override val isDirectory: Boolean
        get() = rawFile.canRead() || rawFile.canWrite()

    /** The wrapped file. */
    private val rawFile: File = raw

    /** The file returned by [file]. */
    private val baseFile: File = raw

    /**
     * Throws FileNotFoundException when the file is missing or can't be opened.
     */
    @Throws(FileNotFoundException::class)
    override fun openInputStream(): FileInputStream = rawFile.inputStream()

    override fun toString(): String = describe

    override val isWritable get() = rawFile.canRead()
}
