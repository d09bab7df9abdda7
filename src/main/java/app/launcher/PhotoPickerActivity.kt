/*
 * Abstract activity that lets a subclass offer profile-photo editing for an email address.
 * showPhotoOptions records the email. If no cached image exists it opens the cropper straight
 * away; otherwise it shows a change-or-delete dialog. The crop or the deletion is applied to
 * ProfileImageCache under the Base64-encoded email, and onPhotoUpdated or onPhotoDeleted is called
 * only when that cache call reports success. currentEmail goes through saved instance state, so a
 * result that arrives after the activity is recreated still targets the right address.
 */
package app.launcher

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import app.cache.ProfileImageCache
import app.util.encodeBase64
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

abstract class PhotoPickerActivity : BaseMailActivity() {

    private var currentEmail: String = ""

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("photo_picker_current_email", currentEmail)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Keeps the current value if the key is missing from the bundle.
        currentEmail = savedInstanceState.getString("photo_picker_current_email") ?: currentEmail
    }

    /**
     * Registered in a property initializer so that registration happens during construction;
     * activity result launchers must be registered before the activity is started.
     */
    private val cropLauncher = registerForActivityResult(CropImageContract()) { result ->
        onCropResult(result)
    }

    fun showPhotoOptions(email: String) {
        currentEmail = email

        val photoFile = ProfileImageCache.instance.getImageFile(email.encodeBase64())
        if (!photoFile.exists()) {
            launchCropper()
            return
        }

        val options = listOf(
            "Alterar foto",
            "Excluir foto"
        )

        AlertDialog.Builder(this).apply {
            // Item index 0 is "Alterar foto" and 1 is "Excluir foto", and onPhotoOptionSelected
            // depends on that order.
            setItems(options.toTypedArray(), ::onPhotoOptionSelected)
            setCancelable(true)
            // Showing a dialog for a finishing or destroyed activity can throw, so the dialog is
            // only created and shown while the activity is alive.
            if (!this@PhotoPickerActivity.isFinishing && !this@PhotoPickerActivity.isDestroyed) create().show()
        }
    }

    private fun onPhotoOptionSelected(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> launchCropper()
            1 -> {
                val deleted = ProfileImageCache.instance.deleteImage(currentEmail.encodeBase64())
                if (deleted) onPhotoDeleted()
            }
        }
    }

    /**
     * No source URI is passed, so the cropper lets the user choose the image. Output is requested
     * at 1200 by 1200 pixels, capped at that size, and rotation is turned off.
     */
    private fun launchCropper() {
        cropLauncher.launch(
            CropImageContractOptions(
                null,
                CropImageOptions().apply {
                    outputRequestWidth = 1200
                    outputRequestHeight = 1200
                    maxCropResultWidth = 1200
                    maxCropResultHeight = 1200
                    allowRotation = false
                }
            )
        )
    }

    private fun onCropResult(result: CropImageView.CropResult) {
        // A cancelled or failed crop returns without calling either callback.
        if (!result.isSuccessful) return

        // A null file path also ends the flow with no callback.
        val path = result.getUriFilePath(this, true) ?: return
        val success = ProfileImageCache.instance.cropAndSave(path, currentEmail.encodeBase64())
        if (success) onPhotoUpdated()
    }

    abstract fun onPhotoUpdated()
    abstract fun onPhotoDeleted()
}
