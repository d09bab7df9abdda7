/*
 * Stores each mail as gzip-compressed Gson JSON in a file under the app's files directory, laid
 * out as mails, then the base64 email, then the base64 folder, then a numeric id. createMail
 * writes a file and returns its path, which callers persist and later pass to getMail,
 * getMailAsString or removeMail. removeMailDirectory deletes everything stored for one account.
 * Serialization and parse errors are logged and turned into null.
 */
package br.com.obnelia.appmail.database

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Mail

import app.logging.AppLogger
import app.util.decompressGzip
import app.util.encodeBase64
import app.util.gzipCompress

import com.google.gson.Gson

import java.io.File

class MailDocumentManager private constructor() {

    companion object {
        /**
         * Single shared instance created on first use; the private constructor keeps others from
         * making more.
         */
        val instance by lazy { MailDocumentManager() }
    }

    private val gson by lazy { Gson() }

    /**
     * Root directory for one account; removeMailDirectory deletes this whole tree.
     */
    private fun filePath(email: String): String {
        val filesDir = AppMail.context.filesDir.absolutePath
        val separator = File.separator
        return "$filesDir${separator}mails$separator${email.encodeBase64()}"
    }

    /**
     * Creates the folder directory on demand. A null idPath picks the next free number, so drafts
     * get sequential names, while mail stored by uid reuses the uid and replaces an earlier file.
     */
    private fun filePath(email: String, folder: String, idPath: Long?): String {
        val separator = File.separator
        val folderPath = File(filePath(email), "$separator${folder.encodeBase64()}")
        if (folderPath.exists().not()) {
            folderPath.mkdirs()
        }
        val id = idPath ?: nextIdPath(folderPath)
        return "${folderPath.absolutePath}$separator$id"
    }

    private fun nextIdPath(dir: File): Long {
        // The next id is one above the largest all-digit file name, e.g. files 1, 2 and 7 give 8;
        // an empty directory, or a null listing, gives 1.
        return dir.listFiles()?.mapNotNull {
            it.name.toLongOrNull()
        }?.maxOrNull()?.inc() ?: 1
    }

    fun createMail(email: String, folder: String, idPath: Long?, mail: Mail): String {
        val path = filePath(email, folder, idPath)
        File(path).also {
            // An existing file at the path is deleted first, which is the normal case when the
            // same uid is stored again.
            if (it.exists()) {
                it.delete()
                AppLogger.instance.verbose("createMail", "Conflict file path: $path")
            }
            if (it.createNewFile().not()) {
                AppLogger.instance.debug("createMail", "Error in create file path: $path")
            }
            // If serialization fails, the file stays empty, and getMail later returns null for it.
            getBytesFromMail(mail)?.let { bytes ->
                it.writeBytes(bytes)
            }
        }
        return path
    }

    fun getMail(path: String): Mail? {
        AppLogger.instance.info("getMail", "load mail in path: $path")
        getBytesFromFile(path)?.let {
            return getMailFromBytes(it)
        }
        return null
    }

    /**
     * Returns the decompressed JSON text, or an empty string when the path is blank or no file
     * exists.
     */
    fun getMailAsString(path: String): String {
        return getBytesFromFile(path)?.let {
            it.decompressGzip()
        } ?: ""
    }

    fun removeMail(path: String) {
        if (path.isBlank()) {
            AppLogger.instance.debug("removeMail", "path is blank")
            return
        }
        File(path).delete().also {
            AppLogger.instance.info("removeMail", "Remove mail file in path: $path success: $it")
        }
    }

    fun removeMailDirectory(email: String) {
        val path = filePath(email)
        File(path).deleteRecursively().also {
            AppLogger.instance.info("removeMail", "Remove mail directory file in $path was success: $it")
        }
    }

    /**
     * Returns null for a blank path, a missing file or a directory.
     */
    private fun getBytesFromFile(path: String): ByteArray? {
        if (path.isBlank()) {
            AppLogger.instance.debug("removeMail", "path is blank")
            return null
        }
        File(path).also {
            if (it.exists() && it.isFile) {
                return it.readBytes()
            }
        }
        return null
    }

    private fun getBytesFromMail(mail: Mail): ByteArray? {
        return try {
            val jsonMail = gson.toJson(mail)
            jsonMail.gzipCompress()
        } catch (ex: Throwable) {
            AppLogger.instance.error("getBytesFromMail", "Error get bytes from mail object", ex)
            null
        }
    }

    private fun getMailFromBytes(bytes: ByteArray): Mail? {
        return try {
            gson.fromJson(bytes.decompressGzip(), Mail::class.java)
        } catch (ex: Throwable) {
            AppLogger.instance.error("getBytesFromMail", "Error get mail object from bytes", ex)
            null
        }
    }
}
