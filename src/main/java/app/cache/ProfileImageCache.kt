/*
 * Keeps profile images as <filename>.jpg files in a profile_image folder under the app's internal
 * files directory, which is created when the singleton is first built. Before a file is replaced
 * or deleted it is handed to ImageLoader.removeFile.
 */
package app.cache

import app.image.ImageLoader
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import java.io.File

class ProfileImageCache private constructor() {

    companion object {
        private val instanceLazy = lazy { ProfileImageCache() }
        val instance: ProfileImageCache get() = instanceLazy.value

        val directory: File
            get() = File(AppMail.context.filesDir, "profile_image")

        fun clearDirectory() {
            directory.listFiles()?.forEach {
                ImageLoader.instance.removeFile(it)
            }
        }
    }

    init {
        if (!directory.exists()) directory.mkdirs()
    }

    fun cropAndSave(sourcePath: String, filename: String): Boolean {
        // Delete current image and buffer
        val imageFile = getImageFile(filename)
        if (imageFile.exists()) {
            ImageLoader.instance.removeFile(imageFile)
            imageFile.delete()
        }

        // copyTo does not overwrite, so the old file must be gone first; if it still exists, the
        // copy throws and false is returned.
        return try {
            File(sourcePath).copyTo(File(directory, "$filename.jpg"))
            true
        } catch (e: Exception) {
            AppLogger.error("CROP_IMAGE", "Cannot crop image", e)
            false
        }
    }

    fun getImageFile(filename: String): File = File(directory, "$filename.jpg")

    fun deleteImage(filename: String): Boolean {
        val imageFile = getImageFile(filename)
        // Returns true whenever the file existed, whatever delete reports.
        return if (imageFile.exists()) {
            ImageLoader.instance.removeFile(imageFile)
            imageFile.delete()
            true
        } else {
            false
        }
    }
}
