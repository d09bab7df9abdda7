// Stand-in for pdfium-android's PdfDocument (com.github.barteksc:pdfium-android: its native libraries are built for
// Android devices only): an open document of the stand-in PdfiumCore, read with Apache PDFBox.
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {

    final PDDocument document;
    final ParcelFileDescriptor parcelFileDescriptor;

    PdfDocument(PDDocument document, ParcelFileDescriptor parcelFileDescriptor) {
        this.document = document;
        this.parcelFileDescriptor = parcelFileDescriptor;
    }
}
