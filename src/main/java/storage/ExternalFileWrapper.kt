package storage

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.fenvolia.file.IFileWrapper
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * A file this app can't reach by its path, reached through the storage access framework: its
 * document Uri comes from a granted folder (toExternalUri) or is built for the path (toDocumentUri).
 */
internal class ExternalFileWrapper(private val context: Context, documentUri: Uri?, override val path: String) : IFileWrapper {
    /**
     * Tried in order: given Uri, granted folder, built document Uri, and a file Uri last.
     */
    override val uri: Uri = documentUri ?: path.toExternalUri() ?: path.toDocumentUri() ?: Uri.fromFile(File(path))

    override val rawFile: File get() = File(path)

    override val parent: IFileWrapper?
        get() = rawFile.parentFile?.let { ExternalFileWrapper(context, null, it.path) }

    private val documentFile: DocumentFile? get() = uri.toDocumentFile()

    /**
     * False when no DocumentFile can be made, the same as for a missing file.
     */
    override fun isDirectory(): Boolean = documentFile?.isDirectory ?: false

    override fun exists(): Boolean = documentFile?.exists() ?: false

    @Throws(FileNotFoundException::class)
    override fun openInputStream(): InputStream =
        context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(path)

    override fun canWrite(): Boolean = documentFile?.canWrite() ?: false
}
