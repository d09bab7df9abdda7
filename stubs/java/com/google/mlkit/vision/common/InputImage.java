// Stand-in for ML Kit's InputImage (com.google.mlkit vision packages are not served by the registry): the picture
// handed to the stand-in barcode scanner and text recognizer, decoded to an Android Bitmap.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class InputImage {

    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** @throws IOException when the uri cannot be opened or holds no picture */
    public static InputImage fromFilePath(Context context, Uri imageUri) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(imageUri);
        if (stream == null) {
            throw new IOException("Cannot open " + imageUri);
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(stream);
        } finally {
            stream.close();
        }
        if (bitmap == null) {
            throw new IOException("No picture in " + imageUri);
        }
        return new InputImage(bitmap);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
