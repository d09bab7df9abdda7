/*
 * Copies files reached through Android URIs or file paths into a private attachments folder, then
 * describes each copy as an Attachment with name, size, MIME type, path and optional MD5. fromUri
 * hands the URI to resolveUriPath, which picks a copy route by document provider or scheme. Every
 * route ends in getAttachmentFile or uniqueFile, and fromFile then reads the copy back. All copies
 * made by one instance share a subfolder named from that instance's hash code, and sources at or
 * over Mail.MAX_BYTES are rejected.
 */
package app.launcher

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import app.logging.AppLogger
import app.util.md5Of
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Mail
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream

class AttachmentManager {

    companion object {
        /**
         * Computed anew on each read. It resolves the attachments folder under the app's internal
         * files directory and tries to create it when absent. An exception from creation is
         * swallowed, so callers still get the File.
         */
        val attachmentsDir: File
            get() {
                val path = "${AppMail.context.filesDir.absolutePath}${File.separator}attachments"
                val attachDir = File(path)
                if (!attachDir.exists())
                    try {
                        attachDir.mkdirs()
                    } catch (e: Exception) {
                    }
                return attachDir
            }
    }

    private fun createTempDir(): File {
        // Uses this object's hash code as the folder name, so repeated calls on one instance land
        // in the same subfolder.
        val tmpDir = File(attachmentsDir, hashCode().toString())
        if (!tmpDir.exists())
            try {
                tmpDir.mkdirs()
            } catch (ignore: Exception) {
            }
        return tmpDir
    }

    private fun uniqueFile(tempDir: File, filename: String): File {
        val ext = File(tempDir, filename).extension
        val dot = if (ext.isBlank()) "" else "."
        // Strips the extension to get a base name. For example, "report.pdf" gives "report", then
        // "report.pdf", "report-1.pdf" and "report-2.pdf" are tried until a name is free.
        val fixedName = filename.replace("$dot$ext", "")
        var padded = File(tempDir, "$fixedName$dot$ext")
        var counter = 1
        while (padded.exists()) {
            padded = File(tempDir, "$fixedName-$counter$dot$ext")
            counter++
        }
        // Comparing canonical paths refuses, with FileNotFoundException, any name such as
        // "../x.txt" or "sub/x.txt" whose file would not sit directly inside the folder.
        val baseDir = tempDir.canonicalFile
        if (padded.canonicalFile.parentFile != baseDir)
            throw FileNotFoundException("File not supported")
        return padded
    }

    private fun copyFromContentCursor(context: Context, uri: Uri): String? {
        val mContentResolver = context.contentResolver
        val cursor = mContentResolver.query(uri, null, null, null, null)
        val columnIndex = cursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME) ?: -1
        val sizeIndex = cursor?.getColumnIndex(OpenableColumns.SIZE) ?: -1
        // Both the display-name and size columns must exist and the cursor must have a row;
        // otherwise the cursor is closed and null is returned. The cursor is closed before the
        // stream is opened, and a null stream throws PhotoException.
        if (columnIndex != -1 && sizeIndex != -1 && cursor?.moveToFirst() == true) {
            val filename = cursor.getString(columnIndex)
            val fileSize = cursor.getLong(sizeIndex)
            cursor.close()
            val stream = context.contentResolver.openInputStream(uri) ?: throw PhotoException("File not supported")
            return copyStreamToFile(filename!!, stream, fileSize)
        }
        cursor?.close()
        return null
    }

    private fun resolveUriPath(context: Context, uri: Uri): String? {
        when {
            // Document URIs from the external-storage, downloads and media providers take name and
            // size from two separate queries. Other content document URIs and plain content URIs
            // share the single-cursor route, and file URIs are copied from their path. Anything
            // else yields null.
            DocumentsContract.isDocumentUri(context, uri) -> {
                when {
                    isExternalStorageUri(uri) || isDownloadsUri(uri) || isMediaUri(uri) -> {
                        val contentResolver = context.contentResolver
                        val filename = queryDisplayName(contentResolver, uri)
                        val fileSize = querySize(contentResolver, uri)
                        val stream = context.contentResolver.openInputStream(uri)
                        // All three lookups must succeed. When any is missing, the stream is
                        // closed if it was opened, and null is returned.
                        return if (filename != null && fileSize != null && stream != null) {
                            copyStreamToFile(filename, stream, fileSize)
                        } else {
                            stream?.close()
                            null
                        }
                    }
                    isContentUri(uri) -> {
                        return copyFromContentCursor(context, uri)
                    }
                }
            }
            isContentUri(uri) -> {
                return copyFromContentCursor(context, uri)
            }
            isFileUri(uri) -> {
                return uri.path?.let {
                    copyPathToCache(it)
                }
            }
        }
        return null
    }

    private fun isContentUri(uri: Uri): Boolean {
        return ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true)
    }

    private fun isDownloadsUri(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isExternalStorageUri(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isFileUri(filename: Uri): Boolean {
        return ContentResolver.SCHEME_FILE.equals(filename.scheme, ignoreCase = true)
    }

    private fun isMediaUri(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * Runs its own query and reads only the first row. The cursor is closed on both the found and
     * the not-found path.
     */
    private fun queryDisplayName(resolver: ContentResolver, fileUri: Uri): String? {
        val cursor = resolver.query(fileUri, null, null, null, null)
        val nameIndex = cursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        return if (cursor?.moveToFirst() == true && nameIndex != null) {
            cursor.use { it.getString(nameIndex) }
        } else {
            cursor?.close()
            null
        }
    }

    private fun querySize(resolver: ContentResolver, fileUri: Uri): Long? {
        val cursor = resolver.query(fileUri, null, null, null, null)
        val sizeIndex = cursor?.getColumnIndex(OpenableColumns.SIZE)
        return if (cursor?.moveToFirst() == true && sizeIndex != null) {
            cursor.use { it.getLong(sizeIndex) }
        } else {
            cursor?.close()
            null
        }
    }

    private fun copyFileToCache(filename: File): String {
        if (filename.length() >= Mail.MAX_BYTES)
            throw PhotoStorageException("File with ${filename.length()} bytes")
        val tempDir = createTempDir()
        val fileName = filename.name
        val cacheFile = uniqueFile(tempDir, fileName)

        filename.copyTo(cacheFile)
        return cacheFile.absolutePath
    }

    private fun copyPathToCache(filename: String): String {
        return copyFileToCache(File(filename))
    }

    private fun copyStreamToFile(filename: String, input: InputStream, fileSize: Long): String {
        // The size comes from the provider, not from the bytes actually read. The check happens
        // before a target file is chosen.
        if (fileSize >= Mail.MAX_BYTES)
            throw PhotoStorageException("File with $fileSize bytes")

        val attach = getAttachmentFile(filename)

        input.use { source -> FileOutputStream(attach).use { out -> source.copyTo(out) } }

        return attach.path
    }

    /**
     * Used by the copy routes and by writeBytesToFile. Returns an unused path in this instance's
     * subfolder without creating the file.
     */
    fun getAttachmentFile(filename: String): File {
        val tempDir = createTempDir()
        return uniqueFile(tempDir, filename)
    }

    /**
     * A null URI returns null. A URI that no route can copy throws FileNotFoundException, so
     * callers never receive an Attachment without a local copy.
     */
    fun fromUri(context: Context, uri: Uri?, encodeMd5: Boolean = false): Attachment? {
        return uri?.let {
            val path = resolveUriPath(context, uri)
            AppLogger.debug("NEW_ATTACH", "path $path")
            if (path == null) {
                AppLogger.info("FILE", "not supported file $path")
                throw FileNotFoundException("not found file in $path")
            }
            fromFile(File(path), encodeMd5)
        }
    }

    fun fromFile(file: File, encodeMd5: Boolean): Attachment {
        // An exception from the MIME lookup is logged and, like an unknown extension, falls back
        // to application/octet-stream.
        val mime = try {
            val extension = file.extension
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                ?: "application/octet-stream"
        } catch (e: Exception) {
            AppLogger.error("ERROR", "Unknown extension", e)
            "application/octet-stream"
        }

        val md5 = if (encodeMd5) file.md5Of() else null

        return Attachment(file.name, file.length(), mime, file.path, md5)
    }

    /**
     * Writes the bytes under a fresh unique name in this instance's subfolder. No size limit is
     * applied on this path.
     */
    fun writeBytesToFile(filename: String, content: ByteArray): File {
        val file = getAttachmentFile(filename)
        file.writeBytes(content)
        return file
    }
}
