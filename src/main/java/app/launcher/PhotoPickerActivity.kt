package app.launcher

import android.app.AlertDialog
import android.content.DialogInterface
import app.cache.ProfileImageCache
import app.util.encodeBase64
import com.canhub.cropper.CropImageView
import cropper.CropContract
import cropper.CropOptions
import cropper.CropRequest

abstract class PhotoPickerActivity : BaseMailActivity() {

    /**
     * Keeps the email across the dialog and cropper round trip, because the callbacks do not carry
     * it.
     */
    private var currentEmail: String = ""

    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the activity starts.
     */
    private val cropLauncher = registerForActivityResult(CropContract()) { result ->
        onCropResult(result)
    }

    fun showPhotoOptions(email: String) {
        currentEmail = email

        val photoFile = ProfileImageCache.instanceLazy.getImageFile(encodeBase64(email))
        // With no stored photo there is nothing to delete, so the options dialog is skipped.
        if (!photoFile.exists()) {
            launchCropper()
            return
        }

        val options = listOf(
            "Alterar foto",
            "Excluir foto"
        )

        AlertDialog.Builder(this).apply {
            setItems(options.toTypedArray(), ::onPhotoOptionSelected)
            setCancelable(true)
            // Avoids showing a window for an activity that is finishing or already destroyed.
            if (!this@PhotoPickerActivity.isFinishing && !this@PhotoPickerActivity.isDestroyed) create().show()
        }
    }

    private fun onPhotoOptionSelected(dialog: DialogInterface, which: Int) {
        // which is the index into options: 0 replaces the photo, 1 deletes it.
        when (which) {
            0 -> launchCropper()
            1 -> {
                val deleted = ProfileImageCache.instanceLazy.deleteImage(encodeBase64(currentEmail))
                if (deleted) onPhotoDeleted()
            }
        }
    }

    private fun launchCropper() {
        cropLauncher.launch(
            CropRequest(
                null,
                CropOptions().apply {
                    outputRequestWidth = 1200
                    outputRequestHeight = 1200
                    maxResultWidth = 1200
                    maxResultHeight = 1200
                    allowRotation = false
                }
            )
        )
    }

    private fun onCropResult(result: CropImageView.CropResult) {
        // Cancelled or failed crops leave the stored photo unchanged.
        if (!result.isSuccessful) return

        // If no file path can be produced, nothing is saved and no callback fires.
        val path = result.getUriFilePath(this, true) ?: return
        val success = ProfileImageCache.instanceLazy.cropAndSave(path, encodeBase64(currentEmail))
        if (success) onPhotoUpdated()
    }

    abstract fun onPhotoUpdated()
    abstract fun onPhotoDeleted()
}
