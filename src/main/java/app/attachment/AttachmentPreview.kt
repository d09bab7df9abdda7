/*
 * Shows a thumbnail of an attachment in an ImageView, choosing the path from its MIME type. Images
 * load directly. PDFs are first rendered to a PNG of page 0 by PdfToImageTask and then loaded the
 * same way. Any other type hides the view. Both paths end in loadImage, so its resize, crop,
 * placeholder and hide-on-failure rule apply to each.
 */
package app.attachment

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.crop.ImageCrop
import app.image.ImageLoader
import app.image.ImageSize
import app.logging.AppLogger
import br.com.obnelia.mail.uolhost.R

class AttachmentPreview {

    private fun loadImage(uri: Uri, imageView: ImageView) {

        val resize = ImageSize(1024, 1024)
        val imageCrop = ImageCrop(1f, 0.4f, ImageCrop.Horizontal.CENTER, ImageCrop.Vertical.TOP)

        ImageLoader.instance.load(uri).transform(listOf(resize, imageCrop)).placeholder(R.drawable.shape_place_holder_attachment).into(imageView) { result ->
            when {
                result -> AppLogger.instance.info("PREVIEW", "success: $uri")
                else -> {
                    AppLogger.instance.info("PREVIEW", "error: $uri")
                    // A failed load hides the view instead of leaving the placeholder shown.
                    imageView.visibility = View.GONE
                }
            }
        }
    }

    private fun loadPdfPreview(uri: Uri, imageView: ImageView, attachmentId: String) {
        // The placeholder shows at once, since the conversion result arrives later from the
        // background task.
        imageView.setImageDrawable(ContextCompat.getDrawable(imageView.context, R.drawable.shape_place_holder_attachment))
        PdfToImageTask(imageView.context, object : PdfToImageTask.ConvertListener {
            override fun onConverted(uris: List<Uri>) {
                when {
                    // An empty list hides the view; the task also returns an empty list after a
                    // conversion error.
                    uris.isNotEmpty() -> loadImage(uris[0], imageView)
                    else -> imageView.visibility = View.GONE
                }
            }

        }, 1).execute(uri, attachmentId)
    }

    fun showPreview(uri: Uri, imageView: ImageView, mimeType: String, attachmentId: String) {

        when {
            // The test is a case-insensitive substring match with images checked first, so a type
            // containing both words takes the image path.
            mimeType.lowercase().contains("image") -> loadImage(uri, imageView)
            mimeType.lowercase().contains("pdf") -> loadPdfPreview(uri, imageView, attachmentId)
            else -> imageView.visibility = View.GONE
        }
        AppLogger.instance.info("PREVIEW", "imageView: $imageView")
        AppLogger.instance.info("PREVIEW", "uri: $uri")
    }

    companion object {

    }
}
